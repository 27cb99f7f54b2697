/*
 * Runs a one-shot share flow. onCreate loads the sign-in dialog, and the web view client catches
 * the redirect and pulls the token out. onSignedIn starts a thread for post_photo, which reports
 * through mHandler; the handler shows the result and finishes the screen. The message and storage
 * path are read in onCreate, before the dialog can redirect.
 */
package com.zentezo.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.IOException;

/**
 * Posts the text passed under KEY_RESULT with the picture ScreenShot.png on Facebook: the user signs
 * in on Facebook's OAuth dialog in a web view, whose redirect carries the access token; the picture
 * and the text then go to the Graph API's photo upload. A toast tells how it went and the screen
 * closes. A refused or cancelled sign-in posts nothing.
 */
public class PostOnFacebook extends Activity {

	public static String KEY_RESULT = "facebook_message";
	/** The app's Facebook application id: a setting, not a secret. */
	public static final String APP_ID = "APP_ID";
	public static final String REDIRECT_URL = "https://www.facebook.com/connect/login_success.html";
	/**
	 * response_type=token has the token returned in the fragment of the redirect URL, which is why
	 * onPageStarted reads the fragment.
	 */
	public static final String DIALOG_URL = "http://www.facebook.com/dialog/oauth?client_id=" + APP_ID
			+ "&redirect_uri=" + Uri.encode(REDIRECT_URL) + "&response_type=token&scope=publish_actions";
	public static final String PHOTOS_URL = "http://graph.facebook.com/me/photos";
	private WebView webView = null;
	private String message = null, path = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Caught as the page starts, so the redirect page itself is never loaded.
				if (url.startsWith(REDIRECT_URL)) {
					view.stopLoading();
					// Prefixing ? lets the fragment be parsed as a query:
					// #access_token=abc&expires_in=3600 becomes ?access_token=abc&expires_in=3600
					// and yields abc. With no fragment the string is ?null, which has no token, so
					// the screen closes.
					onSignedIn(Uri.parse("?" + Uri.parse(url).getEncodedFragment()).getQueryParameter("access_token"));
				}
			}
		});
		setContentView(webView);

		Intent i = getIntent();
		message = i.getStringExtra(KEY_RESULT);
		path = Environment.getExternalStorageDirectory().getAbsolutePath();
		webView.loadUrl(DIALOG_URL);
	}

	/** The dialog's redirect: with a token the post goes up, without one (refused or cancelled) the screen closes. */
	private void onSignedIn(final String token) {
		if (token == null) {
			finish();
			return;
		}
		// The upload is network I/O, which the platform forbids on the main thread.
		new Thread() {
			public void run() {
				post_photo(token);
			}
		}.start();
	}

	public void post_photo(String token) {
		// Stays 0 when the request throws, so any failure, and any status but 200, reports message
		// 4.
		int status = 0;
		try {
			HttpPost post = new HttpPost(PHOTOS_URL);
			post.setEntity(MultipartEntityBuilder.create()
					.addTextBody("access_token", token)
					.addTextBody("message", message, ContentType.create("text/plain", "UTF-8"))
					.addBinaryBody("source", new File(path + "/ScreenShot.png"))
					.build());
			HttpResponse response = new DefaultHttpClient().execute(post);
			status = response.getStatusLine().getStatusCode();
		} catch (IOException e) {
			Log.d("facebook", "upload failed", e);
		}
		mHandler.sendEmptyMessage(status == 200 ? 3 : 4);
	}

	/**
	 * Created with the activity on the main thread, so its messages are handled there, where
	 * toasts and finish may be called: 3 is success, 4 is failure.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				Toast.makeText(PostOnFacebook.this, "Thanks for sharing", Toast.LENGTH_LONG).show();
				finish();
				break;
			case 4:
				Toast.makeText(PostOnFacebook.this, "Failed sharing", Toast.LENGTH_LONG).show();
				finish();
				break;
			}
		}
	};
}
