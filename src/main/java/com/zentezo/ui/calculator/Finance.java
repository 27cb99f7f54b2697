/*
 * Screen that loads a fixed contact web page into a WebView, with JavaScript and automatic image
 * loading turned on. Loading progress is reported through the window progress and a spinner.
 * initViews applies the shared header image and colour when Constants.g_setting and its image
 * array are loaded, initData sets up the WebView and starts the load, and setListener adds
 * nothing.
 */
package com.zentezo.ui.calculator;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentezo.constants.Constants;
import com.zentezo.ui.basic.BasicUI;
import com.brivovo.main.R;

public class Finance extends BasicUI
{
	private WebView webView = null;
	private ProgressBar progressbar = null;
	private ImageView title_image = null;
	private TextView txt_header=null;
	private static final FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setFullScreen();
		setContentView(R.layout.finance);
		initViews();
		initData();
		setListener();
	}

	@Override
	public void initViews()
	{
		webView = (WebView) this.findViewById(R.id.webview);
		progressbar = (ProgressBar) this.findViewById(R.id.progressBar1);
		title_image=(ImageView) this.findViewById(R.id.powered_image);
		txt_header=(TextView) this.findViewById(R.id.powered_by_title_txt);
		// Both checks must pass before arrayImages is indexed; otherwise the layout's own header
		// stays.
		if(Constants.g_setting != null && Constants.g_setting.arrayImages != null){
		title_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[44]));
		txt_header.setTextColor(Constants.g_setting.nHeaderTextColor);
		}
		
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	@Override
	public void setListener()
	{
		
	}

	@Override
	public void initData()
	{
		reFreshFavourtyButton(favourityCount);
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				// The spinner is hidden once progress passes 87, and nothing in this code shows it
				// again.
				if (progress > 87)
					progressbar.setVisibility(View.INVISIBLE);
				// WebChromeClient reports progress from 0 to 100, while Activity.setProgress takes
				// 0 to 10000, hence the factor of 100.
				setProgress(progress * 100);
			}		
		});
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setJavaScriptEnabled(true);

		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		webView.setVerticalScrollbarOverlay(true);
		webView.requestFocus(View.FOCUS_BACKWARD);
		// Loading starts only after the client and settings above are in place, so the first
		// progress callbacks reach the client.
		webView.loadUrl("http://www.loanbroker.example/index.php/contact");

	}

}
