// Stand-in for the Google Maps add-on's MapActivity, compiled with the app: a plain Activity that hosts MapViews.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/** Whether the activity shows route information; the add-on asks every map activity. */
	protected abstract boolean isRouteDisplayed();
}
