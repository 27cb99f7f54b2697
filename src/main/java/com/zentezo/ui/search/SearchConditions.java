/*
 * Builds a property search form where the user picks a search goal (buy, student rent or rent), a
 * location, a minimum and maximum price, a property type and a bedroom count, then opens a result
 * list for those choices. onCreate resets the shared static selection state, sizes and positions
 * every control in proportion to the screen in initViews, and wires the listeners. Location and
 * price rows are chosen either by tapping bands of the background image, which onTouchEvent maps
 * to picker dialogs, or by the location and price click listener. The pickers take their lists
 * from BrowserLog arrays, and each price list is filtered against the opposite price already
 * chosen. The search button copies every choice into one BrowserLog, rejects a minimum that is not
 * below the maximum, records the log through Dao and opens SearchResultList through goNextHistory.
 */
package com.zentezo.ui.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.bean.BrowserLog;
import com.zentezo.constants.Constants;
import com.zentezo.db.Dao;
import com.zentezo.map.NearMeMap;
import com.zentezo.ui.about.AdditionalInfo;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.ui.history.Recent;
import com.brivovo.main.R;

import java.util.ArrayList;

public class SearchConditions extends BasicUI
{
	private RelativeLayout backgroundColor;
	private ImageView logo;
	/**
	 * Buttons for the search goal (buy, student rent, rent)
	 * */
	private Button buyButton = null; 
	private Button studentRentButton = null;
	private Button rentButton = null;
	
	/**
	 * Buttons for property type and bedrooms
	 * */
	private Button allButton = null;
	private Button houseButton = null;
	private Button flatButton = null;
	private Button bd0Button =null;
	private Button bd1Button = null;
	private Button bd2Button = null;
	private Button bd3Button = null;
	private Button bd4Button = null;
	private Button bd5Button =null;
	
	private Button SearchButton = null;
	
	/**
	 * Four TextView for price
	 */
	private TextView pmaxText = null;
	private TextView pmax = null;
	private TextView pminText = null;
	private TextView pmin = null;
	private TextView txtGoal = null;
	
	/**Location TextView*/
	public static TextView locationText = null;
	
	/**set bounary values*/
	public static int x1 = 0, x2 = 0, ly1 = 0, ly2 = 0, py1 = 0, py2 = 0, pminy1 = 0, pminy2 = 0;
	 
    /**
     * Collects the goal, location, prices, type and bedroom count; the same instance is stored
     * through Dao and passed to the result screen.
     */
    private BrowserLog browserLog = new BrowserLog();
	/**
	 * Exactly one entry is true, in the order all, house, flat, matching BrowserLog.TYPE. A new
	 * screen resets it in onCreate.
	 */
	public static boolean[] type = new boolean[]{true, false, false };
	/**
	 * Exactly one entry is true. The default [0] is the bd1 button, and index 5 is bd0. It is
	 * reset like type.
	 */
	public static boolean[] bedrooms = new boolean[]{true, false, false, false, false, false };
	/**
	 * These three flags record which goals the settings enable; initViews sets them from
	 * Constants.g_setting and they decide which goal buttons show and which price lists apply.
	 */
	private boolean buy = false;
	private boolean rent = false;
	private boolean student = false;
	/**
	 * Background image whose rows hold location, type and prices; its bounds drive the touch bands
	 * in setParameters.
	 */
	private ImageView searchBeckGroundImage = null;
	/**
	 * Static, so getFavourityCount runs only on the first initData while the flag is still false,
	 * not on every new screen.
	 */
	public static boolean isQuery = false;
	/**
	 * Digits-only prices written by getSearchConditions and parsed by the search listener for the
	 * min/max check.
	 */
	String maxPrice = null;
	String minPrice = null;
	/**
	 * Set by the location picker and cleared by the price pickers, so the dialog click handler
	 * only treats item 1 as the map choice for the location list.
	 */
	private  boolean isLocation =false;
	
	/**
	 * Lets onTouchEvent compute the touch bands once, on its first ACTION_UP.
	 */
	private boolean bSetParameters = true;
	/**
	 * True while rent-style price lists apply. A new screen resets it in onCreate.
	 */
	public static boolean isClickRent=false;
	AlertDialog.Builder builder = null;
	
	/**
	 * Full screen is requested before setContentView, and the static selections are reset before
	 * initViews because initViews can set isClickRent to true when only rent and student rent are
	 * enabled; resetting afterwards would lose that.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setFullScreen();
		setContentView(R.layout.search_conditions);
		type = new boolean[]{true, false, false };
		bedrooms = new boolean[]{true, false, false, false, false, false };
		isClickRent = false;
		// initViews must run first, because initData and setListener use the views it looks up.
		initViews();
		initData();
		setListener();
	}
     
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 * Tap handler for the background rows: on ACTION_UP the touch point is converted with
	 * Constants.PixelFromDP, the same conversion setParameters applies to the bands, and then
	 * tested against each band. Every event is reported as consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		if(action == MotionEvent.ACTION_UP)
		{
			int x = Constants.PixelFromDP(this,(int) event.getX());
			int y = Constants.PixelFromDP(this,(int) event.getY());
			
			// Bounds are read here rather than in onCreate because getLeft and getTop give 0 until
			// the layout pass has run.
			if (bSetParameters)
			{
				setParameters();
				bSetParameters = false;
			}

			// A tap matching no band, such as the type or bedroom row, opens nothing.
			if (x >= x1 && x <= x2 && y >= ly1 && y <= ly2)
				selectLocation();
			if (x >= x1 && x <= x2 && y >= py1 && y <= py2)
				selectPrice();
			if (x >= x1 && x <= x2 && y >= pminy1 && y <= pminy2)
				selectMinPrice();
		}
		return true;
	}

	/**
	 * Splits the background image into six equal rows and stores the x range plus the y ranges of
	 * the location, minimum price and maximum price rows in the static fields. Example: top 100
	 * and bottom 400 give a row height of 50, so location is 150 to 200, minimum price 250 to 300
	 * and maximum price 301 to 350; the first row and the type row between 200 and 250 get no
	 * band.
	 */
	public void setParameters()
	{
		
		x1 = Constants.PixelFromDP(this,searchBeckGroundImage.getLeft());
		x2 = Constants.PixelFromDP(this,searchBeckGroundImage.getRight());

		// Integer division, so a height not divisible by six drops up to five units at the bottom.
		int nSearchImageHeight = (Constants.PixelFromDP(this,searchBeckGroundImage.getBottom())
				- Constants.PixelFromDP(this,searchBeckGroundImage.getTop())) / 6;

		ly1 = Constants.PixelFromDP(this,searchBeckGroundImage.getTop()) + nSearchImageHeight;
		ly2 = ly1 + nSearchImageHeight;

		pminy1 = ly2 + nSearchImageHeight;
		pminy2 = pminy1 + nSearchImageHeight;

		// Starts one unit below the minimum band and ends one unit early, so a boundary tap opens
		// only one picker.
		py1 = pminy2 + 1;
		py2 = py1 + nSearchImageHeight - 1;
	}

	/**
	 * Opens the location picker with the current location text preselected.
	 */
	public void selectLocation()
	{
		isLocation = true;
		int index =currentlocationIndex(BrowserLog.LOCATION , locationText.getText().toString());
		createDialog(BrowserLog.LOCATION, index, locationText);
	}
	
	/**
	 * Opens the maximum price picker, choosing the rent or sale list and trimming it to values at
	 * or above the chosen minimum.
	 */
	public void selectPrice()
	{
		String[] maxPrice;
		isLocation = false;
		maxPrice =BrowserLog.MAXPRICE;
		// The inner test is false only when buy is off and rent and student are not both on; for
		// example with rent only, (false || true) && (false || false) is false, so the rent list
		// is used. Otherwise the rent list is used only while isClickRent is true.
		if ( ((buy || rent) && (buy || student)) ==false || isClickRent ==true)
		{
			maxPrice = BrowserLog.MAXPRICE_RENT;
		}
		// With a real minimum chosen, only entries at or above it are offered.
		if( pminText.getText() != null && !pminText.getText().toString().equals("") && !pminText.getText().toString().equalsIgnoreCase("No Min Price")){			
			maxPrice =getMaxPriceList(pminText.getText().toString(), maxPrice );
		}
		// Falls back to the first entry when the current text is not in the filtered list.
		int index =currentlocationIndex(maxPrice, pmaxText.getText().toString());
		createDialog(maxPrice, index, pmaxText);
	}
	
	/**
	 * Mirror of selectPrice for the minimum: same rent-or-sale choice, then trimmed to values at
	 * or below the chosen maximum.
	 */
	public void selectMinPrice(){
		isLocation = false;
		String[] minPrice;
		minPrice =BrowserLog.MINPRICE;
		if (( (buy || rent) && (buy || student))==false||isClickRent ==true)
		{
			minPrice = BrowserLog.MINPRICE_RENT;
		}
		// The maximum text must parse as a number after removing "£" and commas, or
		// getMinPriceList throws NumberFormatException.
		if( pmaxText.getText().toString() != null && !pmaxText.getText().toString().equals("") && !pmaxText.getText().toString().equalsIgnoreCase("No Max Price")){
			minPrice =getMinPriceList(pmaxText.getText().toString(), minPrice );
		}
		int index =currentlocationIndex(minPrice, pminText.getText().toString());
		createDialog(minPrice, index, pminText);
	}
	
	/**
	 * Returns the position of id in location, or 0 when no entry matches exactly.
	 */
	public int currentlocationIndex(String[] location,String id)
	{
		int index=0;
		// A text containing "Near me", with that exact case, maps to entry 1, the entry that opens
		// the map, whatever radius suffix follows it.
		if(id.contains("Near me"))
		{
			index=1;
		}else if (null != id)
		{
			// Stops at the first equal entry, so with duplicates the lower index wins.
			for (int i = 0 ;i < location.length; i++)
			{
				if(id.equals(location[i]))
				{
					index=i;
					break;
				}
				
			}
		}
		
		return index;
	}
	
	/**
	 * Shows a single-choice list with index preselected; picking an entry writes it into the given
	 * TextView and closes the dialog.
	 */
	public void createDialog(final String[] locations, int index, final TextView locationText){
	
		// The builder uses getParent(), the activity that embeds this screen, as its context.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setSingleChoiceItems(locations, index, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				locationText.setText(locations[which]);
				// Entry 1 of the location list opens NearMeMap through goNextHistory; the location
				// text is still set first, so it shows the picked entry until a radius comes back.
				if(which==1&&isLocation){
					Intent intent=new Intent(SearchConditions.this,NearMeMap.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					goNextHistory("NearMeMap", intent);
					
				}else{
					locationText.setText(locations[which]);
				}
				dialog.dismiss();
			}
		});
		
      // The window attributes are changed after create, so they apply to this dialog only.
      AlertDialog dialog = builder.create();
      Window mWindow=dialog.getWindow();
      WindowManager.LayoutParams lp = mWindow.getAttributes();
      // Moves the dialog 300 units up from its default placement.
      lp.y=-300;
      dialog.getWindow().setAttributes(lp);
      dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	  dialog.show();
	  		
	}
	/**
	 * Any returning intent, whatever the request or result code, is treated as a map result and
	 * shown as "Near Me(radius)".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		// A null intent, for example when the map closes without returning data, leaves the
		// location text unchanged.
		if(null !=intent){
		String radius=intent.getStringExtra("RADIUS");
		
		String location="Near Me" +"("+radius+")";
		locationText.setText(location);
		}
	}
	
	/**
	 * Sizes every control against a 480-unit-high reference. Example with a 800 by 480 screen: nW
	 * is 460, the background image is 800*250/480 = 416 high with its top at 200, and the search
	 * button sits at 633. It also derives the goal flags from the settings and shows only the
	 * matching goal buttons.
	 */
	@Override
	public void initViews()
	{
		txtGoal = (TextView) findViewById(R.id.search_text_goal);
		
		backgroundColor = (RelativeLayout)findViewById(R.id.background_layout);
        // Background colour and logo come from the shared settings in Constants.g_setting.
        backgroundColor.setBackgroundColor(Constants.g_setting.nBgColor);
        
        logo = (ImageView)findViewById(R.id.logo_iamge);
        logo.setImageDrawable(new BitmapDrawable(Constants.g_setting.bmpLogo));
        
		buyButton = (Button) findViewById(R.id.search_button_buy);
		studentRentButton = (Button) findViewById(R.id.search_button_student);

		rentButton = (Button) findViewById(R.id.search_button_rent);

		allButton = (Button) findViewById(R.id.search_button_all);
		houseButton = (Button) findViewById(R.id.search_button_house);
		flatButton =  (Button) findViewById(R.id.search_button_flat);
		
		bd0Button = (Button) findViewById(R.id.search_button_bd0);
        bd1Button = (Button) findViewById(R.id.search_button_bd1);
        bd2Button = (Button) findViewById(R.id.search_button_bd2);
        bd3Button = (Button) findViewById(R.id.search_button_bd3);
        bd4Button = (Button) findViewById(R.id.search_button_bd4);
        bd5Button = (Button) findViewById(R.id.search_button_bd5);
		
		locationText = (TextView) findViewById(R.id.search_text_location_value);
		pmaxText = (TextView) findViewById(R.id.search_text_pmax_value);
		pmax = (TextView) findViewById(R.id.search_text_pmax);
		pminText = (TextView) findViewById(R.id.search_text_pmin_value);
		pmin = (TextView) findViewById(R.id.search_text_pmin);
		
		SearchButton = (Button) findViewById(R.id.search_button);
		SearchButton.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[33]));
		searchBeckGroundImage = (ImageView) findViewById(R.id.search_iamge);
		
		// The 20-unit reduction pairs with the 10-unit left margins to centre the image and
		// button.
		int nW = Constants.displayWidth - 20;
		int nHImage = Constants.displayHeight * 250 / 480;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(nW, nHImage);
		lp.setMargins(10, Constants.displayHeight * 120 / 480, 0, 0);
		searchBeckGroundImage.setLayoutParams(lp);
		
		int nH = Constants.displayHeight * 40 / 480;
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(nW, nH);
		lp1.setMargins(10, Constants.displayHeight * 380 / 480, 0, 0);
		SearchButton.setLayoutParams(lp1);
		
		RelativeLayout.LayoutParams lp2;
		// Each label keeps its own size from the layout and gets a new top margin; the 12/480
		// share of the height drops the text into its row.
		lp2 = new RelativeLayout.LayoutParams(txtGoal.getLayoutParams());
		int nTextTopMargin = 12;
		int nTop = Constants.displayHeight * 120 / 480;
		lp2.setMargins(20, nTop + Constants.displayHeight * nTextTopMargin / 480, 0, 0);
		txtGoal.setLayoutParams(lp2);

		// A setting counts as enabled only when its string is exactly "1".
		if (Constants.g_setting.strInclPropertyRent.equals("1"))
		{
			rent = true;
		}

		if (Constants.g_setting.strInclPropertySales.equals("1"))
		{
			pmax.setText(R.string.buy_pmax);
			pmin.setText(R.string.buy_pmin);
			buy = true;
		}

		if (Constants.g_setting.strInclPropertystudentRent.equals("1"))
		{
			student = true;
		}	
		
		// Three goals give buttons a quarter of nW wide; with nW 460 they are 115 wide at left
		// margins 120, 235 and 351, one image row high less 6.
		if (student && buy && rent)
		{
		    lp1 = new RelativeLayout.LayoutParams(nW/4, nHImage/6-6);
			lp1.setMargins(nW / 4 + 10 - 5, nTop + 3, 0, 0);
			buyButton.setLayoutParams(lp1);

			lp1 = new RelativeLayout.LayoutParams(nW/4, nHImage/6 - 6);
			lp1.setMargins(nW * 2 / 4 + 10 - 5, nTop + 3, 0, 0);
			studentRentButton.setLayoutParams(lp1);

			lp1 = new RelativeLayout.LayoutParams(nW/4, nHImage/6 - 6);
			lp1.setMargins(nW * 3 / 4 + 10 - 4, nTop + 3, 0, 0);
			rentButton.setLayoutParams(lp1);
		}
		else if (buy && rent)
		{
			studentRentButton.setVisibility(View.GONE);
			lp1 = new RelativeLayout.LayoutParams(nW/3, nHImage/6-6);
			lp1.setMargins(nW / 3 + 10 - 5, nTop + 3, 0, 0);
			buyButton.setLayoutParams(lp1);
			
			lp1 = new RelativeLayout.LayoutParams(nW/3, nHImage/6 - 6);
			lp1.setMargins(nW * 2 / 3 + 10 - 5, nTop + 3, 0, 0);
			rentButton.setLayoutParams(lp1);
		}
		else if (buy && student)
		{
			rentButton.setVisibility(View.GONE);
			lp1 = new RelativeLayout.LayoutParams(nW/3, nHImage/6-6);
			lp1.setMargins(nW / 3 + 10 - 5, nTop + 3, 0, 0);
			buyButton.setLayoutParams(lp1);
			
			lp1 = new RelativeLayout.LayoutParams(nW/3, nHImage/6 - 6);
			lp1.setMargins(nW * 2 / 3 + 10 - 5, nTop + 3, 0, 0);
			studentRentButton.setLayoutParams(lp1);
			
			studentRentButton.setBackgroundResource(R.drawable.search_studentrent_up_right);
		}
		else if (rent && student)
		{
			isClickRent=true;
			buyButton.setVisibility(View.GONE);
			lp1 = new RelativeLayout.LayoutParams(nW/3, nHImage/6-6);
			lp1.setMargins(nW / 3 + 10 - 5, nTop + 3, 0, 0);
			studentRentButton.setLayoutParams(lp1);
			
			studentRentButton.setBackgroundResource(R.drawable.search_studentrent_down_left);
			pmax.setText(R.string.search_pmax);
			pmaxText.setText(R.string.search_pmax_show_rent);
			pmin.setText(R.string.search_pmin);
			pminText.setText(R.string.search_pmin_show_rent);
			
			locationText.setText(BrowserLog.LOCATION[0]);
			browserLog.setGoal(BrowserLog.GOAL[1]);
			
			lp1 = new RelativeLayout.LayoutParams(nW/3, nHImage/6 - 6);
			lp1.setMargins(nW * 2 / 3 + 10 - 5, nTop + 3, 0, 0);
			rentButton.setLayoutParams(lp1);
		}

		TextView txtLocation = (TextView) findViewById(R.id.search_text_location);
		lp2 = new RelativeLayout.LayoutParams(txtLocation.getLayoutParams());
		lp2.setMargins(20, nTop + nHImage / 6 + Constants.displayHeight * nTextTopMargin / 480, 0, 0);
		txtLocation.setLayoutParams(lp2);

		TextView txtType = (TextView) findViewById(R.id.search_text_type);
		lp2 = new RelativeLayout.LayoutParams(txtType.getLayoutParams());
		lp2.setMargins(20, nTop + nHImage / 3 + Constants.displayHeight * nTextTopMargin / 480, 0, 0);
		txtType.setLayoutParams(lp2);

		// Set Type Buttons' locations.
		int nTypeBtnWidth = (nW * 2 - 15) / 9;
		// Each type button is a ninth of twice nW less 15; with nW 460 that is 100 wide, at left
		// margins 163, 263 and 363 on the third row.
		lp1 = new RelativeLayout.LayoutParams(nTypeBtnWidth, nHImage/6-6);
		lp1.setMargins(nW / 3 + 10, nTop + nHImage / 3 + 3, 0, 0);
		allButton.setLayoutParams(lp1);

		lp1 = new RelativeLayout.LayoutParams(nTypeBtnWidth, nHImage/6-6);
		lp1.setMargins(nW / 3 + 10 + nTypeBtnWidth, nTop + nHImage / 3 + 3, 0, 0);
		houseButton.setLayoutParams(lp1);
		
		lp1 = new RelativeLayout.LayoutParams(nTypeBtnWidth, nHImage/6-6);
		lp1.setMargins(nW / 3 + 10 + nTypeBtnWidth * 2, nTop + nHImage / 3 + 3, 0, 0);
		flatButton.setLayoutParams(lp1);

		
		
		
//		Price range TextView's location
		lp2 = new RelativeLayout.LayoutParams(pmin.getLayoutParams());
		// Minimum price is on row four (half the image height) and maximum price on row five,
		// matching the bands in setParameters.
		lp2.setMargins(20, nTop + nHImage / 2 + Constants.displayHeight * nTextTopMargin / 480, 0, 0);
		pmin.setLayoutParams(lp2);
		
		lp2 = new RelativeLayout.LayoutParams(pmax.getLayoutParams());
		lp2.setMargins(20, nTop + nHImage * 2 / 3 + Constants.displayHeight * nTextTopMargin / 480, 0, 0);
		pmax.setLayoutParams(lp2);
		
		
		
		//Set bedrooms TextView 's location..
		 TextView txtBed= (TextView)findViewById(R.id.search_text_bd);
		 // Bedroom label goes on the sixth and last image row.
		 lp2 = new RelativeLayout.LayoutParams(txtBed.getLayoutParams());
		 lp2.setMargins(20, nTop + nHImage * 5/ 6 + Constants.displayHeight * nTextTopMargin / 480, 0, 0);
		 txtBed.setLayoutParams(lp2);
		 
		 // Bedroom buttons are half the width of type buttons; with nW 460 that is 50.
		 int nBdWidth=(nW * 2 - 15) / 18;
		 // The one-bedroom button is placed first and the zero button second, matching bedrooms
		 // index 0 for bd1 and index 5 for bd0.
		 lp1 = new RelativeLayout.LayoutParams(nBdWidth, nHImage/6-6);
		 lp1.setMargins(nW / 3 + 10, nTop + nHImage *5 / 6 + 3, 0, 0);
		 bd1Button.setLayoutParams(lp1);
		 
		 
		 lp1 = new RelativeLayout.LayoutParams(nBdWidth, nHImage/6-6);
		 lp1.setMargins(nW / 3 + 10 + nBdWidth, nTop + nHImage *5 / 6 + 3, 0, 0);
		 bd0Button.setLayoutParams(lp1);
		
		 lp1 = new RelativeLayout.LayoutParams(nBdWidth, nHImage/6-6);
		 lp1.setMargins(nW / 3 + 10 + nBdWidth*2, nTop + nHImage *5 / 6 + 3, 0, 0);
		 bd2Button.setLayoutParams(lp1);
		 
		 lp1 = new RelativeLayout.LayoutParams(nBdWidth, nHImage/6-6);
		 lp1.setMargins(nW / 3 + 10 + nBdWidth*3, nTop + nHImage *5 / 6 + 3, 0, 0);
		 bd3Button.setLayoutParams(lp1);
		 
		 lp1 = new RelativeLayout.LayoutParams(nBdWidth, nHImage/6-6);
		 lp1.setMargins(nW / 3 + 10 + nBdWidth*4, nTop + nHImage *5 / 6 + 3, 0, 0);
		 bd4Button.setLayoutParams(lp1);
		 
		 lp1 = new RelativeLayout.LayoutParams(nBdWidth, nHImage/6-6);
		 lp1.setMargins(nW / 3 + 10 + nBdWidth*5, nTop + nHImage *5 / 6 + 3, 0, 0);
		 bd5Button.setLayoutParams(lp1);
		 
		 // With only one goal enabled, every goal control is hidden, the goal is fixed (GOAL[0]
		 // for buy, GOAL[2] for rent, GOAL[1] for student rent) and the background and logo use
		 // the single-goal layout. When no goal is enabled this first branch applies, so GOAL[0]
		 // is used.
		 if (rent ==false &&student ==false)
		 {
			 txtGoal.setVisibility(View.GONE);
			 buyButton.setClickable(true);
			 buyButton.setVisibility(View.GONE);
			 rentButton.setVisibility(View.GONE);
			 studentRentButton.setVisibility(View.GONE);
			 txtGoal.setVisibility(View.GONE);
			 browserLog.setGoal(BrowserLog.GOAL[0]);
			 searchBeckGroundImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_image));
			 RelativeLayout.LayoutParams parameter =new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		     parameter.setMargins(50, 47, 0, 0);
		     parameter.height=80;
		     parameter.width=220;
		     logo.setLayoutParams(parameter);

		 }
		 else if (buy ==false &&student ==false)
			{
			    browserLog.setGoal(BrowserLog.GOAL[2]);
				txtGoal.setVisibility(View.GONE);
				rentButton.setClickable(true);
				studentRentButton.setVisibility(View.GONE);
				buyButton.setVisibility(View.GONE);
				rentButton.setVisibility(View.GONE);
				txtGoal.setVisibility(View.GONE);
				searchBeckGroundImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_image));
				RelativeLayout.LayoutParams parameter =new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			    parameter.setMargins(50, 40, 0, 0);
			    parameter.height=80;
			    parameter.width=220;
			    logo.setLayoutParams(parameter);
			}
		 else if (buy ==false &&rent ==false)
			{
			    browserLog.setGoal(BrowserLog.GOAL[1]);
				txtGoal.setVisibility(View.GONE);
				studentRentButton.setClickable(true);
				studentRentButton.setVisibility(View.GONE);
				buyButton.setVisibility(View.GONE);
				rentButton.setVisibility(View.GONE);
				txtGoal.setVisibility(View.GONE);
				searchBeckGroundImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_image));
				RelativeLayout.LayoutParams parameter =new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			    parameter.setMargins(50, 40, 0, 0);
			    parameter.height=80;
			    parameter.width=220;
			    logo.setLayoutParams(parameter);
			}
	}
	/**
	 * Goal, type and bedroom buttons share one listener that switches on the view id; the
	 * background image gets the drag listener.
	 */
	@Override
	public void setListener()
	{
		buyButton.setOnClickListener(buttonClickListener);
		studentRentButton.setOnClickListener(buttonClickListener);
		rentButton.setOnClickListener(buttonClickListener);
		allButton.setOnClickListener(buttonClickListener);
		houseButton.setOnClickListener(buttonClickListener);
		flatButton.setOnClickListener(buttonClickListener);
		bd0Button.setOnClickListener(buttonClickListener);
		bd1Button.setOnClickListener(buttonClickListener);
		bd2Button.setOnClickListener(buttonClickListener);
		bd3Button.setOnClickListener(buttonClickListener);
		bd4Button.setOnClickListener(buttonClickListener);
		bd5Button.setOnClickListener(buttonClickListener);
		SearchButton.setOnClickListener(searchListener);
		findViewById(R.id.recent).setOnClickListener(recentListener);
		searchBeckGroundImage.setOnTouchListener(touchListener);
	}
	
	/**
	 * Loads the favourite count only once per process, then refreshes the favourite button with
	 * favourityCount, a field this class inherits.
	 */
	@Override
	public void initData()
	{
		
		if(isQuery == false)
		{
			isQuery = true;
			getFavourityCount();
		}
		
		reFreshFavourtyButton(favourityCount);
	}
	
	/**
	 * Opens a Dao, calls getFavourity(1) and closes it again.
	 */
	public void getFavourityCount()
	{
		Dao dao = new Dao(this);
		dao.open();
	    dao.getFavourity(1);
		dao.close();
	}
	
	/**
	 * Handles the search button: fills the BrowserLog, checks the price range and, if valid,
	 * records the log and opens the result list.
	 */
	OnClickListener searchListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			// A goal left unset, for example when the user never tapped a goal button, defaults to
			// GOAL[0].
			if(browserLog.getGoal() == null || "".equalsIgnoreCase(browserLog.getGoal())){
				browserLog.setGoal(BrowserLog.GOAL[0]);
			}
			getSearchConditions();
			// Long.parseLong throws NumberFormatException if either text is not a plain integer
			// after "£" and commas are removed.
			long min_value =Long.parseLong(minPrice);
			long max_value =Long.parseLong(maxPrice);
			// Equal prices are rejected too; min 500 and max 500 show the alert. The alert is
			// shown through mHandler with message 0.
			if(min_value >= max_value)
			{				
				mHandler.sendEmptyMessage(0);
			}
			else
			{
				Dao dao = new Dao(SearchConditions.this);
				dao.open();
				
				// newLog is called only when dao.get returns false for this log.
				if (!dao.get(browserLog))
					dao.newLog(browserLog);
				dao.close();
				// Passes the log and action 2 to SearchResultList; single-top and clear-top flags
				// reuse an existing instance.
				Intent intent = new Intent(SearchConditions.this, SearchResultList.class);
				intent.putExtra("action", 2);
				intent.putExtra("BrowserLog", browserLog);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				goNextHistory("SearchResultList", intent);
			}
		}
		// Copies the form into browserLog and fills maxPrice and minPrice with digit strings.
		public void getSearchConditions()
		{
			browserLog.setLocation(locationText.getText().toString());

			// Both the full and the truncated "No Max Pr..." label mean no upper bound and become
			// 100000000.
			if ("No Max Price".equals(pmaxText.getText().toString())||"No Max Pr...".equals(pmaxText.getText().toString()))
			{
				maxPrice = "100000000";
			}
			else
			{
				maxPrice = pmaxText.getText().toString();
				// Removes the currency sign and thousands separators, so "£1,250" becomes "1250".
				maxPrice = maxPrice.replace("£", "");
				maxPrice = maxPrice.replace(",", "");
			}
			browserLog.setMaxPrice(maxPrice);
			
			// Both forms of the no-minimum label become 0.
			if ("No Min Price".equals(pminText.getText().toString())||"No Min Pr...".equals(pminText.getText().toString()))
			{
				minPrice = "0";
			}
			else
			{
			    minPrice = pminText.getText().toString();
			    minPrice = minPrice.replace("£", "");
			    minPrice = minPrice.replace(",", "");
			}
			browserLog.setMinPrice(minPrice);
			
			// Takes the first true entry; with exactly one true entry, as the click handlers keep
			// it, that is the selected type.
			for (int i = 0; i < type.length; i++)
			{
				if (type[i])
				{
					browserLog.setType(BrowserLog.TYPE[i]);
					break;
				}
			}
			
			// Same rule for bedrooms: index 5 maps to BEDROOMS[5], the bd0 button.
			for (int i = 0; i < bedrooms.length; i++)
			{
				if (bedrooms[i])
				{
				    Log.i(getClass().getName(), BrowserLog.BEDROOMS[i]);
				    browserLog.setBd(BrowserLog.BEDROOMS[i]);
				    break;
				}
			}
		}
	};
	/**
	 * Shows the price error alert for message 0 and ignores any other message.
	 */
	private  Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			    int msgInt = msg.what;
			    switch (msgInt) {
			    case 0:
			    	AlertDialog.Builder dialog =new AlertDialog.Builder(getParent());
					dialog.setTitle("Wrong Price Selection");
					dialog.setMessage("we can not select min price more than max price");
					dialog.setIcon(android.R.drawable.ic_dialog_info);
					dialog.setNegativeButton("OK",null);
					dialog.show();
					break;
               default:
            	   break;
			}
		  
		}
	};
	
	/**
	 * Drags the background image vertically with the finger and puts it back where it was when the
	 * finger lifts. The return value of false leaves the event unconsumed.
	 */
	OnTouchListener touchListener = new OnTouchListener()
	{
		// Offset from the view top to the touch point, plus the position saved on ACTION_DOWN.
		int temp = 0;
		int top = 0;
		int left = 0;
		public boolean onTouch(View v, MotionEvent event)
		{
			int eventaction = event.getAction();
			int y = (int) event.getRawY();
			switch (eventaction) {
			case MotionEvent.ACTION_DOWN:
				top = v.getTop();
				left = v.getLeft();
				// Example: top 120 and rawY 300 give temp 180, so a move to 350 puts the top at
				// 170 and keeps the finger at the same spot in the image.
				temp = y - top;
				break;

			case MotionEvent.ACTION_MOVE:
				// Only the vertical position follows the finger; left is kept.
				v.layout(left, y - temp, left + v.getWidth(), y - temp + v.getHeight());
				v.postInvalidate();
				break;

			case MotionEvent.ACTION_UP:
				// Restores the bounds saved on ACTION_DOWN.
				v.layout(left, top, left + v.getWidth(), top + v.getHeight());
				v.postInvalidate();
				break;
			}
			return false;
		}
	};
	
	
	/**
	 * Opens the Recent screen through goNextHistory.
	 */
	OnClickListener recentListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			Intent intent = new Intent(SearchConditions.this, Recent.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			goNextHistory("Recent", intent);
		}
	};

	/**
	 * Opens AdditionalInfo under the history name "AdditionalInfoFromSearchCondition".
	 */
	OnClickListener addiImageListener = new OnClickListener()
	{
		public void onClick(View v)
		{

			Intent intent = new Intent(SearchConditions.this, AdditionalInfo.class);

			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			goNextHistory("AdditionalInfoFromSearchCondition", intent);
		}
	};

	/**
	 * The icon and the value text of each row open the same picker.
	 */
	OnClickListener locationAndPmaxListener = new OnClickListener()
	{
		public void onClick(View v)

		{
			int viewId = v.getId();
			switch (viewId) {
			case R.id.search_imageView_location:
				selectLocation();
				break;
			case R.id.search_text_location_value:
				selectLocation();
				break;
			case R.id.search_imageView_pmin:
				selectMinPrice();
				break;
			case R.id.search_text_pmin_value:
				selectMinPrice();
				break;
			case R.id.search_imageView_pmax:
				selectPrice();
				break;
			case R.id.search_text_pmax_value:
				selectPrice();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Handles goal, type and bedroom buttons. Goal buttons switch labels, defaults and goal; type
	 * and bedroom buttons form radio groups kept in the static type and bedrooms arrays.
	 */
	OnClickListener buttonClickListener=new OnClickListener()
	{
		 // Buttons to restyle and their backgrounds, paired by index. The two-argument
		 // initArrayList starts both lists with the pressed button; changeButtonState then applies
		 // them.
		 private  ArrayList<Button>  btn;
		 private  ArrayList<Integer>  backgroundId=new ArrayList<Integer>();
	     

		public void onClick(View v)
		{
			int viewId = v.getId();
			switch (viewId)
			{
			// Buy switches to sale prices: isClickRent is cleared and the price texts and location
			// go back to their defaults.
			case R.id.search_button_buy:
				isClickRent=false;
				pmax.setText(R.string.buy_pmax);
				pmaxText.setText(R.string.search_pmax_show);
				pmin.setText(R.string.buy_pmin);
				pminText.setText(R.string.search_pmin_show);
				
				locationText.setText(BrowserLog.LOCATION[0]);
				browserLog.setGoal(BrowserLog.GOAL[0]);
				
				buyButton.setBackgroundResource(R.drawable.search_buy_down);
				rentButton.setBackgroundResource(R.drawable.search_rent_up);
				// The student button image depends on its place in the row: centre with three
				// goals, right with buy and student, left with rent and student.
				if(buy && rent && student){
					studentRentButton.setBackgroundResource(R.drawable.search_studentrent_up_center);
					   }
			   else if(buy && student){
				    studentRentButton.setBackgroundResource(R.drawable.search_studentrent_up_right);
			    }
			   else if (rent && student){
				    studentRentButton.setBackgroundResource(R.drawable.search_studentrent_up_left);
			   }
				break;
			case R.id.search_button_student:
				// Student rent and rent set isClickRent, so the pickers use the rent price lists.
				isClickRent=true;
				pmax.setText(R.string.search_pmax);
				pmaxText.setText(R.string.search_pmax_show_rent);
				pmin.setText(R.string.search_pmin);
				pminText.setText(R.string.search_pmin_show_rent);
				locationText.setText(BrowserLog.LOCATION[0]);
				browserLog.setGoal(BrowserLog.GOAL[1]);
				
				buyButton.setBackgroundResource(R.drawable.search_buy_up);
				rentButton.setBackgroundResource(R.drawable.search_rent_up);
				
				if(buy && rent && student){
					studentRentButton.setBackgroundResource(R.drawable.search_studentrent_down_center);
				 }
				else if(buy && student){
					studentRentButton.setBackgroundResource(R.drawable.search_studentrent_down_right);
				}
				else if(rent && student){
					studentRentButton.setBackgroundResource(R.drawable.search_studentrent_down_left);
				}
				break;
			case R.id.search_button_rent:
				isClickRent=true;
				pmax.setText(R.string.search_pmax_rent);
				pmaxText.setText(R.string.search_pmax_show_rent);
				pmin.setText(R.string.search_pmin_rent);
				pminText.setText(R.string.search_pmin_show_rent);
				
				locationText.setText(BrowserLog.LOCATION[0]);
				browserLog.setGoal(BrowserLog.GOAL[2]);
				
				buyButton.setBackgroundResource(R.drawable.search_buy_up);
				rentButton.setBackgroundResource(R.drawable.search_rent_down);
				if(buy && rent && student){
					studentRentButton.setBackgroundResource(R.drawable.search_studentrent_up_center);
				   }
				   else if(buy && student){
					   studentRentButton.setBackgroundResource(R.drawable.search_studentrent_up_right);
				     }
				   else if (rent && student){
					   studentRentButton.setBackgroundResource(R.drawable.search_studentrent_up_left);
				     }
				break;
			case R.id.search_button_flat:
				 // Tapping the already selected button changes nothing.
				 if(type[2] ==false){
					 type[2] =true;
					 // Queues the pressed button's "down" image, then the "up" image for whichever
					 // other button is still selected.
					 initArrayList(flatButton, R.drawable.search_flat_down);
					 changeallButtonState();
					 changehouseButtonState();
					 // Other flags are cleared only after the state helpers have read them;
					 // clearing first would leave the old button looking pressed.
					 type[0]=false;
					 type[1]=false;
					 changeButtonState();
				 }
				
				break;
			case R.id.search_button_house:
				if(type[1] ==false){
					type[1]=true;
					initArrayList(houseButton,R.drawable.search_house_down);
					changeallButtonState();
					changeflatButtonState();
					type[0] =false;
					type[2] =false;
					changeButtonState();
				}
				break;
			case R.id.search_button_all:
				if(type[0] ==false){
					type[0]=true;
					initArrayList(allButton, R.drawable.search_show_all_down);
					changehouseButtonState();
					changeflatButtonState();
					type[1]=false;
					type[2]=false;
					changeButtonState();
				}
				break;
			// bedrooms[0] is the one-bedroom button, so bd1 is checked here; the other cases
			// follow the same index map, with index 5 for bd0.
			case R.id.search_button_bd1:
				if(bedrooms[0] ==false){
					bedrooms[0] =true;
					initArrayList(bd1Button, R.drawable.search_bd_one_down);
					// Each call adds a button only if its flag is true, so just the previous
					// selection is restored to "up".
					initArrayList(bedrooms[1],bd2Button,R.drawable.search_bd_two_up);
					initArrayList(bedrooms[2],bd3Button,R.drawable.search_bd_three_up);
					initArrayList(bedrooms[3],bd4Button,R.drawable.search_bd_four_up);
					initArrayList(bedrooms[5],bd0Button,R.drawable.search_bd_zero_up);
					changebd5ButtonState();
					
					// All other bedroom flags are cleared so exactly one stays true.
					bedrooms[1] =false;
					bedrooms[2] =false;
					bedrooms[3] =false;
					bedrooms[4] =false;
					bedrooms[5] =false;
					changeButtonState();
				}
				break;
			// bd0 is index 5 of bedrooms.
			case R.id.search_button_bd0:
				if(bedrooms[5] ==false){
					bedrooms[5] =true;
					initArrayList(bd0Button, R.drawable.search_bd_zero_down);
					changebd1ButtonState();
					initArrayList(bedrooms[1],bd2Button,R.drawable.search_bd_two_up);
					initArrayList(bedrooms[2],bd3Button,R.drawable.search_bd_three_up);
					initArrayList(bedrooms[3],bd4Button,R.drawable.search_bd_four_up);
					changebd5ButtonState();
					
					bedrooms[0] =false;
					bedrooms[1] =false;
					bedrooms[2] =false;
					bedrooms[3] =false;
					bedrooms[4] =false;
					changeButtonState();
				}
				break;
			case R.id.search_button_bd2:
				if(bedrooms[1] ==false){
					bedrooms[1] =true;
					initArrayList(bd2Button, R.drawable.search_bd_two_down);
					changebd1ButtonState();
					initArrayList(bedrooms[2],bd3Button,R.drawable.search_bd_three_up);
					initArrayList(bedrooms[3],bd4Button,R.drawable.search_bd_four_up);
					initArrayList(bedrooms[5],bd0Button,R.drawable.search_bd_zero_up);
					changebd5ButtonState();
					
					bedrooms[0] =false;
					bedrooms[2] =false;
					bedrooms[3] =false;
					bedrooms[4] =false;
					bedrooms[5] =false;
					changeButtonState();
				}
				break;
			case R.id.search_button_bd3:
				if(bedrooms[2] ==false){
					bedrooms[2] =true;
					initArrayList(bd3Button, R.drawable.search_bd_three_down);
					changebd1ButtonState();
					initArrayList(bedrooms[1],bd2Button,R.drawable.search_bd_two_up);
					initArrayList(bedrooms[3],bd4Button,R.drawable.search_bd_four_up);
					initArrayList(bedrooms[5],bd0Button,R.drawable.search_bd_zero_up);
					changebd5ButtonState();
					
					bedrooms[0] =false;
					bedrooms[1] =false;
					bedrooms[3] =false;
					bedrooms[4] =false;
					bedrooms[5] =false;
					changeButtonState();
					
				}
				break;
			case R.id.search_button_bd4:
				if(bedrooms[3] ==false){
					bedrooms[3] =true;
					initArrayList(bd4Button, R.drawable.search_bd_four_down);
					changebd1ButtonState();
					initArrayList(bedrooms[1],bd2Button,R.drawable.search_bd_two_up);
					initArrayList(bedrooms[2],bd3Button,R.drawable.search_bd_three_up);
					initArrayList(bedrooms[5],bd0Button,R.drawable.search_bd_zero_up);
					changebd5ButtonState();
					
					bedrooms[0] =false;
					bedrooms[1] =false;
					bedrooms[2] =false;
					bedrooms[4] =false;
					bedrooms[5] =false;
					changeButtonState();
				}
				break;
			// bd5 is index 4 of bedrooms.
			case R.id.search_button_bd5:
				if(bedrooms[4] ==false){
					bedrooms[4] =true;
					initArrayList(bd5Button, R.drawable.search_bd_five_down);
					changebd1ButtonState();
					initArrayList(bedrooms[1],bd2Button,R.drawable.search_bd_two_up);
					initArrayList(bedrooms[2],bd3Button,R.drawable.search_bd_three_up);
					initArrayList(bedrooms[3],bd4Button,R.drawable.search_bd_four_up);
					initArrayList(bedrooms[5],bd0Button,R.drawable.search_bd_zero_up);
					
					bedrooms[0] =false;
					bedrooms[1] =false;
					bedrooms[2] =false;
					bedrooms[3] =false;
					bedrooms[5] =false;
					changeButtonState();
				}
				break;
			default:
				break;
			}
		}
		// Each change…State helper queues its button's "up" image only if that button is currently
		// selected.
		public void changebd1ButtonState(){
			initArrayList(bedrooms[0], bd1Button, R.drawable.search_bd_one_up);
		}
		public void changebd5ButtonState()
		{
			initArrayList(bedrooms[4], bd5Button, R.drawable.search_bd_five_up);
		}
		
		public void changeallButtonState(){
			initArrayList(type[0],allButton,R.drawable.search_show_all_up);
		}
		public void changehouseButtonState(){
			initArrayList(type[1],houseButton,R.drawable.search_house_up);
		}
		public void changeflatButtonState(){
			initArrayList(type[2],flatButton,R.drawable.search_flat_up);
		}
		// Appends to the current lists only when selected is true; the two-argument overload must
		// run first to create them.
		public void initArrayList(boolean  selected, Button button,int backgroundId){
			if(selected){
				btn.add(button);
				this.backgroundId.add(backgroundId);
			}
		}
		// Replaces both lists with new ones holding just this button, dropping entries from any
		// earlier click.
		public void initArrayList(Button button,int backgroundId ){
			btn=new ArrayList<Button>();
			btn.add(button);
			this.backgroundId=new  ArrayList<Integer>();
			this.backgroundId.add(backgroundId);
		}
		// Applies each queued background in list order.
		public void changeButtonState(){
			 for(int i =0; i <btn.size(); i++){
				 changeButtonState(btn.get(i),backgroundId.get(i));
			 }
		}
		public void changeButtonState(Button btn, int backgroundId){
			  btn.setBackgroundResource(backgroundId);
		}
	};

	
	/**
	 * Returns the maximum prices at or above minPrice, keeping their display text, then appends
	 * "No Max Price". Example: min "£500" with entries "£250", "£500" and "£1,000" keeps "£500"
	 * and "£1,000".
	 */
	public String[] getMaxPriceList(String minPrice, String[] maxPrices) {
		String str =null;
		ArrayList<String> list = new ArrayList<String>();
		 long max_val ;
		 // Every value is compared as a long after removing "£" and commas.
		 long min_val =Long.parseLong(minPrice.replaceAll("£", "").replaceAll(",", ""));
		 for(int i =0; i < maxPrices.length ; i++ ){
			 // Any no-maximum entry is skipped here and added once at the end.
			 if(maxPrices[i].equalsIgnoreCase("No Max Price")==false){
				str =maxPrices[i].replaceAll("£", "").replaceAll(",", "");
				 max_val =Long.parseLong(str);
				 if (max_val >= min_val){
					 list.add(maxPrices[i]);
				}
		     }
		 }
		 list.add("No Max Price");
		 return converttoArray( list.toArray());
	}
	
	/**
	 * Copies the list contents into a String array, casting each element.
	 */
	private String[] converttoArray(Object[] temparray) {
		String[]  strarray=new String[temparray.length];
		for(int i = 0; i < temparray.length; i++){
		 strarray[i]=(String)temparray[i];
		}
		return strarray;
    }
	
	/**
	 * Returns the minimum prices at or below maxPrice, with "No Min Price" put first. Example: max
	 * "£1,000" keeps "£500" and "£1,000" but drops "£1,500".
	 */
	public String[] getMinPriceList(String maxPrice, String[] minPrices) {
		String str =null;
		ArrayList<String> list = new ArrayList<String>();
		 long max_val =Long.parseLong(maxPrice.replaceAll("£", "").replaceAll(",", ""));
		 long min_val;
		 for(int i =0; i < minPrices.length ; i++ ){
			 if(minPrices[i].equalsIgnoreCase("No Min Price")==false){
				 str=minPrices[i].replaceAll("£", "").replaceAll(",", "");
				 min_val =Long.parseLong(str);
				 if (min_val <= max_val ){
					 list.add(minPrices[i]);
				}
		     }
		 }
		 // Inserted at index 0 so the no-minimum entry heads the list, unlike getMaxPriceList,
		 // which appends its no-maximum entry.
		 list.add(0,"No Min Price");
		 return converttoArray( list.toArray());
	} 
}
