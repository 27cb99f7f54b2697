// Stand-in for Google's C2DM client base service, compiled with the app: hands C2DM intents to the app's C2DMReceiver service and dispatches them to its callbacks.
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public abstract class C2DMBaseReceiver extends IntentService {

	private static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";
	private static final String EXTRA_REGISTRATION_ID = "registration_id";
	private static final String EXTRA_UNREGISTERED = "unregistered";
	private static final String EXTRA_ERROR = "error";

	public C2DMBaseReceiver(String senderId) {
		super("C2DM-" + senderId);
	}

	/** A pushed message (action RECEIVE); its data are the intent's extras. */
	protected abstract void onMessage(Context context, Intent intent);

	/** Registration failed; errorId is the "error" extra. */
	protected abstract void onError(Context context, String errorId);

	/** The device got a registration id to give the app's server. */
	protected void onRegistered(Context context, String registrationId) throws IOException {
	}

	protected void onUnregistered(Context context) {
	}

	/** Starts the app's C2DMReceiver service (class C2DMReceiver in the app's package) with a copy of the intent. */
	public static void runIntentInService(Context context, Intent intent) {
		// No wake lock is held, unlike the C2DM library, which takes one here and releases it
		// after the service handles the intent.
		Intent service = new Intent(intent);
		service.setClassName(context, context.getPackageName() + ".C2DMReceiver");
		context.startService(service);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		// The library's RETRY intent and its back-off retry after SERVICE_NOT_AVAILABLE are not
		// handled.
		if (REGISTRATION_CALLBACK_INTENT.equals(action)) {
			String error = intent.getStringExtra(EXTRA_ERROR);
			String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			if (error != null) {
				onError(context, error);
			} else if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
				onUnregistered(context);
			} else if (registrationId != null) {
				try {
					onRegistered(context, registrationId);
				} catch (IOException e) {
					onError(context, e.getMessage());
				}
			}
		} else if (C2DM_INTENT.equals(action)) {
			onMessage(context, intent);
		}
	}
}
