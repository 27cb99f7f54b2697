/*
 * Shows one branch on a map screen. initData finds the branch named by the "OFFICE" intent extra
 * in Constants.branchlist, fills in the title and address, and builds an Office whose coordinates
 * come from the branch record or, failing that, from a geocoder lookup of its postcode. initMap
 * then places a marker for the office and, when a location is known, one for the user; both
 * markers share a popup bubble that the focus listener fills and positions. onCreate runs
 * initViews, initData, setListener and initMap in that order, so the views and ouroffice exist
 * before the map reads them. The call, email and back buttons share one click listener, while Show
 * Me toggles between framing both points and centring on the office.
 */
package com.zentezo.ui.office;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.bean.BranchInfo;
import com.zentezo.bean.Office;
import com.zentezo.constants.Constants;
import com.zentezo.ui.basic.BasicMapUI;
import com.zentezo.ui.search.MailToFriends;
import com.zentezo.util.ImageUtil;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.brivovo.main.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class OfficeDetails extends BasicMapUI{
	private LinearLayout base_background;
	private ImageView logo;
	private MyMapView mapView;
	
	private OverlayItem localItem;
	private Office ouroffice;
	private TextView txtAddress;
	private Button btnCall, btnEmail, btnShowMe;
	private MapController mapController;
	private RelativeLayout backgroundColor;
	private RelativeLayout title_bar;
	private View popView; 
	/**
	 * Coordinates kept as strings; initData fills them from the branch record, the geocoder or a
	 * fixed fallback, then copies them into ouroffice.
	 */
	private String lat;
	private String lng;
	private TextView txtTitle;
	private Button back_button = null;
	private BranchInfo branchinfo = null;
	/**
	 * True while the button offers "Show Me"; each press of showMeOnMap runs the branch for the
	 * current value and then flips it.
	 */
	public boolean bShowMe = true;
	/**
	 * Set when Show Me hid a visible popup, so the next Hide Me shows it again and clears the
	 * flag.
	 */
	public boolean flag_map = false;
	private String office_add = null;
	
	/**
	 * Does nothing until initMap has created mapController. Show Me frames both the office and the
	 * user; Hide Me returns to the office at zoom 16.
	 */
	public View.OnClickListener showMeOnMap = new View.OnClickListener()
	{
	    public void onClick(View v)
	    {
	    	if(mapController!=null){
	    		if (bShowMe) {
	    			double lat, lng;
	    			
	    			try {
	    				// Null or unparseable office coordinates fall back to 0,0 through the
	    				// catch below.
	    				lat = Double.parseDouble(getNormalNumberStr(ouroffice.getLat()));
	    				lng = Double.parseDouble(getNormalNumberStr(ouroffice.getLng()));
					} catch (Exception e) {
						lat = 0;
						lng = 0;
					}

	    			double currentlat = 0, currentlng = 0; 
					// Without a known location the user point stays at 0,0, so the span stretches
					// from there to the office.
					if (my_location != null) {
						currentlat = my_location.getLatitude();
						currentlng = my_location.getLongitude();
					}
					
					double minLat = 0;
					double maxLat = 0;
					double minLng = 0;
					double maxLng = 0;
					
					// Orders each axis so the span is positive; for example, office latitude 51.5
					// and user latitude 51.3 give min 51.3 and max 51.5.
					if( lat > currentlat)
					{
						minLat = currentlat;
						maxLat = lat;
					}
					else
					{
						minLat = lat;
						maxLat = currentlat;
					}
					
					if( lng> currentlng)
					{
						minLng = currentlng;
						maxLng = lng;
					}
					else
					{
						minLng = lng;
						maxLng = currentlng;
					}
					// Spans and centre are in microdegrees. In the example above the latitude span
					// is 200000, and the centre is the integer midpoint, (int)(102.8E6)/2 =
					// 51400000.
					mapController.zoomToSpan((int) ((maxLat-minLat) * 1E6),
							(int) ((maxLng - minLng) * 1E6));
					mapController.animateTo(new GeoPoint(
							(int) (((maxLat+minLat) * 1E6)) / 2,
							((int) ((maxLng+minLng) * 1E6)) / 2));
					mapView.setSatellite(false);
					btnShowMe.setText("Hide Me");
					
					if(popView.getVisibility() == View.VISIBLE){
						popView.setVisibility(View.GONE);
						flag_map = true;						
					}
				} else {
					mapController.setZoom(16);
					double lat, lng;
					
					try {
						lat = Double.parseDouble(getNormalNumberStr(ouroffice.getLat()));
						lng = Double.parseDouble(getNormalNumberStr(ouroffice.getLng()));
					} catch (Exception e) {
						lat = 0;
						lng = 0;
					}				
					
					GeoPoint t = new GeoPoint(
							(int) (1000000 * lat),
							(int) (1000000 * lng));
					mapController.animateTo(t);
					mapView.setSatellite(false);					
					btnShowMe.setText("Show Me");
					if(flag_map ==true){
						popView.setVisibility(View.VISIBLE);
						flag_map = false;
					}
				}
				bShowMe = !bShowMe;
	    	}
	    	
	    }
	};
	
	/**
	 * Item overlay backed by a plain list: callers add items through addOverlay, and the map reads
	 * them back through size and createItem.
	 */
	class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem>
	{

		private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
		private Drawable marker             = null;
		
		public CustomItemizedOverlay(Drawable defaultMarker)
		{
			super(defaultMarker);
			marker = defaultMarker;
		}

		public ArrayList<OverlayItem> getItems()
		{
			return items;
		}

		public void setItems(ArrayList<OverlayItem> items)
		{
			this.items = items;
		}

		public void addOverlay(OverlayItem item)
		{
			
			items.add(item);
			// populate must follow each change so the base class re-reads size() and createItem();
			// without it, a new item is neither drawn nor focusable.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i)
		{
			return items.get(i);
		}

		public int size()
		{
			return items.size();
		}
		
		@Override
		public void draw(Canvas canvas, com.google.android.maps.MapView mapView, boolean shadow)
		{
			super.draw(canvas, mapView, shadow);
			// Anchors the default marker's bottom-centre on its point, so the tip of the pin marks
			// the location.
			boundCenterBottom(marker);
		}
		
	}
	
	
	
    /**
     * Shared by both overlays. It hides the bubble on every focus change; if an item gained focus,
     * it fills the bubble with that item's title and snippet and pins the bubble to the item's
     * point.
     */
    private final ItemizedOverlay.OnFocusChangeListener onFocusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {
        public void onFocusChanged(final ItemizedOverlay overlay, final OverlayItem newFocus) {
        	if (popView != null) {
        		popView.setVisibility(View.GONE);
        	}
        	
        	if (newFocus != null ) {
        		// A null marker makes the item draw with its overlay's default marker.
        		newFocus.setMarker(null);
                // popView must already be attached to mapView with MapView.LayoutParams; initMap
                // does this before any focus change can occur.
                MapView.LayoutParams  mapLayoutParams = (MapView.LayoutParams) popView.getLayoutParams();
                mapLayoutParams.point = newFocus.getPoint();
                
            	TextView title = (TextView) popView.findViewById(R.id.map_bubbleTitle);
            	title.setText(newFocus.getTitle());             	
    			TextView desc = (TextView) popView.findViewById(R.id.map_bubbleText); 
    			ImageView floorImg = (ImageView) popView.findViewById(R.id.map_bubbleIcon); 
    			floorImg.setVisibility(View.VISIBLE);
    			floorImg.setImageDrawable(getResources().getDrawable(R.drawable.icon));
    			// The icon is hidden only for the current-location item, matched by hash code.
    			if(localItem!=null){
    				if(newFocus.hashCode() == localItem.hashCode()){
    					floorImg.setVisibility(View.GONE);
    				}
    			}

    			// A missing or empty snippet hides the description line. The office item's snippet
    			// is its phone number; the user item's snippet is empty.
    			if (newFocus.getSnippet() == null  || newFocus.getSnippet().length() == 0) {
    				desc.setVisibility(View.GONE);
    			} else {
    				desc.setVisibility(View.VISIBLE);
    				desc.setText(newFocus.getSnippet());
    			}

                mapView.setSatellite(false);
                mapView.updateViewLayout(popView, mapLayoutParams);
                popView.setVisibility(View.VISIBLE);
        	}
        	
        }
    };
	
	/**
	 * Dispatches by view id for the email, call and back buttons wired in setListener.
	 */
	View.OnClickListener ourOfficekListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_email:
				Intent mailTo=new Intent(OfficeDetails.this,MailToFriends.class);
				mailTo.putExtra("startEmailType", "startEmailByOfficeDetails");
				mailTo.putExtra("extraEmailAddress", ouroffice);
				startActivity(mailTo);
				break;
				
			case R.id.btn_call:
				
				AlertDialog.Builder dialog = new AlertDialog.Builder(getParent());
				dialog.setTitle("Alert");
				dialog.setMessage("Do you want to call " + ouroffice.getPhone() + " now?");
				dialog.setPositiveButton("Yes", 
					new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel://"+ouroffice.getPhone()));
							startActivity(call);
						}
					});
				dialog.setNegativeButton("No", null);
				dialog.show();
				break;
				
			case R.id.ouroffice_btn:
				onBackPressed();
			default:
				break;	
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.office_details);
		
		// Order matters: initData needs the views from initViews, and initMap reads ouroffice,
		// which initData creates.
		initViews();
		initData();
		setListener();
		initMap();
	}
	
	@Override
	public void initMap(){
		// The popup is inflated first because the focus listener and showMeOnMap both use it.
		popView 		= getLayoutInflater().inflate(R.layout.map_pop_view, null);
		mapView.setBuiltInZoomControls(false);
		mapView.displayZoomControls(false);
		mapController= mapView.getController();
		mapController.setZoom(16);
		mapView.setTraffic(false);
		mapView.setSatellite(false);
		mapView.setStreetView(false);
		
		// The current-location overlay is added only when a location is available; otherwise
		// localItem stays null, which the focus listener checks.
		my_location = getLocation();
		if (my_location != null) {
			double lat = my_location.getLatitude();
			double lng = my_location.getLongitude();
			
			GeoPoint geoPoint = new GeoPoint(
					(int) (1E6 * lat), // latitude
					(int) (1E6 * lng)); // longitude
			localItem = new OverlayItem(geoPoint, "Current Location", "");
			Drawable drawable= getResources().getDrawable(R.drawable.mylocation);
			
			CustomItemizedOverlay citem= new CustomItemizedOverlay(drawable);
			citem.setOnFocusChangeListener(onFocusChangeListener);
			
			localItem.setMarker(drawable);
			citem.addOverlay(localItem);
			
			mapView.getOverlays().add(citem);
		} 
		Drawable d = getResources().getDrawable(R.drawable.gps);
		CustomItemizedOverlay citem= new CustomItemizedOverlay(d);
		citem.setOnFocusChangeListener(onFocusChangeListener);

		double lat, lng;

        	try {
			lat = Double.parseDouble(getNormalNumberStr(ouroffice.getLat()));
			lng = Double.parseDouble(getNormalNumberStr(ouroffice.getLng()));
        	} catch (Exception e) {
        		lat = 0;
        		lng = 0;
        	}
		GeoPoint t = new GeoPoint(
				(int) (1000000 * lat),
				(int) (1000000 * lng));

		// When branch info exists, the marker title uses the branch address on two lines instead
		// of the address stored on ouroffice.
		String addrss = ouroffice.getAddress();
		
		if(branchinfo != null)
		{
        		addrss = branchinfo.getaddress1()+", "+branchinfo.getaddress2()+"\n"+branchinfo.gettown()+", "+branchinfo.getpostcode();
		}

		OverlayItem item_= new OverlayItem(t, addrss, ouroffice.getPhone());
		item_.setMarker(d);
		citem.addOverlay(item_);

		// The map starts centred on the office at zoom 16.
		mapController.setCenter(t);
		mapView.getOverlays().add(citem);
		// The bubble is attached with no point and bottom-centre alignment; the focus listener
		// sets its point and shows it, so it starts hidden.
		mapView.addView(popView, new MapView.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT,
							null, MapView.LayoutParams.BOTTOM_CENTER));

		popView.setVisibility(View.GONE);
		mapView.invalidate();
	}
	
	@Override
	public void initViews() {
		backgroundColor=(RelativeLayout) findViewById(R.id.RelativeLayout01);
		base_background = (LinearLayout)findViewById(R.id.base_background);
		logo = (ImageView)findViewById(R.id.ImageView01_barton);
		txtTitle = (TextView)findViewById(R.id.office_name);
		title_bar =(RelativeLayout)findViewById(R.id.title_bar_rl);
		txtAddress = (TextView)findViewById(R.id.office_address_txt);
		txtAddress.setTextSize(10);
		btnCall = (Button)findViewById(R.id.btn_call);
		btnEmail = (Button)findViewById(R.id.btn_email);
		mapView = (MyMapView)findViewById(R.id.office_mapview);		
		btnShowMe = (Button) findViewById(R.id.btn_show_me);

		back_button = (Button) findViewById(R.id.ouroffice_btn);
		
		// The back button is hidden, but keeps its space, when exactly one branch exists.
		if(Constants.branchlist != null && Constants.branchlist.size() == 1)
			back_button.setVisibility(View.INVISIBLE);
		else
			back_button.setVisibility(View.VISIBLE);

		// Theme from global settings: arrayImages indices 44, 33 and 55 supply the title-bar,
		// button and back-button backgrounds.
		if (Constants.g_setting != null) {
			logo.setImageDrawable(new BitmapDrawable(Constants.g_setting.bmpLogo));
			backgroundColor.setBackgroundColor(Constants.g_setting.nBgColor);
			base_background.setBackgroundColor(Constants.g_setting.nBgColor);

			txtTitle.setTextColor(Constants.g_setting.nHeaderTextColor);
			title_bar.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[44]));

			btnCall.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[33]));
			btnEmail.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[33]));
			btnShowMe.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[33]));
			txtAddress.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[33]));

			back_button.setTextColor(Constants.g_setting.nHeaderTextColor);
			back_button.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[55]));

		}
	}

	@Override
	public void setListener() {		
		btnCall.setOnClickListener(ourOfficekListener);
		btnEmail.setOnClickListener(ourOfficekListener);
		back_button.setOnClickListener(ourOfficekListener);
		btnShowMe.setOnClickListener(showMeOnMap);		
	}

	@Override
	public void initData() {
		bShowMe = true;
		// The branch is found by exact name match on the "OFFICE" extra; the first match wins.
		String office = getIntent().getStringExtra("OFFICE");

		boolean bExist = false;

		try
		{
			for (int i = 0; i < Constants.branchlist.size(); i++)
			{
				if(Constants.branchlist.get(i).getname().equals(office))
				{
					bExist = true;
					branchinfo = Constants.branchlist.get(i);
					break;
				}
			}

			if(bExist == false)
				super.onBackPressed();

			ouroffice = new Office();
			lat = "51.5424123";
			lng = "-1.9050998";
			
			// The one-line address drops the separator after an empty address2. If it is over 50
			// characters, the shown text switches to two lines, breaking after address2.
			office_add = branchinfo.getaddress1()+", "+branchinfo.getaddress2()+(branchinfo.getaddress2().equals("") ? "" : ", ")+branchinfo.gettown()+", "+branchinfo.getpostcode();
			int len = office_add.length();
			if(len > 50 || len == 0)
				txtAddress.setText( branchinfo.getaddress1()+", "+branchinfo.getaddress2()+"\n"+branchinfo.gettown()+", "+branchinfo.getpostcode());
			else
				txtAddress.setText(office_add);
			
			txtTitle.setText(branchinfo.getname());
			
			// Address for the Office bean: name, newline and address1, then address2 and postcode
			// only when non-empty; the town is left out.
			String address = branchinfo.getname() + "\n"+branchinfo.getaddress1();
			
			if (!branchinfo.getaddress2().equals(""))
				address = address +", "+branchinfo.getaddress2();
        		
			if (!branchinfo.getpostcode().equals(""))
				address = address +", "+branchinfo.getpostcode();
			
			// check database if there is latitude information
			if (branchinfo.getlatitude() == null || branchinfo.getlatitude().equals("") 
				|| branchinfo.getlatitude().equals(Double.toString(0)) 
				|| branchinfo.getlongitude() == null || branchinfo.getlongitude().equals("") 
				|| branchinfo.getlongitude().equals(Double.toString(0))) {

				// Create instance of GeoCoder
				Geocoder gc = new Geocoder(this);

				// Default value
				double lat = 0;
				double lng = 0;

				// Get location from address; a failed lookup keeps the fallback coordinates
				List<Address> locations = null;
				// Only the postcode is sent, and at most one result is requested.
				try {
					locations = gc.getFromLocationName(branchinfo.getpostcode(), 1);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Parse result if any
				if (locations != null && locations.size() > 0) {
					// Results are written back to the string fields; the local lat and lng shadow
					// those fields only inside this block.
					lat = locations.get(0).getLatitude();
					lng = locations.get(0).getLongitude();
					this.lat = Double.toString(lat);
					this.lng = Double.toString(lng);
				}

			} else {
				// Reached only when both stored values are non-null, non-empty and not the exact
				// string "0.0" that Double.toString(0) yields.
				this.lat = branchinfo.getlatitude();
				this.lng = branchinfo.getlongitude();
			}
			
			// Here lat and lng are the String fields again, so the Office receives whichever
			// source won above.
			ouroffice.setLat(lat);
			ouroffice.setLng(lng);
			ouroffice.setPhone(branchinfo.gettelephone());
			ouroffice.setAddress(address);			
        	ouroffice.setEmail(branchinfo.getemail());
			
			InputStream logo_input = getAssets().open("logo.png");			
			Bitmap office_image = BitmapFactory.decodeStream(logo_input);
			logo_input.close();
			
			ImageUtil.getRoundedCornerBitmap(office_image);
		} catch (IOException e) {
			e.printStackTrace();			
		}
	}

	/**
	 * Strips spaces, tabs and commas so Double.parseDouble accepts padded values; for example, "
	 * -1.905 0" becomes "-1.9050". A null argument throws, and each caller's catch turns that into
	 * 0,0.
	 */
	public String getNormalNumberStr(String tobeTurned)
	{
		tobeTurned = tobeTurned.replace(" ", "");
		tobeTurned = tobeTurned.replace("\t", "");
		tobeTurned = tobeTurned.replace(",", "");
		tobeTurned = tobeTurned.trim();
		return tobeTurned;
	}
}
