/*
 * Forwards both of its constructors to WebView unchanged.
 */
package com.zentezo.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that layouts can name; it adds nothing to WebView.
 */
public class MyWebView extends WebView
{
	public MyWebView(Context context) 
	{
		super(context);
	}

	/**
	 * The constructor used when the view is inflated from a layout.
	 */
	public MyWebView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
}
