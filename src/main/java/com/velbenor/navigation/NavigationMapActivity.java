/*
 * Map screen run inside a NavigationGroupActivity parent: it goes full screen, opens further
 * screens by starting them in the parent's group under an id not yet in use, and hands back
 * presses to the parent.
 */
package com.velbenor.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.google.android.maps.MapActivity;

public class NavigationMapActivity extends MapActivity {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//set full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	protected boolean isRouteDisplayed() {
		return false;
	}
	/**
	 * The parent must be a NavigationGroupActivity, or the cast throws.
	 */
	public void goNextHistory(String strID,Intent intent)
	{
		String strTemp = strID;
		NavigationGroupActivity parent = (NavigationGroupActivity) getParent();
		
		// make the activity id unique by appending the first free number
		if( parent.strAllID.contains(strTemp) )
		{
			int i =0;
			// Tries suffixes 0 to 49999; with "map" and "map0" taken, it stops at i=1 and gives
			// "map1", and if all are taken i ends at 50000 and that is appended.
			for(; i<50000; i++)
			{
				if( parent.strAllID.contains( strTemp+String.valueOf(i) ) )
					continue;
				else
				{
					break;
				}
				
			}
			strTemp = strTemp + String.valueOf(i);
		}
		
		// The same id is used to start the activity and to register its decor view with the parent
		// group.
		final View view = parent.group.getLocalActivityManager().startActivity(strTemp, intent).getDecorView();
		parent.group.replaceView(view, strTemp );
	}
	
	public void onBackPressed()
	{
		NavigationGroupActivity parent = (NavigationGroupActivity) getParent();
		parent.back();
	}
}
