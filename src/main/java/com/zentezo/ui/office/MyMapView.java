/*
 * A MapView under its own class name, inflated from layouts through the (Context, AttributeSet)
 * constructor; it adds no behaviour.
 */
package com.zentezo.ui.office;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.maps.MapView;

/**
 * The map of the layouts (property details, office details).
 */
public class MyMapView extends MapView {

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
