/*
 * Tab host whose navigation stack starts with the AdditionalInfo screen.
 */
package com.velbenor.navigation;

import android.content.Intent;
import android.os.Bundle;

import com.velbenor.main.BottomTab;
import com.zentezo.ui.about.AdditionalInfo;

public class AboutViewGroup extends NavigationGroupActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before goNextHistory, so the reference already exists while the first screen is
		// being created.
		BottomTab.aboutGp = this;
		// display AdditionalInfo in view group
		Intent intent = new Intent(this, AdditionalInfo.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		goNextHistory("AdditionalInfo", intent);
	}
}
