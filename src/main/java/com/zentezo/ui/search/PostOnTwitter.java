/*
 * Lets the user enter a username and password, then uploads the screenshot file at the root of
 * external storage with the message passed in under the KEY_RESULT extra. Tapping sign in creates
 * a progress dialog, and onSignFunc runs post_twitpic on a new thread. post_twitpic reports back
 * through mHandler with code 3 for success or 4 for failure. The handler closes the dialog and
 * shows a result dialog with an empty title, so pressing OK finishes the activity.
 */
package com.zentezo.ui.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentezo.bean.TwitterInfo;
import com.zentezo.db.Dao;
import com.harrison.lee.twitpic4j.TwitPic;
import com.harrison.lee.twitpic4j.TwitPicResponse;
import com.harrison.lee.twitpic4j.exception.TwitPicException;
import com.brivovo.main.R;

import java.io.File;
import java.io.IOException;

public class PostOnTwitter extends Activity {
	
	/**
	 * Used as the intent extra key: onCreate reads the message to post under this key, so callers
	 * must put the text there.
	 */
	public static String KEY_RESULT = "none";
	private Button backbtn=null, signbtn=null;
	private EditText usernameedit = null, passwordedit = null;
	private String message = null, path = null;
	private ProgressDialog progressDialog =null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.twitter_login);
		
		backbtn = (Button) findViewById(R.id.twitter_login_back_btn);
		signbtn = (Button) findViewById(R.id.twitter_sign_in_btn);
		
		usernameedit = (EditText) findViewById(R.id.twitter_user_name_edit);
		passwordedit = (EditText) findViewById(R.id.twitter_password_edit);
		
		Intent i = getIntent();
		message = i.getStringExtra(KEY_RESULT);
		// Only the directory is kept here; post_twitpic appends the fixed file name when
		// uploading.
		path = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		setListener();
	}
	
	public void setListener() {
		backbtn.setOnClickListener(clickListener);
		signbtn.setOnClickListener(clickListener);
	}
	
	public void post_twitpic(String username, String password) {
		
		File filename = new File(path + "/ScreenShot.png");
		TwitPic tpRequest = new TwitPic(username, password);
		TwitPicResponse tpResponse = null;
		try {
			// Both catch blocks leave tpResponse null, so any upload error ends in the failure
			// branch below.
			tpResponse = tpRequest.uploadAndPost(filename, message);
		} catch (IOException e) {

		} catch (TwitPicException e) {

		}
		
		// Goto success screen...
		if (tpResponse != null) 
		{
			// On success the entered username and password are saved through Dao.newTwitter, with
			// the DAO opened and closed around that single write.
			Dao dao = new Dao(PostOnTwitter.this);
			dao.open();
			TwitterInfo info = new TwitterInfo();
			info.setusername(username);
			info.setpassword(password);
			dao.newTwitter(info);
			dao.close();
			// This runs on the worker thread, which must not touch dialogs, so the outcome goes to
			// mHandler as a code instead.
			mHandler.sendEmptyMessage(3);
			tpResponse.dumpVars();
		} else {
			mHandler.sendEmptyMessage(4);
		}
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.twitter_login_back_btn:
				onBackFunc();
				break;
			case R.id.twitter_sign_in_btn:
				// A new dialog is made on every tap and must exist before onSignFunc shows it and
				// mHandler later dismisses it.
				progressDialog = new ProgressDialog(PostOnTwitter.this);
				onSignFunc();
				break;
			default:
				break;
			}
		}
	};
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case 3:
				progressDialog.dismiss();
				showMessage("", "       Thanks for sharing");
				break;
			case 4:
				progressDialog.dismiss();
				showMessage("", "Failed sharing");
				break;
			}
		}
	};
	
	public void onSignFunc() {
		final String name = usernameedit.getText().toString();
		final String password = passwordedit.getText().toString();
		// If either field is empty, no thread is started, and the titled dialog only closes
		// itself, leaving the form open.
		if (("").equals(name) || ("").equals(password)) {
			showMessage("Information", "User name is empty.\nPlease enter again.");
		} else {
			progressDialog.setMessage("Please wait...");
			progressDialog.show();
			new Thread() {
				public void run() {
					post_twitpic(name, password);
				}
			}.start();
		}
	}
	
	public void onBackFunc() {
		finish();
	}
	public void showMessage(String title, String msg) {
		final String val = title;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(msg);
    	builder.setTitle(title);
    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// An empty title marks the result dialogs from mHandler, so OK on those also
            	// closes the activity.
            	if(("").equals(val))
            	{
            		finish();
            	}
            	dialog.dismiss();
            }
        });
    	Dialog dialog = builder.create();
    	dialog.show();
	}

}
