/*
 * Navigation group whose first screen is SearchConditions, started in its local activity manager
 * under the id "SearchCondition" and shown through replaceView on creation.
 */
package com.velbenor.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zentezo.ui.search.SearchConditions;

public class SearchViewGroup extends NavigationGroupActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	//display SearchConditions in view group
		
		Intent intent = new Intent(this, SearchConditions.class);
		// CLEAR_TOP with SINGLE_TOP asks for an existing SearchConditions instance to be reused
		// rather than stacked again.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		final View view = getLocalActivityManager().startActivity(
				"SearchCondition", intent).getDecorView();
		replaceView(view,"SearchCondition");
	}
	
	@Override
	public void onBackPressed()
	{
		
		// Back handling is left wholly to NavigationGroupActivity.
		super.onBackPressed();
	}
}
