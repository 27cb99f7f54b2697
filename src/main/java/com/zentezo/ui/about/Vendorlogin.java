/*
 * Loads the vendor login page named in the launching intent into a web view, under a themed header
 * and a back button. onCreate requests the window progress feature before setting the layout, then
 * runs initViews, initData and setListener in that order, since the last two use the views found
 * first. Page progress reaches the window indicator only near the end of loading. Links followed
 * inside the page load in the same view.
 */
package com.zentezo.ui.about;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentezo.constants.Constants;
import com.zentezo.ui.basic.BasicUI;
import com.brivovo.main.R;

/**
 * Shows the vendor login page passed in the intent in a web view.
 */
public class Vendorlogin extends BasicUI {
	private TextView titleView = null;
	private Button backbtn = null;
	private ImageView title_image = null;
	private WebView webView = null;
	private String url = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features can't be requested once content exists, so this must precede
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.vendorlogin);
		initViews();
		initData();
		setListener();
	}

	/**
	 * get the values from layout
	 */
	@Override
	public void initViews() {
		titleView = (TextView) findViewById(R.id.titleView);
		backbtn = (Button) findViewById(R.id.backbtn);
		title_image = (ImageView) findViewById(R.id.powered_image);
		webView = (WebView) findViewById(R.id.powered_webview);
		// The themed images and header colour apply only when the shared setting and its image
		// array are loaded.
		if (Constants.g_setting != null
				&& Constants.g_setting.arrayImages != null) {
			backbtn.setBackgroundDrawable(new BitmapDrawable(
					Constants.g_setting.arrayImages[55]));
			title_image.setBackgroundDrawable(new BitmapDrawable(
					Constants.g_setting.arrayImages[44]));
			titleView.setTextColor(Constants.g_setting.nHeaderTextColor);
		}
	}

	/**
	 * listener of the views
	 */
	@Override
	public void setListener() {
		backbtn.setOnClickListener(aboutVendorloginListener);
	}

	/**
	 * initialize the datas
	 */
	@Override
	public void initData() {
		// The intent extras title, back and url set the header, the back button text and the page;
		// a missing extra yields null.
		titleView.setText(getIntent().getStringExtra("title"));
		backbtn.setText(getIntent().getStringExtra("back"));
		url = getIntent().getStringExtra("url");

		reFreshFavourtyButton(favourityCount);

		webView.loadUrl(url);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setClickable(true);
		webView.setFocusable(true);

		webView.setBackgroundColor(0);
		webView.setInitialScale(1);
		// fit the page to the screen width
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);
		// Focusing the view on down and up touches, then returning false, lets the web view still
		// handle each touch itself.
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!view.hasFocus()) {
						view.requestFocus();
					}
					break;
				}

				return false;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Only values above 90 update the window bar, scaled by 100 to its 0 to 10000
				// range: 95 becomes 9500, while 50 changes nothing, so the bar moves only at the
				// end.
				if (progress > 90) {
					Vendorlogin.this.setProgress(progress * 100);
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * set the button listener
	 */
	View.OnClickListener aboutVendorloginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The back button closes this screen just as the system back key would.
			Vendorlogin.this.onBackPressed();
		}
	};
}
