/*
 * Shows a pushed message as a modal dialog over an otherwise empty activity, and finishes that
 * activity whichever way the dialog is closed.
 */
package com.google.android.c2dm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brivovo.main.R;

/**
 * Started by C2DMBroadcastReceiver while the app is in front: shows the push message (extra
 * "message") in a dialog titled with the app name; OK or Back closes it and this screen.
 */
public class EmptyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives null, and the dialog then shows only its title and button.
		String message = getIntent().getStringExtra("message");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.app_name));
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		// Back cancels the dialog rather than clicking OK, so finishing on Back needs this
		// separate listener.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		builder.create().show();
	}
}
