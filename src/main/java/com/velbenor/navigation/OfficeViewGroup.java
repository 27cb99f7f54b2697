/*
 * Tab host that opens on the details of the branch when exactly one is loaded, and on the office
 * list otherwise.
 */
package com.velbenor.navigation;

import android.content.Intent;
import android.os.Bundle;

import com.zentezo.constants.Constants;
import com.zentezo.ui.office.OfficeDetails;
import com.zentezo.ui.office.OurOffice;

public class OfficeViewGroup extends NavigationGroupActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// display the office list in view group, or the details of the only office
		Intent intent;
		String strID;
		// An empty branchlist also takes the list branch.
		if (Constants.branchlist.size() == 1) {
			intent = new Intent(this, OfficeDetails.class);
			intent.putExtra("OFFICE", Constants.branchlist.get(0).getname());
			intent.putExtra("action", 3);
			strID = "OfficeDetails";
		} else {
			intent = new Intent(this, OurOffice.class);
			strID = "OurOffice";
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// strID doubles as the screen's id in the navigation stack.
		goNextHistory(strID, intent);
	}
}
