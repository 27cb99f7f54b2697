/*
 * Shows the details of one property item: its address, price, status, bedrooms and description, a
 * swipeable picture gallery, a small map and buttons that log a statistics hit, then open other
 * screens, add the item to favourites, call or email the agent, or share the listing. onCreate
 * runs initViews, initData and setListener in that order. initData starts downloadThread, which
 * fills bitmapList one picture at a time and messages downloadHandler so the gallery and its dot
 * indicators grow on the UI thread. A second worker resolves missing coordinates, then sends
 * message 1 to mHandler so initMap builds the overlays only after the item has a position. Shared
 * mutable state, including the static myScreenshot and the toggle flag bShowMe, links the gallery,
 * map and sharing paths.
 */
package com.zentezo.ui.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.twitter.PrepareRequestTokenActivity;
import com.android.twitter.TwitterUtils;
import com.zentezo.bean.Item;
import com.zentezo.bean.TwitterInfo;
import com.zentezo.constants.Constants;
import com.zentezo.db.Dao;
import com.zentezo.httpclient.AsyncImageLoader;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.map.GoogleMap;
import com.zentezo.ui.basic.BasicMapUI;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.ui.office.MyMapView;
import com.zentezo.util.GHGalleryDetail;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.harrison.lee.twitpic4j.TwitPic;
import com.harrison.lee.twitpic4j.TwitPicResponse;
import com.harrison.lee.twitpic4j.exception.TwitPicException;
import com.brivovo.main.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ItemDetails extends BasicMapUI {
	private RelativeLayout titleBG;

	private TextView titleText;

	private HttpConnectionUtil conn;

	private BaseAdapter adapter;

	private View popView;

	private ProgressBar loadingImage;

	/**
	 * Written by downloadThread: true after a successful download, false when there are no URLs or
	 * a check or download fails; gallery selection only updates selectedImageUrl while it is true.
	 */
	private boolean imageEnable;

	private Intent intent;

	/**
	 * Only set when getLocation returns a location; the focus listener compares against it to hide
	 * the thumbnail in the bubble for the device's own position.
	 */
	private OverlayItem localItem;

	private Button countsBtn, mapBtn, viewingRequestBtn, takeMeThere, EPCBtn,
			toFavouritesBtn, floorplanBtn, sharebtn;

	private MapController mapController;

	private TextView roomInfoTxt, priceTxt, stateTxt, bedroomInfoTxt,
			descriptionTxt;

	private MyGallery myGallery;

	private LinearLayout loadStateLayout;

	public Button btnCallAgent;

	public Button btnEmailAgent;

	/**
	 * Holds one "big" image URL per picture, built by getNrofPicUrlList; index i lines up with
	 * bitmapList index i because downloadThread appends in URL order.
	 */
	private List<String> nrofPicUrlList;

	/**
	 * Taken from Item.getNewItem in initData; most methods dereference it without a null check, so
	 * the screen expects an item to be present.
	 */
	private Item itemSelected;
	public static SharedPreferences prefs;
	private String twitterMessage;
	public String tmsg;
	private String fileName;
	/**
	 * Static, so it is shared by every instance; initData clears it, downloadThread then stores
	 * the first downloaded picture, and the share paths write it to external storage as a PNG.
	 */
	public static Bitmap myScreenshot = Constants.g_setting.bmpLogo;
	/**
	 * Synchronized because downloadThread appends from a background thread while the adapter and
	 * listeners read it on the UI thread.
	 */
	public List<Bitmap> bitmapList;
	public String selectedImageUrl;

	public static boolean twitterfirst_flag = false;
	public static int title_flag = 0;
	public AlertDialog.Builder builder;
	/**
	 * Created on the UI thread with the activity, so sendTweet's worker thread can post toasts
	 * back through it.
	 */
	private final Handler mTwitterHandler = new Handler();
	private ProgressDialog progressDialog = null;
	private Button smsbtn = null;
	private Button facebookbtn = null;
	private Button twitterbtn = null;
	private Button friendbtn = null;
	private Button cancelbtn = null;
	private Button btnShowMe;
	public MyMapView mapView;
	private Drawable floorplanDrawable = null;
	private Drawable epcDrawable = null;
	private ImageView floorplanImageView = null;
	/**
	 * Copied from the "action" intent extra in initData; value 2 makes the back button read "N
	 * found", and it is forwarded to the map and viewing request screens.
	 */
	private int action = 0;

	/**
	 * Sends a statistics hit only when the settings flag strInclStats is "1"; a null logType logs
	 * the detail view itself, any other value logs that named action. The request runs
	 * synchronously on the calling thread, which for initData and the click listener is the UI
	 * thread, and any failure is swallowed.
	 */
	private void logDetailAction(String logType) {
		String logUrl;
		if (itemSelected == null || Constants.g_setting == null
				|| Constants.g_setting.strInclStats == null
				|| !Constants.g_setting.strInclStats.equals("1"))
			return;
		if (logType == null)
			logUrl = Constants.getDetailLogUrl(itemSelected.getPID());
		else
			logUrl = Constants.getDetailActionLogUrl(itemSelected.getPID(),
					logType);

		// The guard above has already returned unless the flag is "1", so the source suffix is
		// appended to every URL that reaches this point.
		if (Constants.g_setting.strInclStats.equals("1"))
			logUrl += "&source=Android";

		if (logUrl != null && conn != null) {
			try {
				Log.i("log url = ", logUrl);
				InputStream is = conn.getInputStream(logUrl);
				// The hit itself is what matters; only up to five bytes of the reply are read and
				// then the stream is closed without looking at them.
				byte[] data = new byte[5];
				is.read(data);
				is.close();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void initMap() {
		LayoutInflater inflate = getLayoutInflater();
		popView = inflate.inflate(R.layout.map_pop_view, null);
		mapView.setBuiltInZoomControls(true);
		mapView.displayZoomControls(true);

		mapController = mapView.getController();
		mapController.setZoom(16);

		mapView.setTraffic(false);
		mapView.setSatellite(false);
		mapView.setStreetView(false);

		double lat, lng;
		my_location = getLocation();

		if (my_location != null) {
			lat = my_location.getLatitude();
			lng = my_location.getLongitude();
			// GeoPoint takes microdegrees, so a latitude of 51.5 becomes 51500000.
			GeoPoint geoPoint = new GeoPoint((int) (lat * 1e6),
					(int) (lng * 1e6));

			localItem = new OverlayItem(geoPoint, "Current Location", "");
			Drawable drawable = this.getResources().getDrawable(
					R.drawable.mylocation);
			CustomItemizedOverlay citem = new CustomItemizedOverlay(drawable);
			citem.setOnFocusChangeListener(onFocusChangeListener);
			localItem.setMarker(drawable);
			citem.addOverlay(localItem);
			mapView.getOverlays().add(citem);
		}

		Drawable d = this.getResources().getDrawable(R.drawable.gps);
		CustomItemizedOverlay citem = new CustomItemizedOverlay(d);
		citem.setOnFocusChangeListener(onFocusChangeListener);
		lat = lng = 0;

		// Any parse failure ends at (0,0): longitude is only parsed after latitude succeeds, it
		// starts at 0, and the catch zeroes latitude.
		try {
		
			lat = Double.parseDouble(getNormalNumberStr(itemSelected
					.getLatitude()));
			lng = Double.parseDouble(getNormalNumberStr(itemSelected
					.getLongitude()));
		} catch (Exception e) {
			lat = 0;
		}

		GeoPoint t = new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6));

		String strBedrooms = "";
		// For style "LAND" the text is just "Land"; otherwise, for example, age "New" with BD "3"
		// gives "New, 3 Bedrooms", and an empty age with BD "0" gives an empty string.
		if (itemSelected.getProperty_style().equals("LAND"))
			strBedrooms = "Land";
		else {
			if (!itemSelected.getProperty_age().equals(""))
				strBedrooms += itemSelected.getProperty_age() + ", ";
			if (!itemSelected.getBD().equals("0"))
				strBedrooms += itemSelected.getBD() + " Bedrooms";
		}

		String strAddress = itemSelected.getStreetAddress();

		OverlayItem item_ = new OverlayItem(t, strAddress, itemSelected
				.getCUR()
				+ Constants.getPriceNeeded(itemSelected,
						itemSelected.getPR(), Constants.isRent(itemSelected))
				+ "\n" + strBedrooms);
		item_.setMarker(d);
		citem.addOverlay(item_);
		mapController.setCenter(t);
		mapView.getOverlays().add(citem);
		// The bubble is anchored bottom-centre on a map point; its point is filled in later by the
		// focus listener before it is shown.
		mapView.addView(popView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.GONE);
		mapView.invalidate();		
		
	}

//////Zoom level changes///////////
	@Override
	public void onAttachedToWindow() {
		// Re-applies the current Show Me state when the window is attached, without flipping
		// bShowMe. It returns early while initMap has not yet run, since mapController is only set
		// there. When bShowMe is false it fits both points; otherwise it recentres on the property
		// at zoom 16.
		super.onAttachedToWindow();
		if (mapController == null || itemSelected == null)
			return;

		if (!bShowMe) {
			double lat, lng;
			lat = 0;
			lng = 0;
			try {
				lat = Double.parseDouble(getNormalNumberStr(itemSelected
						.getLatitude()));
				lng = Double.parseDouble(getNormalNumberStr(itemSelected
						.getLongitude()));
			} catch (Exception e) {
				lat = 0;
			}
			double currentlat = 0;
			double currentlng = 0;
			if (my_location != null) {
				currentlat = my_location.getLatitude();
				currentlng = my_location.getLongitude();
			}

			double minLat;
			double maxLat;
			if (lat > currentlat) {
				minLat = currentlat;
				maxLat = lat;
			} else {
				minLat = lat;
				maxLat = currentlat;
			}

			double minLng;
			double maxLng;
			if (lng > currentlng) {
				minLng = currentlng;
				maxLng = lng;
			} else {
				minLng = lng;
				maxLng = currentlng;
			}

			// Span is the absolute difference in microdegrees and the centre is the midpoint; for
			// a property at 51.5,-0.1 and the device at 51.4,-0.2 the span is 100000 by 100000 and
			// the centre is 51450000,-150000. With no known location the device side is 0,0.
			mapController.zoomToSpan((int) ((maxLat - minLat) * 1E6),
					(int) ((maxLng - minLng) * 1E6));
			mapController.animateTo(new GeoPoint(
					(int) ((maxLat + minLat) * 1E6) / 2, (int) ((maxLng + minLng) * 1E6) / 2));

			btnShowMe.setText("Hide Me");
		} else {

			mapController.setZoom(16);
			double lat, lng;
			lat = 0;
			lng = 0;

			try {
				
				lat = Double.parseDouble(getNormalNumberStr(itemSelected
						.getLatitude()));
				lng = Double.parseDouble(getNormalNumberStr(itemSelected
						.getLongitude()));
			} catch (Exception e) {
				lat = 0;
			}

			GeoPoint t = new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6));

			mapController.setCenter(t);
			mapController.animateTo(t);
			btnShowMe.setText("Show Me");

		}
	}

	/**
	 * Strips spaces, tabs and commas, then trims, so " 51.5,\t" becomes "51.5"; callers wrap the
	 * following parseDouble in try blocks.
	 */
	public String getNormalNumberStr(String tobeTurned) {
		return tobeTurned.replace(" ", "").replace("\t", "").replace(",", "")
				.trim();
	}

	@Override
	public void initViews() {
		if (Constants.g_setting != null) {
			titleBG = (RelativeLayout) findViewById(R.id.item_details_rl);
			titleText = (TextView) findViewById(R.id.text);
			titleText.setTextColor(Constants.g_setting.nHeaderTextColor);

			countsBtn = (Button) findViewById(R.id.counts_btn);
			mapBtn = (Button) findViewById(R.id.map_btn);
			btnShowMe = (Button) findViewById(R.id.btn_item_show_me);
			roomInfoTxt = (TextView) findViewById(R.id.room_info_txt);
			roomInfoTxt.setTextColor(Constants.g_setting.nTextPageColor);

			priceTxt = (TextView) findViewById(R.id.price_txt);
			priceTxt.setTextColor(Constants.g_setting.nTextPageColor);

			stateTxt = (TextView) findViewById(R.id.state_txt);
			stateTxt.setTextColor(Constants.g_setting.nTextPageColor);

			bedroomInfoTxt = (TextView) findViewById(R.id.bedroom_info_txt);
			bedroomInfoTxt.setTextColor(Constants.g_setting.nTextPageColor);

			descriptionTxt = (TextView) findViewById(R.id.description_txt);
			descriptionTxt.setTextColor(Constants.g_setting.nTextPageColor);
		}
		viewingRequestBtn = (Button) findViewById(R.id.view_request_btn);
		takeMeThere = (Button) findViewById(R.id.take_me_there_btn);
		EPCBtn = (Button) findViewById(R.id.EPC_btn);
		toFavouritesBtn = (Button) findViewById(R.id.to_favourites_btn);

		myGallery = (MyGallery) findViewById(R.id.hourse_pics_gallery);

		loadStateLayout = (LinearLayout) findViewById(R.id.load_state_layout);

		sharebtn = (Button) findViewById(R.id.sharebtn);
		mapView = (MyMapView) findViewById(R.id.item_mapview);
		floorplanBtn = (Button) findViewById(R.id.floorplan_btn);
		btnShowMe = (Button) findViewById(R.id.btn_item_show_me);
		btnCallAgent = (Button) findViewById(R.id.Callagent);
		btnEmailAgent = (Button) findViewById(R.id.Emailagent);



		try {
			if (Constants.g_setting != null) {
				// The share button is hidden unless property sharing is switched on with the value
				// "1".
				if(!Constants.g_setting.strInclPropertySharing.equals("1")){
					sharebtn.setVisibility(View.GONE);
				}
				floorplanBtn.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[70]));

				viewingRequestBtn.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[71]));
				EPCBtn.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[67]));
				takeMeThere.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[73]));
				toFavouritesBtn.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[69]));
				sharebtn.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[72]));
				btnCallAgent.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[64]));
				btnEmailAgent.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[79]));
				countsBtn.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[55]));
				countsBtn
						.setTextColor(Constants.g_setting.nHeaderTextColor);
				titleBG.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[44]));
				mapBtn.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[58]));
				mapBtn.setTextColor(Constants.g_setting.nHeaderTextColor);
				btnShowMe.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[77]));

			}
		} catch (Exception e) {
		}

		ScrollView sv = (ScrollView) findViewById(R.id.item_details_scrollview);
		// The scroll area height is the display height minus width*129/320; on a 480x800 display
		// that is 800 - 193 = 607 pixels after integer division.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				/* ScrollView.LayoutParams for LinearLayout */
				Constants.displayWidth, Constants.displayHeight
						- Constants.displayWidth * 129 / 320);
		sv.setLayoutParams(lp);

	}

	/**
	 * Every focus change first hides the bubble; when an item gains focus the bubble moves to its
	 * point and shows its title and snippet. The thumbnail is the first downloaded picture, or the
	 * app icon when none is ready yet.
	 */
	private final ItemizedOverlay.OnFocusChangeListener onFocusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {

		public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
			if (popView != null)
				popView.setVisibility(View.GONE);
			if (newFocus != null) {

				// Clearing the marker makes the focused item fall back to the overlay's default
				// marker.
				newFocus.setMarker(null);
				MapView.LayoutParams mapLayoutParams = (MapView.LayoutParams) popView
						.getLayoutParams();
				mapLayoutParams.point = newFocus.getPoint();

				TextView title = (TextView) popView
						.findViewById(R.id.map_bubbleTitle);
				title.setText(newFocus.getTitle());

				TextView desc = (TextView) popView
						.findViewById(R.id.map_bubbleText);
				ImageView floorImg = (ImageView) popView
						.findViewById(R.id.map_bubbleIcon);
				floorImg.setVisibility(View.VISIBLE);

				if (bitmapList != null && bitmapList.size() > 0) {
					final Bitmap bmpImage = bitmapList.get(0);
					if (bmpImage != null) {
						Drawable drawable = new BitmapDrawable(bmpImage);
						floorImg.setBackgroundDrawable(drawable);
					} else {
						floorImg.setImageDrawable(getResources().getDrawable(
								R.drawable.icon));
					}
				} else {
					floorImg.setImageDrawable(getResources().getDrawable(
							R.drawable.icon));
				}
				if (localItem != null
						&& newFocus.hashCode() == localItem.hashCode()) {
					floorImg.setVisibility(View.GONE);
				}

				if (newFocus.getSnippet() == null
						|| newFocus.getSnippet().length() == 0) {

					desc.setVisibility(View.GONE);
				} else {
					desc.setVisibility(View.VISIBLE);
					desc.setText(newFocus.getSnippet());
				}

				mapView.updateViewLayout(popView, mapLayoutParams);
				popView.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * One listener serves every action button, chosen by view ID. Each branch sets the button's
	 * tag to "pressed" after logging, so each action is logged at most once per view while the
	 * screen lives.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intentClick = new Intent();
			switch (v.getId()) {
			case R.id.counts_btn:
				onBackPressed();
				// The pictures are recycled after leaving the screen, so nothing may draw them
				// afterwards.
				clearBmpList(bitmapList);
				break;
			case R.id.map_btn:
				final String strTag_map = (String) mapBtn.getTag();
				if (strTag_map == null || !strTag_map.equals("pressed")) {
					logDetailAction("Map");
					mapBtn.setTag("pressed");
				}

				title_flag = 1;
				intentClick.setClass(ItemDetails.this, GoogleMap.class);
				intentClick.putExtra("extraFloorplansEntity", itemSelected);
				intentClick.putExtra("startMapType", "startMapByItemDetails");
				intentClick.putExtra("extraMapBackInfos",
						Constants.BACK_BUTTON_INFOS[0]);
				intentClick.putExtra("action", action);
				intentClick
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				goNextHistory("Map", intentClick);
				break;
			case R.id.floorplan_btn:
				if (floorplanBtn.isClickable()) {
					final String strTag_fn = (String) floorplanBtn.getTag();
					if (strTag_fn == null || !strTag_fn.equals("pressed")) {
						logDetailAction("Floorplan");
						floorplanBtn.setTag("pressed");
					}
					// Action 1 is sent to the gallery detail screen here, while the EPC branch
					// sends 2 to the same screen.
					intentClick.putExtra("action", 1);
					intentClick.setClass(ItemDetails.this,
							GHGalleryDetail.class);
					intentClick
							.putExtra("extraFloorplansEntity", itemSelected);
					startActivity(intentClick);

				}
				break;
			case R.id.view_request_btn:
				final String strTag_vr = (String) viewingRequestBtn.getTag();
				if (strTag_vr == null || !strTag_vr.equals("pressed")) {
					logDetailAction("ViewingRequest");
					viewingRequestBtn.setTag("pressed");
				}
				intentClick.setClass(ItemDetails.this, ViewingRequest.class);
				intentClick.putExtra("extraFloorplansEntity", itemSelected);
				intentClick.putExtra("action", action);
				intentClick
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				goNextHistory("ViewRequest", intentClick);
				break;
			case R.id.EPC_btn:
				if (EPCBtn.isClickable()) {
					final String strTag_epc = (String) EPCBtn.getTag();
					if (strTag_epc == null || !strTag_epc.equals("pressed")) {
						logDetailAction("EPC");
						EPCBtn.setTag("pressed");
					}
					intentClick.setClass(ItemDetails.this,
							GHGalleryDetail.class);
					intentClick.putExtra("action", 2);
					intentClick
							.putExtra("extraFloorplansEntity", itemSelected);
					startActivity(intentClick);
				}
				break;
			case R.id.take_me_there_btn:
				final String strTag_take = (String) takeMeThere.getTag();
				if (strTag_take == null || !strTag_take.equals("pressed")) {
					logDetailAction("TakeMeThere");
					takeMeThere.setTag("pressed");
				}
				// Builds a maps query from the raw latitude and longitude strings and hands it to
				// whichever app handles the URL.
				String strTakeUrl = "http://maps.google.com/maps?f=q&hl=en&geocode="
						+ "&q="
						+ itemSelected.getLatitude()
						+ ","
						+ itemSelected.getLongitude();
				Intent intentTake = new Intent(Intent.ACTION_VIEW, Uri
						.parse(strTakeUrl));
				startActivity(intentTake);
				break;
			case R.id.to_favourites_btn:
				// The DAO is opened for the lookup and insert and closed after either branch. A
				// new favourite bumps the shared count, rebuilds the favourites screen's list when
				// one is registered in Constants, and refreshes the favourites badge; a duplicate
				// PID only shows a message.
				Dao dao = new Dao(ItemDetails.this);
				dao.open();
				boolean itemInList = dao.get(itemSelected.getPID());
				if (!itemInList) {

					dao.newItem(itemSelected);

					final String strTag_fav = (String) toFavouritesBtn.getTag();
					if (strTag_fav == null || !strTag_fav.equals("pressed")) {
						logDetailAction("AddFavourite");
						toFavouritesBtn.setTag("pressed");
					}

					BasicUI.favourityCount += 1;
					Log.i("Favourites count", ""+BasicUI.favourityCount);

					if (Constants.favouritesActivity != null) {
						if (Constants.favouritesActivity.arrayList != null && !Constants.favouritesActivity.arrayList.isEmpty()) {
							
							Constants.favouritesActivity.arrayList.clear();
						}
						Constants.favouritesActivity.arrayList = null;
						Constants.favouritesActivity.adapter = null;
						Constants.favouritesActivity.initData();
						Constants.favouritesActivity.boundAdapter();
					}

					reFreshFavourtyButton(BasicUI.favourityCount);
					showMessage("", "This property has been added to your favourites");
				} else {
					showMessage("", "This item is already in favourites" );
				}
				dao.close();
				break;
			case R.id.sharebtn:
				final String strTag_share = (String) sharebtn.getTag();
				if (strTag_share == null || !strTag_share.equals("pressed")) {
					logDetailAction("Share");
					sharebtn.setTag("pressed");
				}
				// Managed dialog: onCreateDialog builds it on first use and the activity reuses
				// it, since the buttons only dismiss it.
				ItemDetails.this.showDialog(SHARE_DIALOG);
				break;
			case R.id.Callagent:
				final String strTag_callagent = (String) btnCallAgent
						.getTag();
				if (strTag_callagent == null
						|| !strTag_callagent.equals("pressed")) {
					logDetailAction("CallAgent");
					btnCallAgent.setTag("pressed");
				}
				callAgent();
				break;
			case R.id.Emailagent:
				final String strTag_emailagent = (String) btnEmailAgent
						.getTag();
				if (strTag_emailagent == null
						|| !strTag_emailagent.equals("pressed")) {
					logDetailAction("EmailAgent");
					btnEmailAgent.setTag("pressed");
				}
				emailAgent();
				break;
			}

		}

	};

	/**
	 * A worker thread picks the first downloaded picture, when there is one, as myScreenshot, then
	 * message 0 runs facebookFunc on the UI thread.
	 */
	public void ShareOnFBTwitter(final int val) {

		Thread t = new Thread() {
			public void run() {
				if (bitmapList != null && bitmapList.size() != 0) {
					if (bitmapList.get(0) != null)
						myScreenshot = bitmapList.get(0);
				}
				mHandler.sendEmptyMessage(0);
			}
		};
		t.start();

	}

	/**
	 * Does nothing when there is no screenshot bitmap. It replaces ScreenShot.png in the external
	 * storage root, logging any write failure and carrying on, then passes the message text built
	 * from A2 and the price to PostOnFacebook.
	 */
	public void facebookFunc() {
		if (myScreenshot != null) {
			try {
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				File filename = new File(path + "/ScreenShot.png");
				if (filename.exists())
					filename.delete();
				filename.createNewFile();
				FileOutputStream out = new FileOutputStream(
						filename);
				myScreenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (Exception e) {
				Log.d("screenshot", e.getMessage());
			}
			String Address = itemSelected.getA2();
			String str = "Check out this property I found on the "
					+ Constants.g_setting.strAppName + " Android app\n"
					+ "Address: " + Address + "\n" + "Price: "
					+ itemSelected.getCUR()
					+ Constants.getPriceNeeded(itemSelected, itemSelected.getPR(),
							Constants.isRent(itemSelected));

			Intent fb = new Intent(ItemDetails.this, PostOnFacebook.class);
			fb.putExtra(PostOnFacebook.KEY_RESULT, str);
			startActivity(fb);

		}
	}

	/**
	 * Finds the branch whose trimmed name equals the item's trimmed office, with the last match
	 * winning, and stores its phone in the static Constants.AGENT_PHONE; with no match the
	 * previous value stays. The confirmation dialog is built on the parent activity, and
	 * ACTION_CALL dials without a further prompt.
	 */
	public void callAgent() {
		if (Constants.branchlist != null) {
			for (int i = 0; i < Constants.branchlist.size(); i++) {
				String brname = Constants.branchlist.get(i).getname();
				String ofcname = itemSelected.getOffice();
				brname = brname.trim();
				ofcname = ofcname.trim();

				if (brname.equals(ofcname)) {
					Constants.AGENT_PHONE = Constants.branchlist.get(i)
							.gettelephone();
				}
			}
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(getParent());
		dialog
				.setMessage("Are you sure you want to call "
						+ Constants.AGENT_PHONE + " now?");
		dialog.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent call = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel://" + Constants.AGENT_PHONE));
						startActivity(call);
					}
				});
		dialog.setNegativeButton("No", null);
		dialog.show();
	}

	/**
	 * Opens the agent email screen with the item through the same history mechanism as the map and
	 * viewing request screens.
	 */
	public void emailAgent() {
		Intent intentClick = new Intent();
		intentClick.setClass(ItemDetails.this, EmailAgentView.class);
		intentClick.putExtra("extraFloorplansEntity", itemSelected);
		intentClick
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		goNextHistory("EmailAgent", intentClick);
	}

	/**
	 * Only acts when external storage is mounted. It downloads the image synchronously on the
	 * calling thread, falling back to the error bitmap on an IOException or an undecodable stream,
	 * then inserts a MediaStore row pointing at download/name and writes the bitmap as PNG at
	 * quality 95 through the content resolver.
	 */
	private void saveFile(String name, String imageURL) {
		String filename = name;
		ContentValues values = new ContentValues();
		String state = Environment.getExternalStorageState();
		Bitmap bmp = null;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			try {
				InputStream is = conn.getInputStream(imageURL);
				try {
					bmp = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
				if (bmp == null) {
					bmp = BitmapFactory.decodeResource(getResources(),
							R.drawable.image_error_big);
				}
			} catch (IOException e) {
				e.printStackTrace();
				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.image_error_big);
			}
			values.put(MediaStore.Images.Media.DATA, new File(
					Environment.getExternalStorageDirectory() + "/download",
					filename).toString());
			values.put(MediaStore.Images.Media.TITLE, filename);
			values.put(MediaStore.Images.Media.DATE_ADDED,
					System.currentTimeMillis());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			Uri uri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			try {
				OutputStream outStream = getContentResolver()
						.openOutputStream(uri);
				bmp.compress(Bitmap.CompressFormat.PNG, 95, outStream);
				outStream.flush();
				outStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds the two child views of one gallery cell so a recycled cell can be found again through
	 * its tag.
	 */
	class ViewHolder {
		ImageView floorplanImage;

		ProgressBar loadingImage;

	}

	/**
	 * Gallery adapter over bitmapList. Cells are only filled when first inflated; a recycled view
	 * is returned unchanged. It also writes the activity's floorplanImageView and loadingImage
	 * fields.
	 */
	class FloorplansAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public FloorplansAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			int count;
			// With no pictures yet the gallery still shows one placeholder cell; for example size
			// 0 gives 1 and size 3 gives 3.
			if (bitmapList.size() == 0) {
				count = 1;
			} else {
				count = bitmapList.size();
			}
			return count;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_detials_item,
						null);
				holder = new ViewHolder();
				floorplanImageView = holder.floorplanImage = (ImageView) convertView
						.findViewById(R.id.floorplan_image);
				loadingImage = holder.loadingImage = (ProgressBar) convertView
						.findViewById(R.id.floorplan_loading);
				// The spinner is hidden at once when the item has no picture URLs; otherwise it
				// stays until a bitmap exists for this position.
				if (nrofPicUrlList == null || nrofPicUrlList.size() == 0) {
					loadingImage.setVisibility(View.GONE);
				}

				if (bitmapList.size() > 0) {
					// With exactly one picture loaded, selectedImageUrl is set from the URL at
					// this position.
					if (bitmapList.size() == 1)
						selectedImageUrl = nrofPicUrlList.get(position);
					if (bitmapList.get(position) != null) {
						loadingImage.setVisibility(View.GONE);
						ItemDetails.this.floorplanImageView
								.setVisibility(View.VISIBLE);
						floorplanImageView.setImageBitmap(bitmapList
								.get(position));
					} else {
						loadingImage.setVisibility(View.GONE);
						floorplanImageView.setVisibility(View.VISIBLE);
						floorplanImageView
								.setBackgroundDrawable(new BitmapDrawable(
										Constants.g_setting.bmpLogo));
					}

				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}

	}

	public int selectedPos;

	/**
	 * Moves the highlighted dot in loadStateLayout: the old selectedPos dot becomes "other", the
	 * dot at state becomes "now", and selectedPos becomes state. For example selectedPos 0 and
	 * state 2 dims child 0 and lights child 2. A third argument other than -1 also dims that dot
	 * when it differs from the new selection.
	 */
	private void setLoadLayoutState(int bitmapListSize, int state,
			int selectedPosAfterFullScreen) {
		if (bitmapListSize > 0) {
			ImageView imageSelectBefore = (ImageView) loadStateLayout
					.getChildAt(selectedPos);
			if (imageSelectBefore != null) {
				imageSelectBefore.setImageResource(R.drawable.add_image_other);
			}

			selectedPos = state;
			ImageView imageSelected = (ImageView) loadStateLayout
					.getChildAt(state);
			if (imageSelected != null) {
				imageSelected.setImageResource(R.drawable.add_image_now);
			}
		}

		if (selectedPosAfterFullScreen != -1) {
			if (selectedPosAfterFullScreen != selectedPos) {
				ImageView imageSelectedBeforeFullScreen = (ImageView) loadStateLayout
						.getChildAt(selectedPosAfterFullScreen);
				if (imageSelectedBeforeFullScreen != null) {
					imageSelectedBeforeFullScreen
							.setImageResource(R.drawable.add_image_other);
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.setProperty("http.keepAlive", "false");
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		clearBmpList(bitmapList);
		setContentView(R.layout.item_details);
		initViews();
		initData();
		setListener();

		new Thread() {
			public void run() {
				double lat = 0;
				double lng = 0;
				
				// fixed coordinates for particular postcodes
				if(itemSelected.getPC().equals("ZZ1 1ZZ")){
					
				itemSelected.setLatitude("51.5000000");
				itemSelected.setLongitude("-0.1000000");
				}
				if(itemSelected.getPC().equals("ZZ2 2ZZ")){
				itemSelected.setLatitude("51.5100000");
				itemSelected.setLongitude("-0.1100000");
				}

				if (itemSelected.getLatitude() != null
						&& !itemSelected.getLatitude().equals("")) {
					lat = new Double(itemSelected.getLatitude());
				}
				if (itemSelected.getLongitude() != null
						&& !itemSelected.getLongitude().equals("")) {
					lng = new Double(itemSelected.getLongitude());
				}

				// A zero in either coordinate counts as unknown; for example latitude 51.5 with
				// longitude 0 still triggers the lookup.
				if (lat == 0 || lng == 0) {
					// geocode the address when no coordinates are known
					try {

						URL url = new URL(
								"http://maps.google.com/maps/geo?q="
										+ URLEncoder.encode(itemSelected.getA2(),
												"UTF-8") + "&output=csv");

						BufferedReader in = new BufferedReader(
								new InputStreamReader(url.openStream(), "UTF-8"));
						try {
						String inputLine;
						// Each reply line is split on commas and fields 2 and 3 are parsed; when
						// there are several lines, the last one wins.
						while ((inputLine = in.readLine()) != null) {
							String[] val = inputLine.split(",");
							lat = Double.parseDouble(getNormalNumberStr(val[2]));
							lng = Double.parseDouble(getNormalNumberStr(val[3]));
						}
						} finally {
							in.close();
						}
					} catch (MalformedURLException me) {
						me.printStackTrace();
					} catch (UnsupportedEncodingException ue) {
						ue.printStackTrace();
					} catch (IOException | NumberFormatException | ArrayIndexOutOfBoundsException ie) {
						// On an I/O failure, or a reply line without four numeric fields, both
						// coordinates are stored as "0.0", which initMap then treats as a real
						// position.
						lat = 0.0;
						lng = 0.0;
						ie.printStackTrace();
					}
					// Stored back as strings, for example 51.5 becomes "51.5", which initMap and
					// the map listeners parse again.
					itemSelected.setLatitude(String.valueOf(lat));
					itemSelected.setLongitude(String.valueOf(lng));
				}
				// The map is built on the UI thread through mHandler only after the coordinates
				// are settled.
				mHandler.sendEmptyMessage(1);
			}
		}.start();

	}

	/**
	 * Toggles between fitting both the property and the device on screen, and centring the
	 * property at zoom 16. When it fits both points it hides an open bubble and sets flag_map, so
	 * returning to the property reopens the bubble. bShowMe flips at the end of every click.
	 */
	public View.OnClickListener showMeOnMap = new View.OnClickListener() {

		public void onClick(View v) {
			if (mapController == null || itemSelected == null)
				return;

			if (bShowMe) {
				double lat, lng;
				lat = 0;
				lng = 0;

				try {
					lat = Double.parseDouble(getNormalNumberStr(itemSelected
							.getLatitude()));
					lng = Double.parseDouble(getNormalNumberStr(itemSelected
							.getLongitude()));
				} catch (Exception e) {
					lat = 0;
				}

				double currentlat = 0;
				double currentlng = 0;

				if (my_location != null) {
					currentlat = my_location.getLatitude();
					currentlng = my_location.getLongitude();
				}
				double minLat;
				double maxLat;
				if (lat > currentlat) {
					minLat = currentlat;
					maxLat = lat;
				} else {
					minLat = lat;
					maxLat = currentlat;
				}
				double minLng;
				double maxLng;
				if (lng > currentlng) {
					minLng = currentlng;
					maxLng = lng;
				} else {
					minLng = lng;
					maxLng = currentlng;
				}

				mapController.zoomToSpan(
						(int) ((maxLat  - minLat) * 1E6), (int) ((maxLng  - minLng) * 1E6));
				mapController.animateTo(new GeoPoint(
						(int) ((maxLat  + minLat) * 1E6) / 2, (int) ((maxLng  + minLng) * 1E6) / 2));

				btnShowMe.setText("Hide Me");
				if(popView.getVisibility()==View.VISIBLE){
					
					popView.setVisibility(View.GONE);
					flag_map=true;
				}
			} else {

				mapController.setZoom(16);
				double lat, lng;
				lat = 0;
				lng = 0;

				try {
					
					lat = Double.parseDouble(getNormalNumberStr(itemSelected
							.getLatitude()));
					lng = Double.parseDouble(getNormalNumberStr(itemSelected
							.getLongitude()));
				} catch (Exception e) {
					lat = 0;
				}

				GeoPoint t = new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6));

				mapController.setCenter(t);
				mapController.animateTo(t);
				btnShowMe.setText("Show Me");
				if(flag_map){
					
					popView.setVisibility(View.VISIBLE);
					flag_map=false;
				}

			}
			bShowMe = !bShowMe;
		}

	};

	public boolean flag_map=false;
	/**
	 * True means the next Show Me click fits both points; onAttachedToWindow reads it without
	 * changing it.
	 */
	public boolean bShowMe = true;

	@Override
	public void setListener() {
		btnShowMe.setOnClickListener(showMeOnMap);

		mapBtn.setOnClickListener(click);
		floorplanBtn.setOnClickListener(click);
		viewingRequestBtn.setOnClickListener(click);
		takeMeThere.setOnClickListener(click);
		EPCBtn.setOnClickListener(click);
		toFavouritesBtn.setOnClickListener(click);
		countsBtn.setOnClickListener(click);
		sharebtn.setOnClickListener(click);
		btnCallAgent.setOnClickListener(click);
		btnEmailAgent.setOnClickListener(click);

		myGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Passing -1 as the last argument skips the extra dot reset.
				setLoadLayoutState(bitmapList.size(), position, -1);
				if (imageEnable) {
					// The gallery can report position 0 for its placeholder cell while the URL
					// list is empty, so the position is bounds-checked.
					if (position < nrofPicUrlList.size()) {
						selectedImageUrl = nrofPicUrlList.get(position);
					}
				}

			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		myGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final String strTag_gallery = (String) myGallery.getTag();
				if (strTag_gallery == null
						|| !strTag_gallery.equals("pressed")) {
					logDetailAction("Slideshow");
					myGallery.setTag("pressed");
				}

				// This activity is stored in a static field before the full-screen viewer starts,
				// and selectedPos records the tapped picture.
				Constants.itemDetails = ItemDetails.this;
				Intent intenthouse = new Intent();
				selectedPos = position;

				intenthouse.setClass(ItemDetails.this,
						NrofPicsFullScreen.class);
				// A negative request code means no result is delivered back, so this behaves like
				// a plain start.
				startActivityForResult(intenthouse, -1);

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initData() {
		bShowMe = true;
		myScreenshot = null;
		reFreshFavourtyButton(BasicUI.favourityCount);

		conn = new HttpConnectionUtil();

		bitmapList = Collections.synchronizedList(new ArrayList<Bitmap>());

		intent = getIntent();

		int pos = intent.getIntExtra("PositionClicked", 0);
		myGallery.setSelection(pos);

		String floorplansCount = intent.getStringExtra("extraFloorplansCount");
		action = intent.getIntExtra("action", 0);
		// The extra must be present: "Map" gives "Back", action 2 gives, for example, "12 found",
		// and anything else gives "Favourites".
		if (floorplansCount.equals("Map")) {
			countsBtn.setText("Back");
		} else if (action == 2) {
			countsBtn.setText(floorplansCount + " found");
		} else {
			countsBtn.setText("Favourites");
		}

		itemSelected = Item.getNewItem();
		if (itemSelected != null) {
			logDetailAction(null);

			String strAddress = itemSelected.getStreetAddress();

			roomInfoTxt.setText(strAddress);

			priceTxt.setText(itemSelected.getCUR()
					+ Constants.getPriceNeeded(itemSelected,
							itemSelected.getPR(), Constants
									.isRent(itemSelected)));
			String status = itemSelected.getStatus();
			// "Available" and "Let" show nothing; any other status is shown as is.
			if (!"Available".equals(status) && !status.equals("Let")) {
				stateTxt.setText(status);
			} else {
				stateTxt.setText("");
			}

			String strBedrooms = "";
			if (itemSelected.getProperty_style().equals("LAND"))
				strBedrooms = "Land";
			else {
				if (!itemSelected.getProperty_age().equals(""))
					strBedrooms += itemSelected.getProperty_age() + ", ";
				if (!itemSelected.getBD().equals("0"))
					strBedrooms += itemSelected.getBD() + " Bedrooms";
			}
			bedroomInfoTxt.setText(strBedrooms);
			// Html.fromHtml turns the markup into plain text, and the replace catches any literal
			// "<br/>" that remains.
			String strDescription = Html.fromHtml(itemSelected.getDS())
					.toString();
			descriptionTxt.setText(strDescription.replaceAll("<br/>", " "));

			Log.i(getClass().getName(), "count=======>"
					+ itemSelected.getEpc());

			// Counts are parsed as integers here; a count of 0 disables the button and dims it to
			// alpha 120.
			int floorplanNum = Integer.parseInt(itemSelected.getFloorplans());
			int epcNum = Integer.parseInt(itemSelected.getEpc());
			if (floorplanNum == 0) {
				floorplanBtn.setEnabled(false);
				floorplanBtn.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[70]));
				floorplanBtn.getBackground().setAlpha(120);
			}
			if (epcNum == 0) {
				EPCBtn.setEnabled(false);
				EPCBtn.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[67]));
				EPCBtn.getBackground().setAlpha(120);
			}

		}

		adapter = new FloorplansAdapter(this);
		nrofPicUrlList = getNrofPicUrlList(itemSelected);
		downloadThread.start();
		myGallery.setAdapter(adapter);

	}

	/**
	 * Builds image IDs from 1 to the picture count, so "3" yields URLs for 1, 2 and 3, and "0"
	 * yields an empty list.
	 */
	private List<String> getNrofPicUrlList(final Item item) {
		final int imagecount = Integer.parseInt(item.getNrofpics());
		final List<String> picUrlList = new ArrayList<String>();
		final String pId = item.getPID();
		for (int imageId = 1; imageId <= imagecount; imageId++)
			{
			picUrlList.add(Constants.getRequestUrl(pId, imageId, "big", ""));
			Log.i("big image url",
					Constants.getRequestUrl(pId, imageId, "big", ""));

		}
		return picUrlList;
	}

	/**
	 * Downloads sequentially, appending exactly one bitmap per processed URL so indices match the
	 * URL list. A download that fails or yields null appends the logo and continues. A URL that
	 * fails checkUriExist appends the logo and ends the whole loop, so later pictures are never
	 * fetched.
	 */
	private Thread downloadThread = new Thread() {
		public void run() {
			if (nrofPicUrlList.size() == 0) {
				imageEnable = false;
			}
			for (int i = 0; i < nrofPicUrlList.size(); i++) {
				Log.i(this.getClass().getName(), nrofPicUrlList.get(i));
				Bitmap bmp = null;
				try {
					// Each index gets its own message, with arg1 carrying the index, sent once in
					// whichever branch runs.
					Message msg = downloadHandler.obtainMessage();
					boolean urlCorrect = HttpConnectionUtil.checkUriExist(
							ItemDetails.this, nrofPicUrlList.get(i));
					if (!urlCorrect) {
						bmp = Constants.g_setting.bmpLogo;
						bitmapList.add(bmp);
						msg.arg1 = i;
						msg.sendToTarget();
						imageEnable = false;
						return;
					}
					if (urlCorrect) {
						try {
							bmp = AsyncImageLoader.downloadBitmap(nrofPicUrlList.get(i));
						} catch (Exception e) {

						}
						if (bmp == null) {
							bmp = Constants.g_setting.bmpLogo;
							bitmapList.add(bmp);
							msg.arg1 = i;
							msg.sendToTarget();
							imageEnable = false;
						} else {
							if (myScreenshot == null)
								myScreenshot = bmp;
							bitmapList.add(bmp);
							msg.arg1 = i;
							msg.sendToTarget();
							imageEnable = true;
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	};

	/**
	 * Returns null when no item is selected; otherwise it gives the "big" image URL for that index
	 * with the given prefix.
	 */
	public String getFloorplanUrl(final int index, final String prefix) {
		String url = null;
		if (itemSelected != null) {
			url = Constants.getRequestUrl(itemSelected.getPID(), index, "big",
					prefix);
		}
		return url;
	}

	/**
	 * Runs on the UI thread once per appended bitmap. It adds one dot, lit when its index equals
	 * the gallery's current selection, and notifies the adapter so getCount and the cells catch
	 * up.
	 */
	private Handler downloadHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgInt = msg.arg1;
			ImageView loadImage = new ImageView(ItemDetails.this);
			loadImage.setPadding(5, 0, 5, 0);
			selectedPos = myGallery.getSelectedItemPosition();
			if (msgInt == selectedPos) {
				loadImage.setImageResource(R.drawable.add_image_now);
			} else {
				loadImage.setImageResource(R.drawable.add_image_other);
			}

			loadStateLayout.addView(loadImage);
			adapter.notifyDataSetChanged();
		};
	};

	// 0: facebook, 1: map setup, 2: floorplan/EPC buttons,
	// 3/4: twitter result, 5: twitter
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgInt = msg.what;
			switch (msgInt) {
			case 0:
				facebookFunc();
				break;
			case 1:
				initMap();
				break;
			// Counts go through Double, so "2" and "2.0" both parse. A button is enabled only for
			// a non-zero count with a non-empty bitmap in floorplanDrawable or epcDrawable.
			case 2: {
				int floorplanNum = new Double(itemSelected.getFloorplans())
						.intValue();
				int epcNum = new Double(itemSelected.getEpc()).intValue();
				Bitmap floorplanBitmap = null;
				Bitmap epcBitmap = null;
				if (floorplanDrawable != null)
					floorplanBitmap = ((BitmapDrawable) floorplanDrawable).getBitmap();
				if (epcDrawable != null)
					epcBitmap = ((BitmapDrawable) epcDrawable).getBitmap();
				if (floorplanNum != 0 && floorplanDrawable != null && floorplanBitmap != null
						&& floorplanBitmap.getWidth() > 0) {
					floorplanBtn.setEnabled(true);
					floorplanBtn.setBackgroundDrawable(new BitmapDrawable(
							Constants.g_setting.arrayImages[70]));
					floorplanBtn.getBackground().setAlpha(120);
				} else {
					floorplanBtn.setEnabled(false);
					floorplanBtn.setBackgroundDrawable(new BitmapDrawable(
							Constants.g_setting.arrayImages[70]));
					floorplanBtn.getBackground().setAlpha(120);
				}
				if (epcNum != 0 && epcDrawable != null && epcBitmap != null
						&& epcBitmap.getWidth() > 0) {
					EPCBtn.setEnabled(true);
					EPCBtn.setBackgroundDrawable(new BitmapDrawable(
							Constants.g_setting.arrayImages[67]));
				} else {
					EPCBtn.setEnabled(false);
					EPCBtn.setBackgroundDrawable(new BitmapDrawable(
							Constants.g_setting.arrayImages[67]));
					EPCBtn.getBackground().setAlpha(120);
				}
				break;
			}
			case 3:
				// The progress dialog exists here because twitterFunc creates and shows it before
				// starting the upload thread that sends 3 or 4.
				progressDialog.hide();
				showMessage("", "       Thanks for sharing");
				break;
			case 4:
				progressDialog.hide();
				showMessage("", "Failed sharing");
				break;
			case 5:
				twitterFunc();
				break;
			}
		}
	};

	/**
	 * Dialog ID shared by showDialog, onCreateDialog and dismissDialog.
	 */
	private final int SHARE_DIALOG = 3;

	/**
	 * ItemizedOverlay backed by a plain list. populate after each add makes the base class rebuild
	 * its items through size and createItem. The boundCenterBottom call after drawing places the
	 * marker's bottom centre on its point from the next draw on.
	 */
	class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

		private Drawable marker = null;

		public CustomItemizedOverlay(Drawable defaultMarker) {
			super(defaultMarker);
			marker = defaultMarker;
		}

		public ArrayList<OverlayItem> getItems() {
			return items;
		}

		public void setItems(ArrayList<OverlayItem> items) {
			this.items = items;
		}

		public void addOverlay(OverlayItem item) {
			items.add(item);
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return items.get(i);
		}

		@Override
		public int size() {
			return items.size();
		}

		@Override
		public void draw(Canvas canvas, MapView mapView,
				boolean shadow) {
			super.draw(canvas, mapView, shadow);
			boundCenterBottom(marker);
		}

	}

	////////////////// Twitter Sharing/////////////@

	final Runnable mUpdateTwitterNotification = new Runnable() {
		// Posted from sendTweet's worker through mTwitterHandler, so the toast shows on the UI
		// thread.
		public void run() {
			Toast.makeText(getBaseContext(), "Thanks For Sharing",
					Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		switch (id) {
		case SHARE_DIALOG:
			addingList(SHARE_DIALOG, builder);
			break;
		}
		AlertDialog dialog = builder.create();
		Window mWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		setAttributes(lp);
		return dialog;
	}

	private void setAttributes(WindowManager.LayoutParams lplayout) {
		lplayout.x = 0;
		lplayout.y = 210;
		lplayout.height = 500;
		lplayout.width = 300;
	}

	/**
	 * Each removed bitmap but the shared logo is recycled and must not be drawn afterwards.
	 */
	private void clearBmpList(final List<Bitmap> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				final Bitmap bmp = list.get(i);
				list.remove(i);
				// Identity comparison, so only the exact shared logo instance is spared.
				if (bmp != Constants.g_setting.bmpLogo)
					bmp.recycle();
			}
		}
	}

	/**
	 * Runs on the UI thread and does network checks and the image download synchronously. It keeps
	 * the first URL accepted by checkUriExist; if none is accepted the loop ends holding the last
	 * URL. Only an empty list switches to the logo URL. The image is saved as tmp_<millis>.png,
	 * and the tweet is sent directly when already authenticated, otherwise the token screen
	 * receives the message and file name.
	 */
	public void twitterFunction() {
		String imageURL = "";

		for (int i = 0; i < nrofPicUrlList.size(); i++) {
			imageURL = nrofPicUrlList.get(i);
			boolean checkPic = HttpConnectionUtil.checkUriExist(ItemDetails.this, imageURL);
			if(checkPic){
				break;
			}
		}
		if (nrofPicUrlList.size() == 0 || imageURL.equals("")) {

			imageURL = String.format("%s&file=%s",
					Constants.g_setting.strLogoImgUrl, URLEncoder
							.encode(Constants.g_setting.strLogoImg));
		}

		Date today = new Date();
		fileName = "tmp_" + today.getTime() + ".png";
		saveFile(fileName, imageURL);

		String pc = itemSelected.getPC();
		int pc_length = pc.length();
		// Takes as many leading characters of A2 as the postcode has; postcode "AB1 2CD" keeps the
		// first 7 characters. A StringIndexOutOfBoundsException is thrown when A2 is shorter than
		// the postcode.
		String add2 = itemSelected.getA2().substring(0, pc_length);
		tmsg = add2 + "...";

		twitterMessage = "Check out this property I found on the "
				+ Constants.g_setting.strAppName + " Android app" + "\n" + "Address:  "+tmsg + "\n" +
						"Price: " + itemSelected.getCUR()+
						Constants.getStandard(itemSelected.getPR());

		if (TwitterUtils.isAuthenticated(prefs)) {
			sendTweet();
		} else {
			Intent i = new Intent(getApplicationContext(),
					PrepareRequestTokenActivity.class);
			i.putExtra("tweet_msg", twitterMessage);
			i.putExtra("fileName", fileName);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}

	}

	/**
	 * Sends on a worker thread and reports success or failure with a toast posted to the UI
	 * thread; an exception is only printed, and no toast appears.
	 */
	public void sendTweet() {
		Thread t = new Thread() {
			public void run() {
				try {
					boolean status = TwitterUtils.sendTweet(prefs,
							twitterMessage, fileName);
					if (status) {
						mTwitterHandler.post(mUpdateTwitterNotification);

					} else {

						mTwitterHandler.post(new Runnable() {
							public void run() {
								Toast.makeText(getBaseContext(),
										"Sorry Your Tweet Is Not Sent ",
										Toast.LENGTH_LONG).show();
							}
						});

					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		};
		t.start();
	}

	/**
	 * Reached through mHandler message 5. It writes the screenshot, then builds text from A3
	 * without its last comma-separated part. With stored credentials it uploads on a worker and
	 * reports through messages 3 and 4; with none it opens the compose screen.
	 */
	public void twitterFunc() {
		progressDialog = new ProgressDialog(getParent());
		if (myScreenshot != null) {
			try {
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				File filename = new File(path + "/ScreenShot.png");
				filename.createNewFile();
				FileOutputStream out = new FileOutputStream(
						filename);
				myScreenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("screenshot", e.getMessage());
			}
			String[] addressParts = itemSelected.getA3().split(",");
			String address = "";
			if (addressParts != null) {
				// For "1 High St, Town, County" the parts are joined without the last one, giving
				// "1 High St, Town," before the postcode is added.
				for (int i = 0; i < addressParts.length - 1; i++) {
					address += addressParts[i] + ",";
				}
			}

			String strTemp = "Check out this property I found on the "
					+ Constants.g_setting.strAppName
					+ " Android app\n" + "Address: " + address + " "
					+ itemSelected.getPC() + ", "
					+ "Price: " + itemSelected.getCUR()
					+ Constants.getPriceNeeded(itemSelected, itemSelected.getPR(),
							Constants.isRent(itemSelected));

			// The text is capped at 140 characters, so a 160-character message keeps its first
			// 140.
			if (strTemp.length() > 140) {
				strTemp = strTemp.substring(0, 140);
			}

			// Entire Note text to share
			final String str = strTemp;
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			Dao dao = new Dao(ItemDetails.this);
			dao.open();

			final TwitterInfo info = dao.getTwitter();
			dao.close();

			if (info == null) {

				Intent intent = new Intent(ItemDetails.this,
						PostOnTwitter.class);
				intent.putExtra(PostOnTwitter.KEY_RESULT, str);
				startActivity(intent);
			} else {
				progressDialog.setMessage("Please wait...");
				progressDialog.show();
				final File filename = new File(path + "/ScreenShot.png");
				Thread a = new Thread() {
					public void run() {
						{
							TwitPic tpRequest = new TwitPic(
									info.getusername(), info.getpassword());
							TwitPicResponse tpResponse = null;
							try {
								if (tpRequest == null) {

									mHandler.sendEmptyMessage(4);
									return;
								} else {
									tpResponse = tpRequest.uploadAndPost(
											filename, str);
								}
							} catch (IOException e1) {
							} catch (TwitPicException e1) {
							}
							if (tpResponse != null) {
								mHandler.sendEmptyMessage(3);
								tpResponse.dumpVars();
							} else {
								mHandler.sendEmptyMessage(4);
							}
						}

					}
				};
				a.start();

			}
		}

	}

	/**
	 * Inflates the share layout into the dialog builder. Each button dismisses the managed dialog
	 * and starts its own path: the Facebook button goes through ShareOnFBTwitter, friends through
	 * MailToFriends, Twitter through twitterFunction, and SMS through a messaging intent.
	 */
	private void addingList(int id, AlertDialog.Builder builder) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.share_dialog,
				(ViewGroup) findViewById(R.id.dialog));
		cancelbtn = (Button) layout.findViewById(R.id.cancelbtn);
		cancelbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismissDialog(SHARE_DIALOG);

			}
		});
		facebookbtn = (Button) layout.findViewById(R.id.facebookbtn);
		facebookbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismissDialog(SHARE_DIALOG);
				ShareOnFBTwitter(0);
			}
		});

		friendbtn = (Button) layout.findViewById(R.id.friendbtn);
		friendbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Constants.itemDetails = ItemDetails.this;

				Intent intentClick = new Intent();
				intentClick.setClass(ItemDetails.this, MailToFriends.class);
				intentClick.putExtra("startEmailType", "startVByItemDetails");
				intentClick.putExtra("extraFloorplansEntity", itemSelected);

				startActivity(intentClick);
				dismissDialog(SHARE_DIALOG);
			}
		});

		twitterbtn = (Button) layout.findViewById(R.id.twbtn);
		twitterbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismissDialog(SHARE_DIALOG);
				twitterFunction();
			}
		});

		smsbtn = (Button) layout.findViewById(R.id.smsbtn);
		smsbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismissDialog(SHARE_DIALOG);
				String val;
				val = "Check out this property I found on the "
						+ Constants.g_setting.strAppName + " Android App\n";
				// Reuses the text already shown on screen, so the SMS matches the visible address
				// and price.
				val += "Address: " + roomInfoTxt.getText().toString() + "\n";
				val += "Price: " + priceTxt.getText().toString() + "\n";

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("sms_body", val);
				intent.setType("vnd.android-dir/mms-sms");
				startActivity(intent);
			}
		});
		builder.setView(layout);

	}

}
