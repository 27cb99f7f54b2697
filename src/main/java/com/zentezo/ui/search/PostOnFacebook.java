package com.zentezo.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Posts the text passed under KEY_RESULT on Facebook: opens Facebook's share page with the text
 * in a web view, where the user signs in and confirms. Back closes the screen.
 */
public class PostOnFacebook extends Activity {

	public static String KEY_RESULT = "facebook_message";
	public static final String SHARE_URL = "http://www.facebook.com/sharer.php?t=";
	private WebView webView = null;
	private String message = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Keeps the sign-in and share pages in this view instead of the browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);

		Intent i = getIntent();
		message = i.getStringExtra(KEY_RESULT);
		webView.loadUrl(getShareUrl(message));
	}

	private String getShareUrl(String text) {
		String encoded = "";
		if (text != null) {
			try {
				encoded = URLEncoder.encode(text, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.d("facebook", e.getMessage());
			}
		}
		return SHARE_URL + encoded;
	}
}
