/*
 * Concrete C2DM receiver service: it hands SENDER_ID to C2DMBaseReceiver and answers the
 * registration, message and error callbacks while keeping no state of its own.
 */
package com.velbenor.main;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;

/**
 * The app's C2DM service. C2DMBroadcastReceiver shows the notification for a message itself, so
 * the callbacks here only log.
 */
public class C2DMReceiver extends C2DMBaseReceiver {

	/** C2DMBroadcastReceiver takes a running task whose base package contains this as the app's. */
	public static String somePackageName = "com.velbenor.main";

	/**
	 * Passed to C2DMBaseReceiver by the only constructor.
	 */
	public static final String SENDER_ID = "C2DM_SENDER_ID";

	public C2DMReceiver() {
		super(SENDER_ID);
	}

	@Override
	public void onRegistered(Context context, String registrationId) {
		Log.i("C2DMReceiver", "registered: " + registrationId);
	}

	@Override
	public void onMessage(Context context, Intent intent) {
		// Reads only the "message" extra; a message without it logs null.
		Log.i("C2DMReceiver", "message: " + intent.getStringExtra("message"));
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.e("C2DMReceiver", "error: " + errorId);
	}
}
