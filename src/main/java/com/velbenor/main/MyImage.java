/*
 * Draws a drawable, scaled to a given size, onto a freshly created ARGB bitmap and returns that
 * bitmap for further drawing.
 */
package com.velbenor.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Renders a drawable into a new mutable bitmap, so that more can be drawn on it (the tab badge).
 */
public class MyImage {

	/**
	 * The drawable is stretched to w x h. Its bounds are changed by this call.
	 */
	public Bitmap loadBitmap(Drawable drawable, int w, int h) {
		// w and h must both be positive or createBitmap throws; ARGB_8888 keeps transparent pixels
		// transparent.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// A null drawable leaves the bitmap fully transparent.
		if (drawable != null) {
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
		}
		return bitmap;
	}
}
