/*
 * Tab host whose navigation stack opens on the Favourity screen under the id "Favourity".
 */
package com.velbenor.navigation;

import android.content.Intent;
import android.os.Bundle;

import com.zentezo.ui.favourity.Favourity;

public class FavouritesViewGroup extends NavigationGroupActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// display Favourity in view group
		Intent intent = new Intent(this, Favourity.class);
		// The flags stay in the stored intent; showScreen strips CLEAR_TOP again when it returns
		// to this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		goNextHistory("Favourity", intent);
	}
}
