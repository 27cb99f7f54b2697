/*
 * Startup screen that loads the app's shared data before handing over to BottomTab. onCreate sets
 * portrait fullscreen, stores display metrics in Constants and reads a last known location. If a
 * network is available, it starts a worker thread. The worker reverse-geocodes the position and
 * fetches the settings feed; if settings arrive, it fetches branches, locations, adverts and the
 * vendor URL, then downloads images into static holders. The worker reaches the UI only through
 * m_handler: message 1 shows the splash and opens BottomTab, and message 2 shows a failure dialog.
 * The location listener keeps updating my_lat and my_lng until onDestroy removes it.
 */
package com.velbenor.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zentezo.bean.AdvertInfo;
import com.zentezo.bean.BrowserLog;
import com.zentezo.bean.SettingData;
import com.zentezo.constants.Constants;
import com.zentezo.httpclient.AsyncImageLoader;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.xmlparser.XmlPareser;
import com.brivovo.main.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Runs once at launch and finishes itself, either after starting BottomTab or from the OK of a
 * failure dialog.
 */
public class Main extends Activity {

	// init Values ..
	protected Bitmap bmp;
	/**
	 * Written on the worker thread by loadSplashImage and read on the UI thread after message 1;
	 * it stays null if both download attempts fail, and then no background is set.
	 */
	private Bitmap m_bmpSplash;

	private ImageView m_imageSplash;
	private RelativeLayout m_layoutLoading;

	/**
	 * Start at 0 and are overwritten by getLocation and by every locationListener callback;
	 * getAddress reads whatever they hold when it runs.
	 */
	public double my_lat = 0;
	public double my_lng = 0;
	Location my_location;
	/**
	 * Set only when geocoding returns at least one address; otherwise they stay null when the
	 * stats URL is built.
	 */
	private String town = null;
	private String country = null;

	/**
	 * Back is ignored on the splash screen
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onDestroy() {
		// Removes the listener registered in getLocation, so fixes stop arriving after this
		// activity is gone.
		super.onDestroy();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which comes later in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // getLocation must run before getAddress (on the worker thread below), which reads my_lat
        // and my_lng. With no last known location both stay 0 and the lookup runs on 0, 0.
        getLocation();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display dispDefault = wm.getDefaultDisplay();
		DisplayMetrics dispMetrics = new DisplayMetrics();
		dispDefault.getMetrics(dispMetrics);
		// Density and screen size go into shared static fields so other screens can read them.
		Constants.fDensity = dispMetrics.density;
		Constants.displayWidth = dispDefault.getWidth();
		Constants.displayHeight = dispDefault.getHeight();

		setContentView(R.layout.main);

		// Loading progress wheel

		m_imageSplash = (ImageView) findViewById(R.id.splash_image);
		m_layoutLoading = (RelativeLayout) findViewById(R.id.splash_loading_layout);
		// Getting values from API

		if (!checkInternetConnection())

		{
			// Without a network the worker never starts and m_handler gets no message, so the app
			// can only close from this dialog's OK.
			showMessage("App Initialisation ",
					" Sorry, we were unable to download the data for this app at this time. Please try restarting the app later.");
		} else {
			// Network, XML and image work runs off the main thread; results reach the UI only
			// through m_handler.
			new Thread()
			{

				@Override
				public void run() {
					try
					{
						// Geocoder lookups block, so this runs on the worker rather than in
						// onCreate.
						getAddress();

						HttpConnectionUtil conn = new HttpConnectionUtil();
						XmlPareser xmlParser = new XmlPareser(conn);

						try
						{
							// init Setting data..
							Constants.g_setting = xmlParser.getSettingData();

							// A null settings result is handled the same way as a thrown feed
							// error.
							if (Constants.g_setting == null)
							{
								// Message 2 shows the failure dialog, whose OK closes the app.
								m_handler.sendEmptyMessage(2);
							}
							else
							{
							    // The four feed fetchers below each catch their own IO and parse
							    // errors, so one failed feed leaves its target unchanged and
							    // loading carries on.
							    Log.i("Setting Data is not Null", "This was for the testuing only");
								// Get Branches
								getBranchData();
								// Get the Location information
								getLocationsData();
								// Get Advertisment information
								getAdvertData();
								// Get Vendor
								getVendorUrl();
								// Set URL
								initSettingUrl();

								// load Image
								loadImages();
								// loadImages must finish first, because loadSplashImage ends by
								// sending message 1, which opens BottomTab.
								loadSplashImage();
                                String logUrl = "http://www.app-maker.example/feed/stats_log_property_openapp.php?agent_id=768";

								// The stats call is made only when strInclStats equals "1", and it
								// runs after message 1 is already queued, so it overlaps the
								// switch to the next screen.
								if (Constants.g_setting.strInclStats.equals("1"))
								{
									Constants.logOnFirstPage(logUrl + "&source=Android" + "&town=" + Uri.encode(town) + "&country=" + Uri.encode(country));
								}
							}

						}
						catch (IOException e)
						{
							// A feed that fails ends in the failure dialog too.
							e.printStackTrace();
							m_handler.sendEmptyMessage(2);
						}
						catch (XmlPullParserException e)
						{
							e.printStackTrace();
							m_handler.sendEmptyMessage(2);
						}

					}
					catch (Exception e)
					{
						// Any other exception from the steps above also ends in message 2.
						e.printStackTrace();
						m_handler.sendEmptyMessage(2);
					}
				}
			}.start();
		}

	}

    /**
     * Looks up at most one address for my_lat and my_lng and keeps its locality and country name;
     * on an IOException or an empty result, town and country keep their earlier values.
     */
    public void getAddress(){

        Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = gcd.getFromLocation(my_lat, my_lng, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (addresses != null && addresses.size() > 0)
        {

            town = addresses.get(0).getLocality();
            country = addresses.get(0).getCountryName();

            // Used only for the debug log below.
            String add = town + ", " + country;

            Log.d("My Address is ", add);
        }

    }


	/**
	 * Prefers the GPS last known fix and falls back to the network one, then asks for updates from
	 * that same provider with a 10 ms minimum interval and a 10 m minimum distance.
	 */
	private void getLocation()
	{
		LocationManager lmg = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		my_location = lmg.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (my_location == null)
		{
			my_location = lmg.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			// Updates are requested even when no network fix exists yet, so the listener can fill
			// in the coordinates later, possibly after getAddress has already run on 0, 0.
			lmg.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10, 10, locationListener);
			if (my_location != null)
			{
				my_lat = my_location.getLatitude();
				my_lng = my_location.getLongitude();
            }
		}
		else
		{
			lmg.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10, 10, locationListener);

			my_lat = my_location.getLatitude();
			my_lng = my_location.getLongitude();

		}
	}
	/**
	 * Copies each new fix into my_location and the coordinates; the three provider callbacks only
	 * log.
	 */
	private final LocationListener locationListener = new LocationListener()
	{

		public void onLocationChanged(Location location)
		{
			Log.e("LOCATION", "onLocationChanged");
			if (my_location == null)
			{
				// The copy constructor keeps my_location separate from the object passed in; later
				// fixes are copied into it with set.
				my_location = new Location(location);
			}
			else
			{
				my_location.set(location);
			}
			my_lat = location.getLatitude();
			my_lng = location.getLongitude();

		}

		public void onProviderDisabled(String provider)
		{
			Log.e("LOCATION", "onProviderDisabled");
		}

		public void onProviderEnabled(String provider)
		{
			Log.e("LOCATION", "onProviderEnabled");
		}

		public void onStatusChanged(String provider, int status, Bundle extras)
		{
			Log.e("LOCATION", "onStatusChanged");
		}
	};


	// set the URLs and feedback address from the settings
	public void initSettingUrl()
	{
		// Does nothing without settings; otherwise copies five setting strings into shared
		// Constants fields, with the feedback address going to TO.
		if (Constants.g_setting == null) { return; }

		Constants.AUDIOSTREAM_URL = Constants.g_setting.strRadioUrl;
		Constants.TO = Constants.g_setting.strFeedbackEmailAddress;
		Constants.POWERED_BY_URL = Constants.g_setting.strPoweredBy;
		Constants.FACEBOOK_URL = Constants.g_setting.strFacebookLink;
		Constants.TWITTER_URL = Constants.g_setting.strTwitterLink;

	}

	public void getAdvertData()
	{
		HttpConnectionUtil conn = new HttpConnectionUtil();
		XmlPareser xmlParser = new XmlPareser(conn);
		// On an IO or parse error, advertlist keeps whatever value it held before.
		try
		{

			Constants.advertlist = xmlParser.getAdvertInfo();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
	}

	public void getVendorUrl()
	{
		HttpConnectionUtil conn = new HttpConnectionUtil();
		XmlPareser xmlParser = new XmlPareser(conn);
		// On failure VENDOR_URL is left unchanged.
		try
		{

			Constants.VENDOR_URL = xmlParser.getVendorUrl();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
	}


	// Get LOcation from the xml data
	public void getLocationsData()
	{
		HttpConnectionUtil conn = new HttpConnectionUtil();
		XmlPareser xmlParser = new XmlPareser(conn);

		try
		{
			ArrayList<String> strLocations;

			strLocations = xmlParser.getLocationDatas();
			// The array is two slots longer than the feed list: slots 0 and 1 hold the fixed
			// choices and feed entry i goes to slot i + 2, so 3 feed locations give a 5-element
			// array.
			BrowserLog.LOCATION = new String[strLocations.size() + 2];

			BrowserLog.LOCATION[0] = "Show all";
			BrowserLog.LOCATION[1] = "Near me";
			if (strLocations.size() > 0)
			{
				for (int i = 0; i < strLocations.size(); i++)
				{
					BrowserLog.LOCATION[i + 2] = strLocations.get(i);

				}

				// Empties the returned list after copying; the array already holds its own
				// references to the strings.
				strLocations.removeAll(strLocations);
			}

		}
		catch (IOException e)
		{
			// When the feed fails, only the two fixed choices remain.
			BrowserLog.LOCATION = new String[2];
			BrowserLog.LOCATION[0] = "Show all";
			BrowserLog.LOCATION[1] = "Near me";
			e.printStackTrace();
		}
		catch (XmlPullParserException e)
		{
			BrowserLog.LOCATION = new String[2];
			BrowserLog.LOCATION[0] = "Show all";
			BrowserLog.LOCATION[1] = "Near me";
			e.printStackTrace();
		}
	}

	// Get the data from the Branches
	public void getBranchData()
	{
		HttpConnectionUtil conn = new HttpConnectionUtil();
		XmlPareser xmlParser = new XmlPareser(conn);

		try
		{
			// On an IO or parse error, branchlist keeps its previous value.
			Constants.branchlist = xmlParser.getBranches();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
	}

	public boolean checkInternetConnection()
	{
		// Returns true only when an active network exists and reports itself available; whether
		// the feed servers answer is not checked.
		ConnectivityManager cmg = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo active_netInfo = cmg.getActiveNetworkInfo();
		if (active_netInfo != null && active_netInfo.isAvailable())
		{ return true; }

		return false;
	}

	public void showMessage(String title, String msg)
	{
		// The OK button both dismisses the dialog and finishes the activity; like any dialog, it
		// must be shown from the UI thread, as onCreate does.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				dialog.dismiss();

				Main.this.finish();

			}
		});

		final Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Description : help to load Splash image
	 * 
	 * 
	 */

	public void loadSplashImage()
	{

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display dispDefault = wm.getDefaultDisplay();

		// Asks for a splash image sized to the display in pixels; for example, a 480x800 display
		// appends &width=480&height=800.
		String strUrl = String.format("%s&file=%s&width=%d&height=%d", Constants.g_setting.strSplashIphoneAndroidUrl,
				Constants.g_setting.strSplashIphoneAndroidImg, dispDefault.getWidth(), dispDefault.getHeight());

		try{
			m_bmpSplash = AsyncImageLoader.downloadBitmap(strUrl);

		}catch(Exception ex){
			ex.printStackTrace();
		}

		// One retry if the first attempt returned null or threw.
		if(m_bmpSplash == null){
			try{
				m_bmpSplash = AsyncImageLoader.downloadBitmap(strUrl);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}

		// Message 1 is sent whether or not a bitmap was obtained; the handler sets the background
		// only when it is non-null.
		m_handler.sendEmptyMessage(1);

	}

	/**
	 * Description : help to load all Images
	 * 
	 * 
	 */

	public void loadImages()
	{
		String strUrl = String.format("%s&file=%s", Constants.g_setting.strLogoImgUrl, Constants.g_setting.strLogoImg);
		String strIconUrl = String.format("%s&file=%s", Constants.g_setting.strIconImgUrl, Constants.g_setting.strIconImg);
		// The advert image URL comes from static AdvertInfo fields rather than from the settings.
		String advertImgUrl = String.format("%s&file=%s", AdvertInfo.images_url, AdvertInfo.advertImg);
		HttpConnectionUtil conn = new HttpConnectionUtil();
		try{
			// An exception here skips the remaining downloads in this block; the null checks below
			// retry any image still missing.
			Constants.g_setting.bmpLogo = AsyncImageLoader.downloadBitmap(strUrl);
			Constants.g_setting.advertImage = AsyncImageLoader.downloadBitmap(advertImgUrl);
			Constants.g_setting.iconLogo = AsyncImageLoader.downloadBitmap(strIconUrl);
		}catch(Exception ex){
		}

		// Each image gets one retry.
		if(Constants.g_setting.bmpLogo == null){
			try{
				Constants.g_setting.bmpLogo = AsyncImageLoader.downloadBitmap(strUrl);

			}catch(Exception ex){
			}
		}
		if(Constants.g_setting.advertImage == null){
			try{
				Constants.g_setting.advertImage = AsyncImageLoader.downloadBitmap(advertImgUrl);

			}catch(Exception ex){
			}
		}
		if(Constants.g_setting.iconLogo==null){
			try{
				Constants.g_setting.iconLogo = AsyncImageLoader.downloadBitmap(strIconUrl);
			}catch(Exception ex){
			}
		}


		// Sized by IMAGE_NAMES, but only the indices listed in IMAGE_FIRST_INDEX are filled; every
		// other slot stays null.
		Constants.g_setting.arrayImages = new Bitmap[SettingData.IMAGE_NAMES.length];
		Bitmap bmp = null;

		int nCount = SettingData.IMAGE_FIRST_INDEX.length;

		String strRoot = Constants.g_setting.strButtonsColorSet;

		// After this trim and the cut below, strRoot is the parent folder with a trailing slash:
		// "a/sets/blue/" becomes "a/sets/blue" and then "a/sets/". With no slash at all, strRoot
		// becomes empty.
		if (strRoot.endsWith("/"))
		{
			strRoot = strRoot.substring(0, strRoot.length() - 1);
		}

		strRoot = strRoot.substring(0, strRoot.lastIndexOf("/") + 1);

		// Replaced by the app's own package name unless the lookup throws; downloadAndSaveImage
		// receives it.
		String packagename = "com.data.android.buttons";
		try
		{
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			packagename = info.packageName;

		}
		catch (Exception e)
		{

		}
		for (int i = 0; i < nCount; i++)
		{

			// The index decides the folder: this group uses the footer color, 34 to 39 the footer
			// text color, and the third group the header color, each under strRoot; any other
			// index is fetched straight from strButtonsColorSet. The groups share no index, so
			// their order does not matter.
			if (SettingData.IMAGE_FIRST_INDEX[i] == 46 || SettingData.IMAGE_FIRST_INDEX[i] == 48 || SettingData.IMAGE_FIRST_INDEX[i] == 50 || SettingData.IMAGE_FIRST_INDEX[i] == 57 || SettingData.IMAGE_FIRST_INDEX[i] == 45)
			{
				strUrl = String.format("%s/%s", strRoot + Constants.g_setting.strFooterColor + "/", SettingData.IMAGE_NAMES[SettingData.IMAGE_FIRST_INDEX[i]]);
			}
			else if (SettingData.IMAGE_FIRST_INDEX[i] >= 34 && SettingData.IMAGE_FIRST_INDEX[i] <= 39)
			{
				strUrl = String.format("%s/%s", strRoot + Constants.g_setting.strFooterTextColor + "/", SettingData.IMAGE_NAMES[SettingData.IMAGE_FIRST_INDEX[i]]);
			}
			else if (SettingData.IMAGE_FIRST_INDEX[i] == 44 || SettingData.IMAGE_FIRST_INDEX[i] == 47 || SettingData.IMAGE_FIRST_INDEX[i] == 49 || SettingData.IMAGE_FIRST_INDEX[i] == 51 || SettingData.IMAGE_FIRST_INDEX[i] == 55 || SettingData.IMAGE_FIRST_INDEX[i] == 56
					| (SettingData.IMAGE_FIRST_INDEX[i] >= 58 & SettingData.IMAGE_FIRST_INDEX[i] <= 62))
			{
				strUrl = String.format("%s/%s", strRoot + Constants.g_setting.strHeaderColor + "/", SettingData.IMAGE_NAMES[SettingData.IMAGE_FIRST_INDEX[i]]);
			}
			else
			{
				strUrl = String.format("%s/%s", Constants.g_setting.strButtonsColorSet, SettingData.IMAGE_NAMES[SettingData.IMAGE_FIRST_INDEX[i]]);
			}

			// Slots 52 and 53 are composed from slots 50, 36 and 39 when those are already loaded,
			// which depends on their earlier position in IMAGE_FIRST_INDEX; otherwise they are
			// downloaded like the rest.
			if (SettingData.IMAGE_FIRST_INDEX[i] == 52 || SettingData.IMAGE_FIRST_INDEX[i] == 53)
			{
				boolean bSuccess = drawRadioBitmap();
				if (bSuccess)
				{
					continue;
				}
			}

			bmp = null;
			try{
				// Tries conn's download-and-save first, then a plain download; bmp stays null if
				// both fail.
				bmp = conn.downloadAndSaveImage(strUrl, packagename);
			}catch(Exception ex){
			}
			if(bmp==null){
				try{
					bmp = AsyncImageLoader.downloadBitmap(strUrl);

				}catch(Exception ex){
				}
			}

			// Indices 46 to 49, and 59 and 60 below, get a one-pixel black line on their right
			// edge; a null bmp stays null.
			if (SettingData.IMAGE_FIRST_INDEX[i] >= 46 && SettingData.IMAGE_FIRST_INDEX[i] <= 49)
			{
				bmp = drawSeperator(bmp);
			}

			if (SettingData.IMAGE_FIRST_INDEX[i] == 59 || SettingData.IMAGE_FIRST_INDEX[i] == 60)
			{
				bmp = drawSeperator(bmp);
			}
			// Slots are filled by index rather than by loop position, so IMAGE_FIRST_INDEX may
			// list indices in any order.
			Constants.g_setting.arrayImages[SettingData.IMAGE_FIRST_INDEX[i]] = bmp;
		}
	}

	/**
	 * Builds two new bitmaps the size of slot 50: slot 52 gets slot 39 centered on it and slot 53
	 * gets slot 36. Integer division does the centering, so a 100x40 background and a 30x30 icon
	 * put the icon at (35, 5). Returns false if any source is null or drawing throws.
	 */
	public boolean drawRadioBitmap()
	{
		boolean bSuccess = true;
		if (Constants.g_setting.arrayImages[36] == null || Constants.g_setting.arrayImages[39] == null || Constants.g_setting.arrayImages[50] == null) { return false; }

		try
		{
			Bitmap bmpBg = Constants.g_setting.arrayImages[50];
			Constants.g_setting.arrayImages[52] = Bitmap.createBitmap(bmpBg.getWidth(), bmpBg.getHeight(), Bitmap.Config.ARGB_8888);
			Constants.g_setting.arrayImages[53] = Bitmap.createBitmap(bmpBg.getWidth(), bmpBg.getHeight(), Bitmap.Config.ARGB_8888);

			Canvas cStart = new Canvas(Constants.g_setting.arrayImages[52]);
			Canvas cPause = new Canvas(Constants.g_setting.arrayImages[53]);

			cStart.drawBitmap(bmpBg, 0f, 0f, null);
			cPause.drawBitmap(bmpBg, 0f, 0f, null);

			cStart.drawBitmap(Constants.g_setting.arrayImages[39], (bmpBg.getWidth() - Constants.g_setting.arrayImages[39].getWidth()) / 2, (bmpBg.getHeight() - Constants.g_setting.arrayImages[39].getHeight()) / 2, null);
			cPause.drawBitmap(Constants.g_setting.arrayImages[36], (bmpBg.getWidth() - Constants.g_setting.arrayImages[36].getWidth()) / 2, (bmpBg.getHeight() - Constants.g_setting.arrayImages[36].getHeight()) / 2, null);
		}
		catch (Exception e)
		{
			bSuccess = false;
		}

		return bSuccess;
	}

	/**
	 * Returns a copy of bmpOrigin with a black line down its last pixel column, so a
	 * 120-pixel-wide input gets the line at x = 119. Returns null for null input, and also null if
	 * creating the copy throws.
	 */
	public static Bitmap drawSeperator(Bitmap bmpOrigin)
	{
		Bitmap bmp = null;

		if (bmpOrigin == null) { return bmp; }

		try
		{
			bmp = Bitmap.createBitmap(bmpOrigin.getWidth(), bmpOrigin.getHeight(), Bitmap.Config.ARGB_8888);

			Canvas c = new Canvas(bmp);

			c.drawBitmap(bmpOrigin, 0f, 0f, null);

			Paint p = new Paint();
			p.setColor(Color.BLACK);
			c.drawLine(bmp.getWidth() - 1, 0, bmp.getWidth() - 1, bmp.getHeight(), p);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return bmp;
	}

	/**
	 * Runs when the startup loading has finished or failed
	 */
	public Handler m_handler = new Handler() {
		// The handler is created while the activity is constructed on the main thread, so these
		// messages run there and may touch views.
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Message 2 shows the failure dialog and returns before the navigation below; its Ok
			// finishes the activity.
			if (msg.what == 2)
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(Main.this);
				dialog.setTitle("App Initialisation");
				dialog.setMessage("Sorry, we are unable to download the data for this app at this time.  Please try restarting the app later.");
				dialog.setIcon(android.R.drawable.ic_dialog_info);
				dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Main.this.finish();
					}
				});
				dialog.show();
				return;
			}

			else if (msg.what == 1)// Loading image success
			{
				// hide the progress wheel
				m_layoutLoading.setVisibility(View.GONE);
				// Show the background Image
				if (m_bmpSplash != null)
					m_imageSplash.setBackgroundDrawable(new BitmapDrawable(m_bmpSplash));
			}
			// start Home tab activity

			Intent intent = new Intent(Main.this, BottomTab.class);
			// Any message other than 2 reaches here; message 1 has first hidden the loading wheel
			// and set the splash background.
			startActivity(intent);

			Main.this.finish();

			// Called after startActivity and finish so that the fade animations apply to this
			// switch.
			overridePendingTransition(R.anim.fade_hold, R.anim.fade);
		}
	};

}
