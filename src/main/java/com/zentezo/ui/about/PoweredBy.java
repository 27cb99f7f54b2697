/*
 * Opens a web page named in the launching intent inside a web view, under a themed title and a
 * back button. onCreate asks for the window progress feature, inflates the layout, then runs
 * initViews, initData and setListener in that order, since the last two use the views that
 * initViews looks up. As the page loads, the chrome client drives both the window progress
 * indicator and the in-layout spinner. When the web view offers zoom controls, they are laid over
 * the bottom edge of the page.
 */
package com.zentezo.ui.about;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentezo.constants.Constants;
import com.zentezo.ui.basic.BasicUI;
import com.brivovo.main.R;

/**
 * Shows the page passed in the intent in a web view, with a progress bar
 * and zoom controls.
 */
public class PoweredBy extends BasicUI {
	private TextView titleView = null;
	private Button backbtn = null;
	private ImageView title_image = null;
	private WebView webView = null;
	private ProgressBar progressBar = null;
	private String url = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this call has to come
		// before setContentView or Android throws.
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.powered_by);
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
		webView = (WebView) findViewById(R.id.powered_webview1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The spinner shows from the start and is hidden by the chrome client once loading passes
		// 90 percent.
		progressBar.setVisibility(View.VISIBLE);
		// The themed button and header images and the header colour apply only when the shared
		// setting and its image array are loaded; otherwise the layout's own look stays.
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
		backbtn.setOnClickListener(aboutPoweredListener);
	}

	/**
	 * initialize the datas
	 */
	@Override
	public void initData() {
		// The intent extras title, back and url fill the header, the back button text and the page
		// to load; a missing extra yields null.
		titleView.setText(getIntent().getStringExtra("title"));
		backbtn.setText(getIntent().getStringExtra("back"));
		url = getIntent().getStringExtra("url");
		reFreshFavourtyButton(favourityCount);

		webView.loadUrl(url);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setClickable(true);
		webView.setFocusable(true);
		webView.requestFocus(android.view.View.FOCUS_DOWN);

		// Colour 0 is fully transparent, so whatever lies behind the web view shows until the page
		// paints.
		webView.setBackgroundColor(0);
		webView.setInitialScale(1);
		// fit the page to the screen width
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);
		// Down and up touches give the web view focus if it lacks it, and returning false leaves
		// the event to the web view's own handling, so taps and scrolling still reach the page.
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
				// Progress runs from 0 to 100, and the spinner hides at 91 or above. The window
				// indicator's scale is 0 to 10000, so 45 becomes 4500 and 100 becomes 10000, a
				// full bar.
				if (progress > 90)
					progressBar.setVisibility(View.GONE);
				PoweredBy.this.setProgress(progress * 100);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		FrameLayout mContentView = (FrameLayout) getWindow().getDecorView()
				.findViewById(android.R.id.content);
		// The zoom controls go into the window's content frame, full width along the bottom and
		// over the page; newer web views have none (null) and zoom by pinching.
		View zoom = webView.getZoomControls();
		if (zoom != null) mContentView.addView(zoom, ZOOM_PARAMS);
	}

	/**
	 * Full width, wrapped height, pinned to the bottom of the content frame; being static, it is
	 * built once and shared.
	 */
	private static final FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

	/**
	 * set the button listener
	 */
	View.OnClickListener aboutPoweredListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The back button behaves like the system back key and closes this screen.
			PoweredBy.this.onBackPressed();
		}
	};

}
