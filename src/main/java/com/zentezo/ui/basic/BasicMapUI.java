/*
 * Gives map screens the same helpers as BasicUI: dialogs and the connectivity check delegate to
 * BasicUI's static methods, and the badge refresh goes to the tab bar when one exists. Subclasses
 * supply the four setup hooks.
 */
package com.zentezo.ui.basic;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.velbenor.navigation.NavigationMapActivity;

/**
 * Base of the screens with a map: a BasicUI whose activity is a MapActivity.
 */
public abstract class BasicMapUI extends NavigationMapActivity {

	/** The last known location, set by getLocation. */
	protected Location my_location;

	public abstract void initViews();

	public abstract void initData();

	public abstract void setListener();

	public abstract void initMap();

	/** The last known location from GPS, else from the network; null when there is none. */
	public Location getLocation() {
		LocationManager lmg = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS is tried first; the network provider is asked only when GPS has no last fix, and
		// either fix may be old.
		Location location = lmg.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = lmg.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location;
	}

	public void reFreshFavourtyButton(int n) {
		// When no tab bar is registered the call does nothing.
		if (com.velbenor.main.BottomTab.tabActivity != null) {
			com.velbenor.main.BottomTab.tabActivity.refreshTab(n);
		}
	}

	public void showMessage(String msg) {
		BasicUI.showMessage(this, "", msg);
	}

	public void showMessage(String title, String msg) {
		BasicUI.showMessage(this, title, msg);
	}

	public boolean checkInternetConnection() {
		return BasicUI.checkInternetConnection(this);
	}
}
