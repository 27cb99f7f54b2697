/*
 * Base for screens embedded in a tab's navigation group. It routes forward navigation and Back
 * through the parent NavigationGroupActivity, shows dialogs on the outermost activity and checks
 * connectivity. It also holds the favourites count as static state, and subclasses supply
 * initViews, initData and setListener.
 */
package com.zentezo.ui.basic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.velbenor.main.BottomTab;
import com.velbenor.navigation.NavigationGroupActivity;

/**
 * Base of the app's screens: each runs inside a tab's NavigationGroupActivity, where
 * goNextHistory stacks the next screen and Back returns to the one before.
 */
public abstract class BasicUI extends Activity {

	/** The number of favourites, drawn as the badge on the Favourites tab. */
	public static int favourityCount = 0;

	public abstract void initViews();

	public abstract void initData();

	public abstract void setListener();

	public void setFullScreen() {
		// Both window calls must come before setContentView, since a window feature cannot be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** Shows the next screen in this tab's group under a free id made from strID. */
	public void goNextHistory(String strID, Intent intent) {
		// Assumes the screen is embedded: with no parent, or a parent of another type, the cast
		// fails.
		NavigationGroupActivity parent = (NavigationGroupActivity) getParent();
		parent.goNextHistory(strID, intent);
	}

	@Override
	public void onBackPressed() {
		// A screen started on its own has no group, so the default Back finishes it.
		if (getParent() instanceof NavigationGroupActivity) {
			((NavigationGroupActivity) getParent()).back();
		} else {
			super.onBackPressed();
		}
	}

	/** Redraws the favourites badge of the tab bar with n. */
	public void reFreshFavourtyButton(int n) {
		if (BottomTab.tabActivity != null) {
			BottomTab.tabActivity.refreshTab(n);
		}
	}

	public void showMessage(String msg) {
		showMessage("", msg);
	}

	public void showMessage(String title, String msg) {
		showMessage(this, title, msg);
	}

	/** An OK dialog, shown on the top activity's window as an embedded screen has none of its own. */
	public static void showMessage(Activity activity, String title, String msg) {
		// Climbs to the outermost activity; a top-level activity is used as it is.
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	public boolean checkInternetConnection() {
		return checkInternetConnection(this);
	}

	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager cmg = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cmg.getActiveNetworkInfo();
		// True when a network is active and available; no host is contacted, so it says nothing
		// about reaching a server.
		return info != null && info.isAvailable();
	}
}
