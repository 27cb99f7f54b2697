/*
 * Two worker threads do the network steps, one started from onCreate and one from onNewIntent, and
 * both hand their outcome back to the UI thread. The first does so by launching the browser on the
 * authorize URL. The second, and every failure, goes through done(), which shows a toast and
 * finishes. The consumer and provider fields carry the request token from the first step to the
 * second, so both steps must reach the same instance. The extras read in onCreate wait in fields
 * until the access step passes them to TwitterUtils.sendTweet.
 */
package com.android.twitter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import oauth.signpost.OAuth;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

/**
 * Signs in to Twitter with OAuth 1.0a, then tweets the extra "tweet_msg" (with "fileName", the
 * saved picture). A request token is fetched and the browser opens Twitter's authorize page; the
 * page sends the browser back to CALLBACK_URL, which brings this (singleTask) activity back
 * through onNewIntent. The access token and secret are stored in the default preferences, where
 * TwitterUtils finds them. All network work runs on worker threads.
 */
public class PrepareRequestTokenActivity extends Activity {

	public static final String REQUEST_URL = "http://api.twitter.com/oauth/request_token";
	public static final String ACCESS_URL = "http://api.twitter.com/oauth/access_token";
	public static final String AUTHORIZE_URL = "http://api.twitter.com/oauth/authorize";
	public static final String CALLBACK_SCHEME = "x-oauthflow-twitter";
	/**
	 * The redirect target given to Twitter; onNewIntent accepts only intents whose scheme equals
	 * CALLBACK_SCHEME.
	 */
	public static final String CALLBACK_URL = CALLBACK_SCHEME + "://callback";

	/**
	 * After retrieveRequestToken this consumer holds the request token and secret that
	 * retrieveAccessToken needs, and afterwards the access pair; a fresh consumer would have
	 * neither.
	 */
	private DefaultOAuthConsumer consumer;
	private DefaultOAuthProvider provider;
	private String tweetMsg;
	private String fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tweetMsg = getIntent().getStringExtra("tweet_msg");
		fileName = getIntent().getStringExtra("fileName");
		consumer = new DefaultOAuthConsumer(TwitterUtils.CONSUMER_KEY, TwitterUtils.CONSUMER_SECRET);
		provider = new DefaultOAuthProvider(REQUEST_URL, ACCESS_URL, AUTHORIZE_URL);

		new Thread() {
			public void run() {
				try {
					// Blocks on the network, which is why it runs off the UI thread; the returned
					// URL already carries the request token.
					final String authUrl = provider.retrieveRequestToken(consumer, CALLBACK_URL);
					runOnUiThread(new Runnable() {
						public void run() {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
							// Keeps the browser page out of the back stack once the user leaves it
							// for the callback.
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							startActivity(intent);
						}
					});
				} catch (Exception e) {
					Log.e("PrepareRequestToken", "request token failed", e);
					done("Sorry Your Tweet Is Not Sent ");
				}
			}
		}.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final Uri uri = intent.getData();
		// Ignores any new intent that is not the OAuth redirect, such as a relaunch without data.
		if (uri == null || !CALLBACK_SCHEME.equals(uri.getScheme()))
			return;
		final String verifier = uri.getQueryParameter(OAuth.OAUTH_VERIFIER);
		if (verifier == null) {
			// The user refused access.
			done("Sorry Your Tweet Is Not Sent ");
			return;
		}
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		new Thread() {
			public void run() {
				try {
					// Uses the request token held by consumer; on success the consumer's token and
					// secret become the access pair stored on the next lines.
					provider.retrieveAccessToken(consumer, verifier);
					SharedPreferences.Editor edit = prefs.edit();
					edit.putString(OAuth.OAUTH_TOKEN, consumer.getToken());
					edit.putString(OAuth.OAUTH_TOKEN_SECRET, consumer.getTokenSecret());
					// commit() writes synchronously, and it has to complete before sendTweet,
					// which reads the token back from these same preferences.
					edit.commit();
					boolean status = TwitterUtils.sendTweet(prefs, tweetMsg, fileName);
					done(status ? "Thanks For Sharing" : "Sorry Your Tweet Is Not Sent ");
				} catch (Exception e) {
					Log.e("PrepareRequestToken", "access token failed", e);
					done("Sorry Your Tweet Is Not Sent ");
				}
			}
		}.start();
	}

	/** Shows the outcome and closes; callable from any thread. */
	private void done(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				// The toast is queued before finish() and stays on screen after the activity has
				// closed.
				Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}
}
