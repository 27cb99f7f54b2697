/*
 * Shows real-estate places, a single place or an office as markers on a map, choosing the mode
 * from the intent's "startMapType" extra. onCreate finds and styles the views, wires the buttons,
 * reads the extras for the mode and then calls initMap, either at once or, in search-list mode,
 * after a background thread sees the static position_complete flag reach 1 and posts to mHandler.
 * initMap turns any address without usable coordinates into a position through an HTTP lookup that
 * returns CSV, and writes the result back into the Item or Office as strings. Those strings are
 * what onAttachedToWindow and the Show Me button read when fitting the view. Focusing a marker
 * fills and places a popup bubble; tapping the bubble opens ItemDetails for the place whose
 * thumbnail URL matches the focused marker.
 */
package com.zentezo.map;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.bean.EntityList;
import com.zentezo.bean.Item;
import com.zentezo.bean.Office;
import com.zentezo.constants.Constants;
import com.zentezo.httpclient.AsyncImageLoader;
import com.zentezo.ui.basic.BasicMapUI;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.ui.search.ItemDetails;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.brivovo.main.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Map screen built on BasicMapUI; its three buttons are wired to the click field rather than to
 * this class's own onClick.
 */
public class GoogleMap extends BasicMapUI implements View.OnClickListener {

	// Define google map view
	private MapView mapView;

	private MapController mapController;

	private RelativeLayout layoutRelative;

	private Button backBtn, satellitebtn, showbtn;
	/**
	 * The waiting thread started by onCreate only proceeds once this equals 1; this class only
	 * reads it.
	 */
	public static int position_complete=0;

	/**
	 * Value of the "startMapType" extra; the four strings compared against it select search list,
	 * favourites, item details or office details mode.
	 */
	private String startType;

	private EntityList entityList;

	/**
	 * In list modes this holds the places that get markers; initMap may replace it with
	 * Constants.itemlist and fills in their coordinates.
	 */
	private ArrayList<Item> itemList;

	private Item itemExtra;

	private Office office;

	private AsyncImageLoader asyncLoader;

	/**
	 * Thumbnail URL for each place marker, keyed by the hashCode of the OverlayItem created for it
	 * in initMap; the focus listener reads it.
	 */
	private Map<Integer, String> overlayMarkerMap;

	/**
	 * Only created in search-list mode; mHandler dismisses it.
	 */
	private ProgressDialog Dialog = null;

	/**
	 * Created with the activity, so handleMessage runs on the activity's main thread, where
	 * initMap may touch the views.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:

				// Dismissed before initMap so the dialog is gone while the markers are built.
				Dialog.dismiss();
				initMap();

				break;
			}

		}

	};

	@Override
	public void onBackPressed() {
		// Resetting the flag makes the next map screen take its back label from the intent instead
		// of "Property Details".
		super.onBackPressed();
		ItemDetails.title_flag = 0;
	}

	/**
	 * Shared listener for the back, satellite and show buttons set up in setListener.
	 */
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.back_btnn:

				onBackPressed();
				ItemDetails.title_flag = 0;
				break;
			case R.id.satellitebtn:

				// The button label doubles as the mode state: it names the view the next tap
				// switches to.
				if (satellitebtn.getText().toString().equals("Satellite View")) {
					satellitebtn.setText("Standard View");
					mapView.setTraffic(false);
					mapView.setSatellite(true);
					mapView.setStreetView(false);
				} else {
					satellitebtn.setText("Satellite View");
					mapView.setTraffic(false);
					mapView.setSatellite(false);
					mapView.setStreetView(false);
				}

				break;
			case R.id.showbtn:
				double minLat, maxLat, minLng, maxLng;
				String text = showbtn.getText().toString();

				// "Show Me" fits the view to my position plus the shown places and adds my marker;
				// the other branch fits the places alone and removes it.
				if (text.equals("Show Me")) {

					showbtn.setText("Hide Me");

					// The label is flipped before this check, so without a location the next tap
					// goes to the hide branch even though nothing moved.
					if (my_location == null) {
						return;
					}

					// Start from my position and widen to the shown places
					maxLat = my_location.getLatitude();
					minLat = my_location.getLatitude();

					maxLng = my_location.getLongitude();
					minLng = my_location.getLongitude();

					// Bounds start at my position and are widened by every place. Coordinates are
					// the stored strings, which initMap fills in for the places it looks up.
					if (startType.equals("startMapBySearchResultList")
							|| startType.equals("startMapByFavourity")) {
						// Show lat & lng less & most
						if (itemList != null) {

							double tempLat = 0;
							double tempLng = 0;

							for (int i = 0; i < itemList.size(); i++) {
								tempLat = new Double(itemList.get(i)
										.getLatitude());
								tempLng = new Double(itemList.get(i)
										.getLongitude());

								if (maxLat < tempLat) {
									maxLat = tempLat;
								}

								if (minLat > tempLat) {
									minLat = tempLat;
								}

								if (maxLng < tempLng) {
									maxLng = tempLng;
								}

								if (minLng > tempLng) {
									minLng = tempLng;
								}
							}

						}

					} else if (startType.equals("startMapByItemDetails")) {

						double tempLat = new Double(itemExtra.getLatitude());
						double tempLng = new Double((itemExtra.getLongitude()));

						if (maxLat < tempLat) {
							maxLat = tempLat;
						}

						if (minLat > tempLat) {
							minLat = tempLat;
						}

						if (maxLng < tempLng) {
							maxLng = tempLng;
						}

						if (minLng > tempLng) {
							minLng = tempLng;
						}

					} else if (startType.equals("startMapByOfficeDetails")) {

						double tempLat = new Double(office.getLat());
						double tempLng = new Double((office.getLng()));

						if (maxLat < tempLat) {
							maxLat = tempLat;
						}

						if (minLat > tempLat) {
							minLat = tempLat;
						}

						if (maxLng < tempLng) {
							maxLng = tempLng;
						}

						if (minLng > tempLng) {
							minLng = tempLng;
						}
					}

					// myLocationOverlay holds only the "Current Location" marker and is shown only in
					// this mode; the hide branch removes it again.
					mapView.getOverlays().add(myLocationOverlay);
					// Spans are in microdegrees: latitudes 51.50 and 51.52 give (int)(0.02 * 1E6)
					// = 20000.
					mapController.zoomToSpan(
							(int) ((maxLat - minLat) * 1E6),
							(int) ((maxLng - minLng) * 1E6));
					// The int cast comes before the division by 2: 51.50 + 51.52 gives
					// (int)103020000 / 2 = 51510000. The largest longitude sum, 360 * 1E6, still
					// fits in an int.
					mapController
							.animateTo(new GeoPoint(
									(int) ((maxLat + minLat) * 1E6) / 2,
									(int) ((maxLng + minLng) * 1E6) / 2));
				} else {
					// Recovery
					showbtn.setText("Show Me");

					// Zoom is reset before the location check, so the hide branch changes zoom
					// even with no location.
					mapController.setZoom(16);

					if (my_location == null) {
						return;
					}

					if (startType.equals("startMapBySearchResultList")
							|| startType.equals("startMapByFavourity")) {
						// Show lat & lng less & most

						maxLat = my_location.getLatitude();
						minLat = my_location.getLatitude();

						maxLng = my_location.getLongitude();
						minLng = my_location.getLongitude();

						// An empty or null list leaves the bounds at my position, so the span is
						// zero and the view centres on me.
						if (itemList != null && itemList.size() > 0) {

							// Overwrites the bounds seeded from my position, so hiding fits the
							// places alone.
							minLat = new Double(itemList.get(0).getLatitude());
							maxLat = new Double(itemList.get(0).getLatitude());

							minLng = new Double(itemList.get(0).getLongitude());
							maxLng = new Double(itemList.get(0).getLongitude());

							double tempLat = 0;
							double tempLng = 0;

							for (int i = 0; i < itemList.size(); i++) {
								tempLat = new Double(itemList.get(i)
										.getLatitude());
								tempLng = new Double(itemList.get(i)
										.getLongitude());

								if (maxLat < tempLat) {
									maxLat = tempLat;
								}

								if (minLat > tempLat) {
									minLat = tempLat;
								}

								if (maxLng < tempLng) {
									maxLng = tempLng;
								}

								if (minLng > tempLng) {
									minLng = tempLng;
								}
							}
						}

						mapController.zoomToSpan(
								(int) ((maxLat - minLat) * 1E6),
								(int) ((maxLng - minLng) * 1E6));
						mapController
								.animateTo(new GeoPoint(
										(int) ((maxLat + minLat) * 1E6) / 2,
										(int) ((maxLng + minLng) * 1E6) / 2));

					} else if (startType.equals("startMapByItemDetails")) {

						// A single place needs no bounds; it is centred at zoom 16 instead.
						double latItemDetails = new Double(itemExtra
								.getLatitude());
						double lngItemDetails = new Double(
								(itemExtra.getLongitude()));

						mapController.setZoom(16);

						GeoPoint p = new GeoPoint(
								(int) (latItemDetails * 1E6),
								(int) (lngItemDetails * 1E6));

						mapController.animateTo(p);

					} else if (startType.equals("startMapByOfficeDetails")) {
						double latOffice = new Double(office.getLat());
						double lngOffice = new Double((office.getLng()));

						mapController.setZoom(16);
						mapController.animateTo(new GeoPoint(
								(int) (latOffice * 1E6),
								(int) (lngOffice * 1E6)));

					}

					// Removing leaves my marker off the map until Show Me adds it again.
					mapView.getOverlays().remove(myLocationOverlay);

				}

				// Requests a redraw so the added or removed overlay shows.
				mapView.postInvalidate();

				break;
			}

		}

	};

	/**
	 * Fits the view when the window attaches. mapController is only set by initMap, so in
	 * search-list mode, where initMap waits for the background thread, this returns early if the
	 * map is not built yet.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		double minLat, minLng, maxLat, maxLng;

		if (my_location != null) {
			minLat = my_location.getLatitude();

			minLng = my_location.getLongitude();
		}

		if (startType == null || mapController == null) {
			return;
		}
		if (startType.equals("startMapBySearchResultList")
				|| startType.equals("startMapByFavourity")) {

			// With no places the camera stays where initMap left it.
			if (itemList != null && itemList.size() > 0) {

				// Bounds are seeded from the first place so my position plays no part here.
				minLat = maxLat = new Double(itemList.get(0).getLatitude());
				minLng = maxLng = new Double(itemList.get(0).getLongitude());

				double tempLat = 0;
				double tempLng = 0;

				for (int i = 0; i < itemList.size(); i++) {
					tempLat = new Double(itemList.get(i).getLatitude());
					tempLng = new Double(itemList.get(i).getLongitude());

					if (maxLat < tempLat) {
						maxLat = tempLat;
					}

					if (minLat > tempLat) {
						minLat = tempLat;
					}

					if (maxLng < tempLng) {
						maxLng = tempLng;
					}

					if (minLng > tempLng) {
						minLng = tempLng;
					}
				}
			} else {
				return;
			}

			// setCenter jumps without animation, unlike the button handler, since the screen is
			// only just appearing.
			mapController.zoomToSpan((int) ((maxLat - minLat) * 1E6),
					(int) ((maxLng - minLng) * 1E6));
			mapController.setCenter(new GeoPoint(
					(int) ((maxLat + minLat) * 1E6) / 2,
					(int) ((maxLng + minLng) * 1E6) / 2));

		} else if (startType.equals("startMapByItemDetails")) {

			// Unlike the button handler, the item and office branches check for null before
			// reading coordinates.
			if (itemExtra != null) {
				double latItemDetails = new Double(itemExtra.getLatitude());
				double lngItemDetails = new Double((itemExtra.getLongitude()));

				mapController.setZoom(16);

				GeoPoint p = new GeoPoint((int) (latItemDetails * 1E6),
						(int) (lngItemDetails * 1E6));

				mapController.setCenter(p);
			}

		} else if (startType.equals("startMapByOfficeDetails")) {

			if (office != null) {
				double latOffice = new Double(office.getLat());
				double lngOffice = new Double((office.getLng()));

				mapController.setZoom(16);
				mapController.setCenter(new GeoPoint(
						(int) (latOffice * 1E6), (int) (lngOffice * 1E6)));

			}

		}

	}

	@Override
	protected void onCreate(Bundle icicle) {
		// The order matters: setListener uses the buttons found by initViews, and the startType
		// check needs initData to have read the extras.
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map);

		initViews();
		setListener();
		initData();
		if (startType.equals("startMapBySearchResultList")) {

			// The dialog is built on the parent activity as its context.
			Dialog = new ProgressDialog(getParent());
			Dialog.setMessage("Please wait..");
			Dialog.show();

			// Polls every 100 ms; an interrupt is swallowed and polling continues until the flag
			// is 1.
			new Thread() {
				public void run() {
					// Wait until the position data is complete
					while (true) {
						if (position_complete == 1) {
							break;
						}

						// Thread sleeps 0.1s
						try {
							sleep(100);
						} catch (InterruptedException e) {
						}
					}

					// Tell the handler to build the map
					mHandler.sendEmptyMessage(0);
				}
			}.start();

		} else {

			initMap();
		}
	}

	@Override
	public void initData() {

		reFreshFavourtyButton(BasicUI.favourityCount);

		asyncLoader = new AsyncImageLoader();

		overlayMarkerMap = new HashMap<Integer, String>();

		Intent intent = this.getIntent();
		startType = intent.getStringExtra("startMapType");

		// Read the extras that belong to the start type
		if (startType != null) {
			if (startType.equals("startMapBySearchResultList")) {

				entityList = (EntityList) intent.getSerializableExtra("extraEntityList");
				itemList = entityList.getItemList();
			} else if (startType.equals("startMapByItemDetails")) {
				itemExtra = (Item) intent
						.getSerializableExtra("extraFloorplansEntity");
			} else if (startType.equals("startMapByFavourity")) {
				entityList = (EntityList) intent.getSerializableExtra("extraEntityList");
				itemList = entityList.getItemList();
			} else if (startType.equals("startMapByOfficeDetails")) {

				office = (Office) intent.getSerializableExtra("extraFloorplansEntity");
			}

		}

	}

	@Override
	public void initViews() {

		if (Constants.g_setting != null) {

			layoutRelative = (RelativeLayout) findViewById(R.id.RelativeLayout2);
			layoutRelative.setBackgroundDrawable(new BitmapDrawable(
					Constants.g_setting.arrayImages[44]));

			backBtn = (Button) findViewById(R.id.back_btnn);
			backBtn.setBackgroundDrawable(new BitmapDrawable(
					Constants.g_setting.arrayImages[55]));

			Bundle mBundle = getIntent().getExtras();
			mBundle.getInt("action");

			if (ItemDetails.title_flag == 1) {
				backBtn.setText("Property Details");
			} else {
				backBtn.setText(mBundle.getString("map_back_btn_title"));
			}

			backBtn.setTextColor(Constants.g_setting.nHeaderTextColor);

			showbtn = (Button) findViewById(R.id.showbtn);
			showbtn.setBackgroundDrawable(new BitmapDrawable(
					Constants.g_setting.arrayImages[77]));
			showbtn.setTextColor(Constants.g_setting.nFooterTextColor);

			// Read here so the buttons have a position even before initMap reads it again.
			my_location = getLocation();

			satellitebtn = (Button) findViewById(R.id.satellitebtn);
			satellitebtn.setBackgroundDrawable(new BitmapDrawable(
					Constants.g_setting.arrayImages[77]));
			satellitebtn.setTextColor(Constants.g_setting.nFooterTextColor);

		}
	}

	@Override
	public void setListener() {

		satellitebtn.setOnClickListener(click);
		showbtn.setOnClickListener(click);
		backBtn.setOnClickListener(click);
	}

	/**
	 * Built only when a location is known in initMap; holds just localItem and is added to the map
	 * only by Show Me.
	 */
	private CustomItemizedOverlay myLocationOverlay;

	/**
	 * Kept so the focus listener can recognise my own marker by hashCode and hide the thumbnail
	 * for it.
	 */
	private OverlayItem localItem;

	
	@Override
	public void initMap() {
		// custom bubble view on top
		LayoutInflater inflate = getLayoutInflater();
		// The popup gets its MapView.LayoutParams only when added to the map at the end; the focus
		// listener casts to that type, so the add must stay before any marker can be focused.
		popView = inflate.inflate(R.layout.map_pop_view, null);
		popView.setOnClickListener(goDetails);


		mapView = (MapView) findViewById(R.id.mapview);

		mapView.setBuiltInZoomControls(true);
		mapView.displayZoomControls(true);

		mapController = mapView.getController();

		mapView.setTraffic(false);
		mapView.setSatellite(false);
		mapView.setStreetView(false);

		my_location = getLocation();

		/*
		 * Add my position on the map
		 */
		if (my_location != null) {

			double tempLat = my_location.getLatitude();
			double tempLng = my_location.getLongitude();
			GeoPoint p = new GeoPoint((int) (tempLat * 1E6),
					(int) (tempLng * 1E6));
			
			// create a dummy overlayitem for hascode
			localItem = new OverlayItem(p, "Current Location", "");
			Drawable drawable = this.getResources().getDrawable(R.drawable.mylocation);

			myLocationOverlay = new CustomItemizedOverlay(drawable);
			// set focus change listener for this overlay
			myLocationOverlay.setOnFocusChangeListener(onFocusChangeListener);

			localItem.setMarker(drawable);

			myLocationOverlay.addOverlay(localItem);
		}

		// Add the list of homes on the map
		// First need to change the address will be longitude and latitude;
		double tempLat = 0;
		double tempLng = 0;

		// One drawable serves as the default marker of the place overlay and as each place's own
		// marker.
		Drawable drawable = this.getResources().getDrawable(R.drawable.gps);
		CustomItemizedOverlay citem = new CustomItemizedOverlay(drawable);
		citem.setOnFocusChangeListener(onFocusChangeListener);

		

		if (startType.equals("startMapBySearchResultList")) {

			// A non-null shared list replaces the one from the intent.
			if (Constants.itemlist != null) {
				itemList = Constants.itemlist;
			}

			// Loop Add
			for (int i = 0; i < itemList.size(); i++) {

				// Zero means "no coordinate": a stored 0, an unparseable string or a failed lookup
				// all lead to geocoding or skipping, so a place exactly on the equator or prime
				// meridian is treated as missing.
				tempLat = 0;
				tempLng = 0;

				try {
					// First try
					tempLat = Double.parseDouble(itemList.get(i).getLatitude());
					tempLng = Double.parseDouble(itemList.get(i).getLongitude());
				} catch (Exception e) {
					// Here there is no lat and lng
				}

				if (tempLat == 0 || tempLng == 0) {

					try {

						// The address text A2 is URL-encoded into the query, and output=csv asks
						// for a comma-separated reply.
						URL geoCode = new URL(
								"http://maps.google.com/maps/geo?q="
										+ Uri.encode(itemList.get(i).getA2())
										+ "&output=csv");

						BufferedReader in = new BufferedReader(
								new InputStreamReader(geoCode.openStream(),
										"UTF-8"));

						String inputLine;

						try {
						while ((inputLine = in.readLine()) != null) {

							// Fields 2 and 3 of each CSV line are read as latitude and longitude.
							// When the response has several lines, the last one wins. A line with
							// fewer than four fields or a non-numeric field counts as a failed
							// lookup.
							String[] val = inputLine.split(",");
							tempLat = Double
									.parseDouble(getNormalNumberStr(val[2]));
							tempLng = Double
									.parseDouble(getNormalNumberStr(val[3]));

						}
						} finally {
							in.close();
						}

					} catch (MalformedURLException e) {

						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();
					} catch (Exception e) {
						// On a read failure the point falls back to 0,0.
						tempLat = 0;
						tempLng = 0;
						e.printStackTrace();
					}
					// The looked-up position is written back, as for an office, so the bounds and
					// the show and hide branches read it.
					itemList.get(i).setLatitude("" + tempLat);
					itemList.get(i).setLongitude("" + tempLng);

				}

				// A place that could not be located gets no marker.
				if (tempLat == 0 || tempLng == 0) {
					continue;
				}

				// Configure the address mark
				GeoPoint p = new GeoPoint((int) (tempLat * 1E6),
						(int) (tempLng * 1E6));

				

				Item search = itemList.get(i);
				String address = search.getA2();

				// Builds the second snippet line: "LAND" gives "Land"; otherwise age "New" and BD
				// "3" give "New, 3 Bedrooms", and an empty age with BD "0" gives "".
				String dsp = "";
				if (search.getProperty_style().equals("LAND")) {
					dsp = "Land";
				} else {

					if (!search.getProperty_age().equals("")) {

						dsp = dsp + search.getProperty_age() + ", ";
					}

					if (!search.getBD().equals("0")) {
						dsp = dsp + search.getBD() + " Bedrooms";

					}
				}

				// add the price on here.
				String priceStr = "" + search.getCUR()
						+ Constants.getPriceNeeded(itemList.get(i),
								itemList.get(i).getPR(),
								Constants.isRent(search)) + "\n" + dsp;
				OverlayItem item = new OverlayItem(p, address, priceStr);

				
				// goDetails rebuilds this same URL from the place's PID to find the place again,
				// so the arguments must match in both places.
				overlayMarkerMap.put(item.hashCode(),
						Constants.getRequestUrl(itemList.get(i).getPID(), 1,
								"thumb", ""));

				item.setMarker(drawable);

				citem.addOverlay(item);

				
				
				// Display the content of the map defining
				if (itemList == null || itemList.size() == 0) {
					continue;
				}

				// The bounds are recomputed after every marker from the places up to it, and only
				// the last pass decides the view. They start at this marker.
				double minLat, maxLat, minLng, maxLng;

				minLat = maxLat = tempLat;
				minLng = maxLng = tempLng;

				// Rereads the stored strings for places 0..i, which earlier passes have filled in.
				// For n located places this makes n camera moves and about n(n+1)/2 parses.
				for (int x = 0; x <= i; x++) {
					tempLat = new Double(itemList.get(x).getLatitude());
					tempLng = new Double(itemList.get(x).getLongitude());

					// Places that could not be located are left out of the bounds.
					if (tempLat == 0 || tempLng == 0) {
						continue;
					}

					if (maxLat < tempLat) {
						maxLat = tempLat;
					}

					if (minLat > tempLat) {
						minLat = tempLat;
					}

					if (maxLng < tempLng) {
						maxLng = tempLng;
					}

					if (minLng > tempLng) {
						minLng = tempLng;
					}
				}

				mapController.zoomToSpan((int) ((maxLat - minLat) * 1E6),
						(int) ((maxLng - minLng) * 1E6));
				mapController.animateTo(new GeoPoint((int) ((maxLat + minLat) * 1E6) / 2,
								(int) ((maxLng + minLng) * 1E6) / 2));
			}

		} else if (startType.equals("startMapByItemDetails")) {

			// Item-details mode uses the stored coordinates as they are, with no lookup.
			double latItemDetails = new Double(itemExtra.getLatitude());
			double lngItemDetails = new Double((itemExtra.getLongitude()));

			GeoPoint p = new GeoPoint((int) (latItemDetails * 1E6),
					(int) (lngItemDetails * 1E6));

			String address = itemExtra.getA2();

			String dsp = "";
			if (itemExtra.getProperty_style().equals("LAND")) {
				dsp = "Land";
			} else {
				if (!itemExtra.getProperty_age().equals("")) {

					dsp = dsp + itemExtra.getProperty_age() + ", ";
				}

				if (!itemExtra.getBD().equals("0")) {
					dsp = dsp + itemExtra.getBD() + " Bedrooms";

				}

			}

			// add the price on here.
			String priceStr = "" + itemExtra.getCUR()
					+ Constants.getPriceNeeded(itemExtra, itemExtra.getPR(),Constants.isRent(itemExtra))
					+ "\n" + dsp;
			OverlayItem item = new OverlayItem(p, address, priceStr);
			

			overlayMarkerMap.put(item.hashCode(), Constants.getRequestUrl(
					itemExtra.getPID(), 1, "thumb", ""));

			item.setMarker(drawable);

			citem.addOverlay(item);

			// Let the map goes to the long latitude
			mapController.setCenter(p);

		} else if (startType.equals("startMapByOfficeDetails")) {

			// The office is always looked up by address, and its marker is placed even when the
			// lookup fails and gives 0,0.
			tempLat = 0;
			tempLng = 0;

			try {

				URL geoCode = new URL("http://maps.google.com/maps/geo?q="
						+ Uri.encode(office.getAddress())
						+ "&output=csv");

				BufferedReader in = new BufferedReader(new InputStreamReader(
						geoCode.openStream(), "UTF-8"));

				String inputLine;

				try {
				while ((inputLine = in.readLine()) != null) {

					String[] val = inputLine.split(",");
					tempLat = Double.parseDouble(getNormalNumberStr(val[2]));
					tempLng = Double.parseDouble(getNormalNumberStr(val[3]));

				}
				} finally {
					in.close();
				}

			} catch (MalformedURLException e) {

				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			} catch (Exception e) {
				tempLat = 0;
				tempLng = 0;
				e.printStackTrace();
			}

			office.setLat("" + tempLat);
			office.setLng("" + tempLng);

			GeoPoint p = new GeoPoint((int) (tempLat * 1E6),
					(int) (tempLng * 1E6));

			// Title is the address and snippet the phone number; with no overlayMarkerMap entry
			// its bubble shows no thumbnail and leaves imageUrl empty.
			OverlayItem item = new OverlayItem(p, office.getAddress(),
					office.getPhone());
			item.setMarker(drawable);
			citem.addOverlay(item);

			// Let the map goes to the long latitude
			mapController.setCenter(p);

		} else if (startType.equals("startMapByFavourity")) {

			// Loop Add
			for (int i = 0; i < itemList.size(); i++) {

				tempLat = 0;
				tempLng = 0;

				try {
					// First try
					tempLat = Double.parseDouble(itemList.get(i).getLatitude());
					tempLng = Double.parseDouble(itemList.get(i).getLongitude());
				} catch (Exception e) {
					// Here there is no lat and lng
				}

				if (tempLat == 0 || tempLng == 0) {

					try {

						URL geoCode = new URL(
								"http://maps.google.com/maps/geo?q="
										+ Uri.encode(itemList.get(i).getA2())
										+ "&output=csv");

						BufferedReader in = new BufferedReader(
								new InputStreamReader(geoCode.openStream(),
										"UTF-8"));

						String inputLine;

						try {
						while ((inputLine = in.readLine()) != null) {

							String[] val = inputLine.split(",");
							tempLat = Double
									.parseDouble(getNormalNumberStr(val[2]));
							tempLng = Double
									.parseDouble(getNormalNumberStr(val[3]));

						}
						} finally {
							in.close();
						}

					} catch (MalformedURLException e) {

						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();
					} catch (Exception e) {
						tempLat = 0;
						tempLng = 0;
						e.printStackTrace();
					}
					itemList.get(i).setLatitude("" + tempLat);
					itemList.get(i).setLongitude("" + tempLng);

				}

				if (tempLat == 0 || tempLng == 0) {
					continue;
				}

				// Configure the address mark
				GeoPoint p = new GeoPoint((int) (tempLat * 1E6),
						(int) (tempLng * 1E6));

				Item search = itemList.get(i);
				String address = search.getA2();

				String dsp = "";
				if (search.getProperty_style().equals("LAND")) {
					dsp = "Land";
				} else {

					if (!search.getProperty_age().equals("")) {

						dsp = dsp + search.getProperty_age() + ", ";
					}

					if (!search.getBD().equals("0")) {
						dsp = dsp + search.getBD() + " Bedrooms";

					}
					
					// Favourites also append the style: age "New", BD "3", style "HOUSE" give
					// "New, 3 Bedrooms, HOUSE"; empty age and BD "0" give ", HOUSE".
					if(!search.getProperty_style().equals("")){
						dsp = dsp + ", "+search.getProperty_style();
					}
					

				}

				// add the price on here.
				String priceStr = "" + search.getCUR()
						+ Constants.getPriceNeeded(itemList.get(i),
								itemList.get(i).getPR(),
								Constants.isRent(search)) + "\n" + dsp;
				OverlayItem item = new OverlayItem(p, address, priceStr);

				overlayMarkerMap.put(item.hashCode(), Constants
						.getRequestUrl(itemList.get(i).getPID(), 1,
								"thumb", ""));

				item.setMarker(drawable);

				citem.addOverlay(item);

				// Let the map goes to the long latitude
				mapController.setCenter(p);
				

			}
		}
		/*
		 * Add all the overlay to the map
		 */
		mapView.getOverlays().add(citem);

		// The popup is added with no point yet; the focus listener sets the point before showing
		// it.
		mapView.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
			// hide pop-up view
			popView.setVisibility(View.GONE);
		
		mapView.invalidate();
	}

	/**
	 * Removes spaces, tabs and commas so the string can be parsed as a number
	 * 
	 * @param tobeTurned the string to clean
	 * @return the cleaned string
	 */
	private String getNormalNumberStr(String tobeTurned) {

		// The caller has already split on commas, so this mostly strips spaces and tabs: " -33.86
		// " becomes "-33.86".
		return tobeTurned.replace(" ", "").replace("\t", "").replace(",", "")
				.trim();
	}

	private View popView;

	/**
	 * Runs when the bubble is tapped; it acts only in list modes, scanning the places in order and
	 * opening the first whose thumbnail URL equals imageUrl.
	 */
	public View.OnClickListener goDetails = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// check situation currently must get item
			if (startType.equals("startMapBySearchResultList")
					|| startType.equals("startMapByFavourity")) {

				// Opens the place whose thumbnail URL equals imageUrl, the focused marker's.
				// Focusing the office or my-position marker clears imageUrl, so it opens nothing.
				if (itemList != null && itemList.size() >= 1) {

					// go directly to a floorplans
					int nSize = itemList.size();
					for (int i = 0; i < nSize; i++) {
						Item item = itemList.get(i);
						String url = Constants.getRequestUrl(item.getPID(), 1,
								"thumb", "");
						if (url.equals(imageUrl)) {
							// open the details of the item shown in the bubble
							Item.setNewItem(item);
							// CLEAR_TOP with SINGLE_TOP reuses an ItemDetails already on the stack
							// instead of stacking another; the intent is handed to goNextHistory
							// under the "ItemDetails" key.
							Intent intent = new Intent(GoogleMap.this, ItemDetails.class);
							intent.putExtra("action", 2);
							intent.putExtra("extraFloorplansEntity", item);
							intent.putExtra("extraFloorplansCount", "Map");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							goNextHistory("ItemDetails", intent);
							return;
						}
					}

				}
			}
		}
	};

	/**
	 * List-backed overlay: ItemizedOverlay reads its markers through size and createItem.
	 */
	class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {

		private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
		private Drawable marker = null;

		public CustomItemizedOverlay(Drawable defaultMarker) {
			super(defaultMarker);
			this.marker = defaultMarker;
		}

		public ArrayList<OverlayItem> getItems() {
			return items;
		}

		public void setItems(ArrayList<OverlayItem> items) {
			this.items = items;
		}

		public void addOverlay(OverlayItem overlay) {
			items.add(overlay);
			// populate makes the base class reread size and createItem, so the new marker can be
			// drawn and focused.
			this.populate();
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
			// Sets the default marker's bounds so its bottom centre sits on the point.
			boundCenterBottom(marker);

		}

	}

	/**
	 * Thumbnail URL of the focused marker, or empty when it has none; goDetails matches places
	 * against it.
	 */
	public String imageUrl = "";

	
	
	/**
	 * Hides the bubble on every focus change and, when a marker gains focus, fills it with that
	 * marker's title, snippet and thumbnail and places it at the marker's point.
	 */
	private final ItemizedOverlay.OnFocusChangeListener onFocusChangeListener =
			new ItemizedOverlay.OnFocusChangeListener()
			{
				public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus)
				{
					if(popView !=null){
						popView.setVisibility(View.GONE);
					}					
					
					if (newFocus != null)
					{
						// clear the marker of the focused item
						newFocus.setMarker(null);

						// setup the view position
						MapView.LayoutParams params = (MapView.LayoutParams) popView.getLayoutParams();
						// this is where to place the view in the map
						params.point = newFocus.getPoint();
						// padding-bottom for maption pointer
						params.y = -40;
						params.x = -4;

						// set values
						// set text
						TextView title = (TextView) popView.findViewById(R.id.map_bubbleTitle);
						title.setText(newFocus.getTitle());
						
						
						TextView desc = (TextView) popView.findViewById(R.id.map_bubbleText);
						ImageView floorImg = (ImageView) popView.findViewById(R.id.map_bubbleIcon);
						floorImg.setVisibility(View.GONE);
						// Cleared first so focusing a marker without a thumbnail, such as the
						// office or my position, leaves nothing for goDetails to open.
						imageUrl = "";
						if(overlayMarkerMap.containsKey(newFocus.hashCode())){
							
							String url = overlayMarkerMap.get(newFocus.hashCode());
							imageUrl = url;
							// The tag lets the callback find this view again; once another marker
							// retags it, a late load for the old URL finds no view and is dropped.
							floorImg.setTag(url);
							Drawable cacheImage = asyncLoader.loadDrawable(url,
									new AsyncImageLoader.ImageCallback() {
										public void imageLoaded(Drawable imageDrawable,
												String imageUrl) {
											ImageView imageViewByTag = (ImageView) popView
													.findViewWithTag(url);

											if (imageViewByTag != null
													&& imageDrawable != null) {
												imageViewByTag
														.setVisibility(View.VISIBLE);
												imageViewByTag
														.setImageDrawable(imageDrawable);
											}
										}
									});

							if (cacheImage != null) {
								floorImg.setVisibility(View.VISIBLE);
								floorImg.setImageDrawable(cacheImage);
							} else {
								// The logo is set while the image view stays hidden; it becomes
								// visible only when the callback delivers a drawable.
								floorImg.setImageDrawable(new BitmapDrawable(
										Constants.g_setting.iconLogo));
							}
						}
						
						// don't show image of our location
						if (null != localItem && newFocus.hashCode() == localItem.hashCode()) {
							floorImg.setVisibility(View.GONE);
						}

						// My own marker has an empty snippet, so its bubble shows the title only.
						if (newFocus.getSnippet() != null
								&& newFocus.getSnippet().length() != 0) {
							desc.setVisibility(View.VISIBLE);
							desc.setText(newFocus.getSnippet());
						} else {
							desc.setVisibility(View.GONE);
						}

						// Add or move the view
						mapView.updateViewLayout(popView, params);

						// make it visible
						popView.setVisibility(View.VISIBLE);
					}
				}
			};
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {

	}

}
