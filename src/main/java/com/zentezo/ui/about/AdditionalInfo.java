/*
 * Presents a menu of buttons leading to about us, news, testimonials, social and website pages,
 * vendor login and a powered-by page, plus a cancel button that returns to BottomTab. initViews
 * hides the buttons that the shared settings switch off, sizes every button to a twelfth of the
 * screen height and stacks them upward from the bottom. setListener routes all clicks to one
 * listener. Most clicks build an intent with extras from the shared settings and pass it to
 * goNextHistory under a key; the about-us branch also sets the static flag_back that About reads.
 */
package com.zentezo.ui.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zentezo.constants.Constants;
import com.zentezo.ui.basic.BasicUI;
import com.brivovo.main.R;
import com.velbenor.main.BottomTab;

public class AdditionalInfo extends BasicUI {   
	/**
	 * Static so that About, a separate activity, can read it; it is set to true in the about-us
	 * branch of the click handler.
	 */
	public static boolean flag_back;
    private WindowManager wm;
	/**
	 * Display height in pixels, read in initViews and divided by twelve to size each button.
	 */
	private int screenHeight;
	private Button aboutusbtn = null;
    private Button newsbtn = null;
    private Button testimonbtn = null;
    private Button websitebtn = null;
    private Button facebookbtn = null;
    private Button twitterbtn = null;
    private Button vendorbtn = null;
    private Button poweredbtn = null;
    private Button cancelbtn = null;
	@Override
	public void onCreate(Bundle savedInstanceState){
		//Remove notification bar
		super.onCreate(savedInstanceState);
		super.setFullScreen();
		//set view
		this.getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.info);
		initViews();
		initData();
		setListener();
	}
	@Override
	public void initData() {
		reFreshFavourtyButton(favourityCount);
	}
	@Override
	public void initViews() {
		wm=getWindowManager();
		screenHeight = wm.getDefaultDisplay().getHeight();
		aboutusbtn = (Button)findViewById(R.id.aboutusbtn);
		newsbtn = (Button)findViewById(R.id.newsbtn);
		facebookbtn = (Button)findViewById(R.id.facebookbtn);
		testimonbtn = (Button)findViewById(R.id.testimonbtn);
		websitebtn = (Button)findViewById(R.id.websitebtn);
		twitterbtn = (Button)findViewById(R.id.twitterbtn);
		poweredbtn = (Button)findViewById(R.id.poweredbtn);
		vendorbtn = (Button)findViewById(R.id.vendorbtn);
		cancelbtn = (Button)findViewById(R.id.cancelbtn);
		//Show or hide each button according to the settings
		try{
		// A button is hidden when its settings flag is anything but the string "1". The whole
		// block sits in a try whose catch ignores any exception, so if one field is null, the
		// checks after it are skipped and those buttons stay visible.
		if (Constants.g_setting!=null) {
			if(!Constants.g_setting.strInclAboutUs.equals("1")){
					aboutusbtn.setVisibility(View.GONE);				
			}
			if(!Constants.g_setting.strInclFacebook.equals("1")){
					facebookbtn.setVisibility(View.GONE);
			}
			if(!Constants.g_setting.strInclNews.equals("1")){
					newsbtn.setVisibility(View.GONE);
			}
			if(!Constants.g_setting.strInclTestimonials.equals("1")){
					testimonbtn.setVisibility(View.GONE);
			}
			if(!Constants.g_setting.strInclTwitter.equals("1")){
					twitterbtn.setVisibility(View.GONE);
			}
			if(!Constants.g_setting.strInclWebsite.equals("1")){
					websitebtn.setVisibility(View.GONE);
			}
			if(!Constants.g_setting.strInclFacebook.equals("1")){
					facebookbtn.setVisibility(View.GONE);
			}
			if(!Constants.g_setting.strInclVendorLogin.equals("1")){
					vendorbtn.setVisibility(View.GONE);				
			}
		}
		   }catch(Exception ex){
			   
		   }
		//Set the button size according to the screen height.
		int buttonHeight = screenHeight/12;
		// Copying the button's current params keeps its layout width while the height, margins and
		// rule are replaced. Each button gets height screenHeight/12, e.g. 80 px on a 960 px
		// display, with margins of 20 left, 10 right and 3 bottom. The ABOVE rules chain them
		// upward from cancel: powered-by, vendor, website, twitter, facebook, testimonials, news,
		// about us.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(poweredbtn.getLayoutParams());
		params.height = buttonHeight;
		params.setMargins(20, 0, 10, 3);
		params.addRule(RelativeLayout.ABOVE,R.id.cancelbtn);
		poweredbtn.setLayoutParams(params);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(vendorbtn.getLayoutParams());
		params1.height = buttonHeight;
		params1.setMargins(20, 0, 10, 3);
		params1.addRule(RelativeLayout.ABOVE,R.id.poweredbtn);
		vendorbtn.setLayoutParams(params1);
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(twitterbtn.getLayoutParams());
		params2.height = buttonHeight;
		params2.setMargins(20, 0, 10, 3);
		params2.addRule(RelativeLayout.ABOVE,R.id.websitebtn);
		twitterbtn.setLayoutParams(params2);
		
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(facebookbtn.getLayoutParams());
		params3.height = buttonHeight;
		params3.setMargins(20, 0, 10, 3);
		params3.addRule(RelativeLayout.ABOVE,R.id.twitterbtn);
		facebookbtn.setLayoutParams(params3);
		
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(websitebtn.getLayoutParams());
		params4.height = buttonHeight;
		params4.setMargins(20, 0, 10, 3);
		// Website sits above vendor rather than above twitter, so the visual order differs from
		// the order these blocks are written in.
		params4.addRule(RelativeLayout.ABOVE,R.id.vendorbtn);
		websitebtn.setLayoutParams(params4);
		
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(testimonbtn.getLayoutParams());
		params5.height = buttonHeight;
		params5.setMargins(20, 0, 10, 3);
		params5.addRule(RelativeLayout.ABOVE,R.id.facebookbtn);
		testimonbtn.setLayoutParams(params5);
		
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(newsbtn.getLayoutParams());
		params6.height = buttonHeight;
		params6.setMargins(20, 0, 10, 3);
		params6.addRule(RelativeLayout.ABOVE,R.id.testimonbtn);
		newsbtn.setLayoutParams(params6);
		
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(aboutusbtn.getLayoutParams());
		params7.height = buttonHeight;
		params7.setMargins(20, 0, 10, 3);
		params7.addRule(RelativeLayout.ABOVE,R.id.newsbtn);
		aboutusbtn.setLayoutParams(params7);
		
		// Cancel anchors the chain: it is pinned to the parent's bottom with a 5 px bottom margin,
		// and every other button is placed relative to it through the ABOVE rules.
		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(cancelbtn.getLayoutParams());
		params8.height = buttonHeight;
		params8.setMargins(20, 0, 10, 5);
		params8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		cancelbtn.setLayoutParams(params8);
	}
	@Override
	public void setListener() {
		// One shared listener serves all nine buttons and dispatches on the view id.
		aboutusbtn.setOnClickListener(buttonClickListener);
		newsbtn.setOnClickListener(buttonClickListener);
		facebookbtn.setOnClickListener(buttonClickListener);
		testimonbtn.setOnClickListener(buttonClickListener);
		websitebtn.setOnClickListener(buttonClickListener);
		twitterbtn.setOnClickListener(buttonClickListener);
		poweredbtn.setOnClickListener(buttonClickListener);
		vendorbtn.setOnClickListener(buttonClickListener);
		cancelbtn.setOnClickListener(buttonClickListener);
		
	}
	View.OnClickListener buttonClickListener = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			// Each branch except cancel fills this intent with a target class, extras and flags,
			// then hands it to goNextHistory under its own key.
			Intent intent =new Intent();
		    switch(v.getId()){
		    case R.id.aboutusbtn:
				intent.setClass(AdditionalInfo.this,About.class);
				intent.putExtra("Directly", false);
				// FLAG_ACTIVITY_CLEAR_TOP with FLAG_ACTIVITY_SINGLE_TOP makes Android reuse an
				// instance of the target already in the task, clearing the activities above it,
				// rather than stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);    
				goNextHistory("AboutFromAdditionalInfo", intent);
				// Set after the hand-off; About reads it when it builds its views to decide
				// whether its back button shows.
				flag_back = true;
				break;	    
				
		    case R.id.newsbtn:
				intent.setClass(AdditionalInfo.this,News.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);  		
				goNextHistory("News", intent);
				break;
				
		    case R.id.testimonbtn:
				intent.setClass(AdditionalInfo.this,Testimonials.class);			
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);  
				goNextHistory("Testimonials", intent);
				break;
				
		    case R.id.facebookbtn:
				// Facebook, website, twitter and powered-by all reuse PoweredBy and differ only in
				// the title and in the url taken from the shared settings; back is "Info" in each.
				intent.setClass(AdditionalInfo.this,PoweredBy.class);
				intent.putExtra("back","Info");
				intent.putExtra("title", "Facebook");
				intent.putExtra("url", Constants.g_setting.strFacebookLink);	
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);  
				goNextHistory("Facebook", intent);
				break;
		    case R.id.websitebtn:
				intent.setClass(AdditionalInfo.this,PoweredBy.class);
				intent.putExtra("title", "Website");
				intent.putExtra("back","Info");
				intent.putExtra("url", Constants.g_setting.strAgentWebSite);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);  
				goNextHistory("Website", intent);
				break;
				
		    case R.id.vendorbtn:
				// Vendor login goes to Vendorlogin with the same kind of title, back and url
				// extras.
				intent.setClass(AdditionalInfo.this,Vendorlogin.class);
				intent.putExtra("title", "Vendor Login");
				intent.putExtra("back","Info");
				intent.putExtra("url", Constants.g_setting.strVendorLoginLink);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);  
				goNextHistory("Vendor", intent);
				break;
		    case R.id.twitterbtn:
				intent.setClass(AdditionalInfo.this,PoweredBy.class);
				intent.putExtra("title", "Twitter");
				intent.putExtra("back","Info");
				intent.putExtra("url", Constants.g_setting.strTwitterLink);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);  
				goNextHistory("Twitter", intent);
				break;
				
		    case R.id.poweredbtn:
				intent.setClass(AdditionalInfo.this,PoweredBy.class);
				intent.putExtra("title", "Powered by");
				intent.putExtra("back","Info");
				intent.putExtra("url", Constants.g_setting.strPoweredBy);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);  
				goNextHistory("Poweredby", intent);
				break;
				
		    case R.id.cancelbtn:
		    	// Cancel bypasses goNextHistory: it starts BottomTab directly and finishes this
		    	// activity, so it is not left in the back stack.
		    	Intent in = new Intent(AdditionalInfo.this, BottomTab.class);
		    	startActivity(in);
				AdditionalInfo.this.finish();
				break;	
		    }
		}
	};

}
