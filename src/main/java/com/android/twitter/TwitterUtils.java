/*
 * Sends a status update with the stored OAuth access pair, using signpost to sign a plain
 * HttpURLConnection POST. isAuthenticated checks that both values are present. sendTweet reads
 * them, signs, writes the form body and turns the response code into a boolean.
 */
package com.android.twitter;

import android.content.SharedPreferences;
import android.util.Log;

import oauth.signpost.OAuth;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.http.HttpParameters;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Tweets with the access token that PrepareRequestTokenActivity stored in the preferences.
 */
public class TwitterUtils {

	/** The app's Twitter consumer; no real key is known, so these are placeholders. */
	public static final String CONSUMER_KEY = "CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "CONSUMER_SECRET";

	public static final String STATUS_UPDATE_URL = "http://api.twitter.com/1.1/statuses/update.json";

	/** True when both the access token and its secret are stored. */
	public static boolean isAuthenticated(SharedPreferences prefs) {
		String token = prefs.getString(OAuth.OAUTH_TOKEN, "");
		String secret = prefs.getString(OAuth.OAUTH_TOKEN_SECRET, "");
		// Missing keys read as "", so a stored empty string also counts as not authenticated.
		return token.length() > 0 && secret.length() > 0;
	}

	/**
	 * Posts msg as a status update, signed with OAuth 1.0a (HMAC-SHA1, the status included in the
	 * signature); true when Twitter answers 200. Blocks: never call on the UI thread. fileName (the
	 * picture the caller saved) is only logged, as a status update carries text only.
	 */
	public static boolean sendTweet(SharedPreferences prefs, String msg, String fileName) {
		String token = prefs.getString(OAuth.OAUTH_TOKEN, "");
		String secret = prefs.getString(OAuth.OAUTH_TOKEN_SECRET, "");
		HttpURLConnection conn = null;
		try {
			DefaultOAuthConsumer consumer = new DefaultOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
			consumer.setTokenWithSecret(token, secret);
			// The form body is not read by the signer, so the status goes in as an extra parameter.
			HttpParameters params = new HttpParameters();
			// The true flag has signpost percent-encode the value, so it enters the signature base
			// string in encoded form.
			params.put("status", msg, true);
			consumer.setAdditionalParameters(params);

			conn = (HttpURLConnection) new URL(STATUS_UPDATE_URL).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Signing sets the Authorization header, so it must come before getOutputStream opens
			// the connection, after which request headers can no longer be set.
			consumer.sign(conn);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			byte[] body = ("status=" + URLEncoder.encode(msg, "UTF-8")).getBytes("UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			// Blocks until the reply's status line arrives; any code other than 200, like any
			// exception, yields false.
			int code = conn.getResponseCode();
			Log.i("TwitterUtils", "status update " + code + ", picture " + fileName);
			return code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			Log.e("TwitterUtils", "status update failed", e);
			return false;
		} finally {
			// Runs on every path, including both returns.
			if (conn != null)
				conn.disconnect();
		}
	}
}
