/*
 * Keeps a per-tab stack of embedded activities inside an ActivityGroup. Each screen is started
 * through the LocalActivityManager under a unique string id, and strAllID records those ids in
 * push order. back() and changeView() pop ids from the end, destroy the popped activities and
 * redisplay the one now on top. Subclasses push their first screen in onCreate, after calling
 * super.onCreate.
 */
package com.velbenor.navigation;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/**
 * A tab's navigation stack: each screen is an embedded activity whose window is shown in place of
 * the one before; back() closes the top screen and shows the previous one again.
 */
public class NavigationGroupActivity extends ActivityGroup {

	/** The ids of the screens in the stack, oldest first. */
	public ArrayList<String> strAllID = new ArrayList<String>();

	/** The group that hosts the screens: this activity. */
	public NavigationGroupActivity group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this;
	}

	/**
	 * Records the id without starting anything, so the caller must already have started an
	 * activity under strID.
	 */
	public void replaceView(View view, String strID) {
		strAllID.add(strID);
		setContentView(view);
	}

	/** Starts intent as the next screen, under strID or, when that is taken, strID with the first free number. */
	public void goNextHistory(String strID, Intent intent) {
		String strTemp = strID;
		// Example: with "Favourity" and "Favourity0" taken, the loop tries "Favourity0" and then
		// settles on "Favourity1".
		for (int i = 0; strAllID.contains(strTemp); i++) {
			strTemp = strID + i;
		}
		// The started activity's window decor becomes this group's whole content view.
		replaceView(getLocalActivityManager().startActivity(strTemp, intent).getDecorView(), strTemp);
	}

	/** Closes the top screen and resumes the one before; on the first screen, closes the app. */
	public void back() {
		if (strAllID.size() <= 1) {
			finish();
			return;
		}
		getLocalActivityManager().destroyActivity(strAllID.remove(strAllID.size() - 1), true);
		showScreen(strAllID.get(strAllID.size() - 1));
	}

	/** Shows the screen id again, resumed, closing the screens above it. */
	public void changeView(String strID) {
		if (!strAllID.contains(strID)) return;
		// Terminates because the check above guarantees strID is in the list.
		while (!strAllID.get(strAllID.size() - 1).equals(strID)) {
			getLocalActivityManager().destroyActivity(strAllID.remove(strAllID.size() - 1), true);
		}
		showScreen(strID);
	}

	private void showScreen(String strID) {
		Activity activity = getLocalActivityManager().getActivity(strID);
		Intent intent = new Intent(activity.getIntent());
		// With CLEAR_TOP removed, the manager resumes the running screen under that id instead of
		// destroying and recreating it.
		intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TOP);
		setContentView(getLocalActivityManager().startActivity(strID, intent).getDecorView());
	}

	@Override
	public void onBackPressed() {
		// Back walks this group's stack instead of finishing the group at once.
		back();
	}
}
