/*
 * A Gallery under its own class name, with the three standard view constructors so layouts and
 * code can create it; it adds no behaviour.
 */
package com.zentezo.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The picture gallery of the layouts (property details, full-screen pictures).
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
