/*
 * Hosts a five-tab bar whose tabs each start their own activity, and registers itself both in the
 * static tabActivity and as the push receiver's context. The tab bar has no drawn labels: its
 * whole look is a per-tab background image. refreshTab repaints that image with a red badge
 * showing the favourites count over the second tab. onResume and onTabChanged both call
 * refreshTab, so the badge follows BasicUI.favourityCount and the selected tab; strCurrentTabID
 * carries the selection between them.
 */
package com.velbenor.main;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.c2dm.C2DMBroadcastReceiver;
import com.zentezo.constants.Constants;
import com.zentezo.ui.about.AdditionalInfo;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.ui.calculator.Calculator;
import com.brivovo.main.R;
import com.velbenor.navigation.AboutViewGroup;
import com.velbenor.navigation.FavouritesViewGroup;
import com.velbenor.navigation.OfficeViewGroup;
import com.velbenor.navigation.SearchViewGroup;

public class BottomTab extends TabActivity implements TabHost.OnTabChangeListener
{
	public static BottomTab tabActivity = null;
	
	/**
	 * Badge radius in pixels. refreshTab raises it to 10 on a 320x533 screen, and because it is
	 * static it stays 10 for every later call.
	 */
	public static int radius = 8;
	public static float xDistance = 6.666667f;
	public static float yDistance = 8.0f;
	
	public static AboutViewGroup aboutGp = null;
	
	/**
	 * Tag of the selected tab, which chooses the image refreshTab loads. onTabChanged keeps it
	 * current.
	 */
	String strCurrentTabID = "tab_1";
	
	MyImage myImage = null;
	Resources r = null;
	Paint paint = null;
	
	TabHost.TabSpec spec;
	TabHost tabHost;
	Intent intent;
	Resources res;

	@Override
	protected void onResume() {
		super.onResume();
		refreshTab(BasicUI.favourityCount);
	}

	/**
	 * Loads the selected tab's image at 320x47 and paints the count badge when nNum is non-zero.
	 * The result becomes the tab widget background, so a count of 0 leaves the plain image.
	 */
	public void refreshTab(int nNum) {
		Bitmap bmp = null;
		if(Constants.branchlist.size() != 1) {
			if(strCurrentTabID == "tab_1")
				bmp = myImage.loadBitmap(r.getDrawable(R.drawable.tab_1_r_), 320, 47);
			else if(strCurrentTabID == "tab_2")
				bmp = myImage.loadBitmap(r.getDrawable(R.drawable.tab_2_r_), 320, 47);
			else if(strCurrentTabID == "tab_3")
				bmp = myImage.loadBitmap(r.getDrawable(R.drawable.tab_3_r_), 320, 47);
			else if(strCurrentTabID == "tab_4")
				bmp = myImage.loadBitmap(r.getDrawable(R.drawable.tab_4_r_), 320, 47);
			else if(strCurrentTabID == "tab_5")
				bmp = myImage.loadBitmap(r.getDrawable(R.drawable.tab_5_r_), 320, 47);
		}else {
			if(strCurrentTabID == "tab_1")
				bmp = myImage.loadBitmap(r.getDrawable(R.drawable.tab_1_r_), 320, 47);
			else if(strCurrentTabID == "tab_2")
				bmp = myImage.loadBitmap(r.getDrawable(R.drawable.tab_2_r_), 320, 47);
			else if(strCurrentTabID == "tab_3")
				bmp = myImage.loadBitmap(r.getDrawable(R.drawable.tab_3_r_), 320, 47);
			else if(strCurrentTabID == "tab_4")
				bmp = myImage.loadBitmap(r.getDrawable(R.drawable.tab_4_r_), 320, 47);
			else if(strCurrentTabID == "tab_5")
				bmp = myImage.loadBitmap(r.getDrawable(R.drawable.tab_5_r_), 320, 47);
		}
		Canvas c = new Canvas(bmp);
		if (c != null)
        {
            if (paint == null)
            {
                paint = new Paint();
                paint.setAntiAlias(true);
            }

            Display display = ((WindowManager) getSystemService (Context.WINDOW_SERVICE)).getDefaultDisplay();
            int w = display.getWidth();
            int h = display.getHeight();
            
            // x is one tab width in pixels: 60 on 320x480, 86 on 320x533, and width/5 otherwise,
            // e.g. 96 on a 480-wide screen.
            int x = 0;
            if (w == 320 & h == 480){
            	x = 60;
            }else if (w == 320 & h == 533){
            	x = 86;
            	radius = 10;
            }else{
            	x = w/5;
            }
            
            // draw the favourites count badge on the second tab
            if(nNum != 0) {
            	paint.setColor(0xffffffff);
	               c.drawCircle(x+x-radius-2+4, radius+5+2, radius+2, paint);
	               
	               paint.setColor(0xffff0000);
	               c.drawCircle(x+x-radius-2+4, radius+5+2, radius, paint);
	               
	               paint.setColor(0xffffffff);
	                   int x2;
	            	// A single digit uses text size 17.33 drawn at x 120-8-6.67+4 = 109.33 with
	            	// baseline 21. Two or more digits use size 12, shifted 2 px left and 1 px up
	            	// so they stay inside the circle.
	            	if (nNum < 10){
		            	paint.setTextSize(radius+9.333334f);
		                x2 = 0;
		                c.drawText(String.valueOf(nNum), (x+x-radius-xDistance-x2+4), radius+5+yDistance, paint);
		            }else{
		               paint.setTextSize(radius+4.0f);
		               x2 = 2;
		               c.drawText(String.valueOf(nNum), (x+x-radius-xDistance-x2+4), radius+5+yDistance-1, paint);
		            }
            }
            
            BitmapDrawable bd = new BitmapDrawable(bmp);
            tabHost.getTabWidget().setBackgroundDrawable(bd);
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		tabActivity = this;
		// Hands this activity to the push receiver for posting notifications and waking the
		// screen.
		C2DMBroadcastReceiver.context = this;
		myImage = new MyImage();
		r = getBaseContext().getResources();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must be called before setContentView, or Android throws. Both the
        // full-screen flag and the missing title therefore apply to the layout loaded next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sub);
		
		res = getResources();
		tabHost = getTabHost();
		
		intent = new Intent().setClass(this, SearchViewGroup.class);
		// The indicators are empty-label views, so the only visible tab art is the widget
		// background that refreshTab draws.
		spec = tabHost.newTabSpec("tab_1").setIndicator(new MyTabView(this,"")).setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, FavouritesViewGroup.class);
		spec = tabHost.newTabSpec("tab_2").setIndicator(new MyTabView(this,"")).setContent(intent);
        tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, AboutViewGroup.class);
        spec = tabHost.newTabSpec("tab_3").setIndicator(new MyTabView(this,"")).setContent(intent);
        tabHost.addTab(spec);
        
        intent = new Intent().setClass(this, Calculator.class);
        spec = tabHost.newTabSpec("tab_4").setIndicator(new MyTabView(this,"")).setContent(intent);
        tabHost.addTab(spec);
        
        intent = new Intent().setClass(this, OfficeViewGroup.class);
        spec = tabHost.newTabSpec("tab_5").setIndicator(new MyTabView(this,"")).setContent(intent);
        tabHost.addTab(spec);
		
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(this);
		
		int w = Constants.displayWidth;
		int h = Constants.displayHeight;
		Log.v("MyString", String.format("w=%dh=%d", w, h));
		
		// Each tab is one eighth of the display height, e.g. 60 px on a 480-high screen.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height =  h/8;
		}
		
		// A custom click listener replaces the tab's default selection, so the else branch has to
		// select tab 2 itself. Tapping the tab while it is already selected moves aboutGp to
		// AdditionalInfo unless that is already its current activity. aboutGp must be non-null by
		// then.
		tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tabHost.getCurrentTabTag().equals("tab_3")) {
			        if("com.zentezo.ui.about.AdditionalInfo".equals(aboutGp.getCurrentActivity().getClass().getName())) return;
			        aboutGp.changeView("AdditionalInfo");
				}else tabHost.setCurrentTab(2);
			    
			}
		});
	}
	
	private class MyTabView extends LinearLayout {
		public MyTabView(Context c, String label) {
			super(c);
			TextView tv = new TextView(c);
			tv.setText(label);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			setOrientation(LinearLayout.VERTICAL);
			addView(tv);
		}
	}

	/**
	 * The static image is set first, and refreshTab then overlays the badge on the same image.
	 * AdditionalInfo.flag_back is true only while tab_3 is selected.
	 */
	@Override
	public void onTabChanged(String tabId) {
		strCurrentTabID = tabId;
		if(tabId == "tab_1") {
			tabHost.getTabWidget().setBackgroundResource(R.drawable.tab_1_r_);
			AdditionalInfo.flag_back = false;
		}else if(tabId == "tab_2") {
			tabHost.getTabWidget().setBackgroundResource(R.drawable.tab_2_r_);
			AdditionalInfo.flag_back = false;
		}else if(tabId == "tab_3") {
			tabHost.getTabWidget().setBackgroundResource(R.drawable.tab_3_r_);
			AdditionalInfo.flag_back = true;
		}else if(tabId == "tab_4") {
			tabHost.getTabWidget().setBackgroundResource(R.drawable.tab_4_r_);
			AdditionalInfo.flag_back = false;
		}else if(tabId == "tab_5") {
			tabHost.getTabWidget().setBackgroundResource(R.drawable.tab_5_r_);
			AdditionalInfo.flag_back = false;
		}
		
		refreshTab(BasicUI.favourityCount);
	}
}
