/*
 * Shows a map centred on the device location, with a marker and a translucent circle whose radius
 * follows a seek bar, and reports the chosen radius when the user leaves. onCreate binds the
 * views, then the listeners, then the first label, then the map. initMap must assign mapController
 * because the seek-bar listener zooms through it. The overlay's draw turns the progress into a
 * pixel radius and stores it in the shared radius field, which the next progress change reads to
 * decide whether to zoom out or in. Going back sets the result extra and the search screen's
 * location label.
 */
package com.zentezo.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentezo.constants.Constants;
import com.zentezo.ui.basic.BasicMapUI;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.ui.search.SearchConditions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.brivovo.main.R;

import java.util.ArrayList;

public class NearMeMap extends BasicMapUI implements View.OnClickListener{
	private MapView mapView;
	private MapController mapController;
	private GeoPoint geoPoint;
	/**
	 * Circle radius in pixels from the latest draw; it is 0 until the first draw, so early
	 * progress changes take the zoom-in branch.
	 */
	private float radius = 0.0f;
	private final int MILES_TO_METERS = 1609;
	private SeekBar map_seakbar;
	private Button btn;
	private TextView radiustxt;
	private RelativeLayout layout_header = null;
	private TextView txt_header = null;
	private float[] radiusval = {0.25f,0.5f,1,1.25f,1.5f,2,3,5,7,10,15,20,30,40};
	/**
	 * Current zoom level, kept between 3 and 14 by the seek-bar listener, starting at the closest
	 * level.
	 */
	int zoomLevel=14;
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.nearmemap);
		 initViews();
		 setListener();
		 initData();
		 initMap();
		 
	}
	
	public void backProcess()
	{
		Intent intent = new Intent();
		// RADIUS carries the raw progress in quarter miles as text, e.g. progress 8 gives "8",
		// which is 2 miles.
		intent.putExtra("RADIUS", String.valueOf(map_seakbar.getProgress()));
		setResult(Activity.RESULT_CANCELED, intent);
		if (map_seakbar.getProgress() == 0 || map_seakbar.getProgress() == 1){ 
			// The label copies the radius text view, e.g. "Near me(2 miles)".
			SearchConditions.locationText.setText("Near me" + "(" + radiustxt.getText() + ")");
		}else{
			SearchConditions.locationText.setText("Near me" + "(" + radiustxt.getText() + ")");
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	/**
	 * The result is set before super.onBackPressed finishes the activity.
	 */
	public void onBackPressed() {
		backProcess();
		super.onBackPressed();
	}
	public void initViews() {

		btn = (Button) findViewById(R.id.back_btn);
		radiustxt = (TextView) findViewById(R.id.radius);
		map_seakbar = (SeekBar) findViewById(R.id.map_seakbar);
		layout_header = (RelativeLayout) findViewById(R.id.layout_header);
		txt_header = (TextView) findViewById(R.id.txt_title);
		// Theme images and header colours apply only when the global settings and their image
		// array are loaded; otherwise the layout defaults stay.
		if (Constants.g_setting != null
				&& Constants.g_setting.arrayImages != null) {
			btn.setBackgroundDrawable(new BitmapDrawable(
					Constants.g_setting.arrayImages[55]));
			btn.setTextColor(Constants.g_setting.nHeaderTextColor);
			layout_header.setBackgroundDrawable(new BitmapDrawable(
					Constants.g_setting.arrayImages[44]));
			txt_header.setTextColor(Constants.g_setting.nHeaderTextColor);
		}
	}
	public void initData() {
		reFreshFavourtyButton(BasicUI.favourityCount);
		// radiusval[0] is 0.25f, so the first label is "0.25 miles", which matches progress 0.
		radiustxt.setText(radiusval[0] + " miles");
	}
	public void setListener() {
		// A maximum of 160 quarter miles caps the slider at 40 miles.
		map_seakbar.setMax(160);
		btn.setOnClickListener(this);
		map_seakbar.setOnSeekBarChangeListener(radiusSeekBarChangeListener);
	}
	SeekBar.OnSeekBarChangeListener radiusSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Redraws once the drag ends, so draw recomputes the circle from the final progress.
			mapView.invalidate();
		}
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			// Each progress event moves the zoom by one level: out while the last drawn circle was
			// at least 200 px, in otherwise, e.g. a radius of 250 at zoom 10 gives zoom 9.
			if(radius >= 200)
			{
				zoomLevel--;
				if(zoomLevel <= 3){zoomLevel = 3;}
				mapController.setZoom(zoomLevel);  
			}
			if (radius < 200) {
				zoomLevel++;
				if (zoomLevel >= 14) {
					zoomLevel = 14;
				}
				mapController.setZoom(zoomLevel);
			}
			// Whole miles by integer division: progress 7 shows "1 miles" and 160 shows "40
			// miles"; below 4 the fixed quarter-mile and half-mile labels are used.
			int miles = progress / 4;
			if (progress < 2) {
				radiustxt.setText("0.25 miles");
			}else if (progress < 4){
				radiustxt.setText("0.5 miles");
			}else {
				radiustxt.setText(miles +" miles");
			}
		}
	};
	private GeoPoint getPoint(double lat, double lon) {
		// Converts degrees to the microdegrees GeoPoint expects, truncating, e.g. 12.3456789
		// becomes 12345678.
		return(new GeoPoint((int)(lat*1000000.0),(int)(lon*1000000.0)));
	}
	public void initMap() {
		if (!this.checkInternetConnection()) {
			showMessage("The Internet connection appears to be offline.");
			mapView = (MapView) findViewById(R.id.mapview);
			mapView.setEnabled(false);
			// The controller is fetched even when offline, because the seek-bar listener calls
			// setZoom on it.
			mapController = mapView.getController();
		}else {
			
			mapView = (MapView) findViewById(R.id.mapview);
			mapView.setBuiltInZoomControls(true);
			mapView.displayZoomControls(true);
			mapController = mapView.getController();
			mapController.setZoom(zoomLevel);
			mapView.setTraffic(false);
			mapView.setSatellite(false);
			mapView.setStreetView(false);
			Location my_location = getLocation();
			// Without a location fix no overlay is added and geoPoint stays null, so no circle is
			// drawn.
			if (my_location != null) {
				double lat_m = my_location.getLatitude();
				double lng_m = my_location.getLongitude();
				geoPoint = new GeoPoint((int) (lat_m * 1E6),
						(int) (lng_m * 1E6));
				OverlayItem item = new OverlayItem(geoPoint, "Current Location", "");
				Drawable drawable = Drawable.createFromStream(getResources().openRawResource(R.drawable.icon), "src");
				CustomItemizedOverlay c = new CustomItemizedOverlay(drawable);
				c.addOverlay(item);
				mapController.setCenter(geoPoint);
				mapView.getOverlays().add(c);
				mapView.invalidate();
			} 
			
		}
	}
	
	/**
	 * Marker overlay for the current location; its draw also paints the radius circle around its
	 * first item.
	 */
	class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem>{
	    private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	    private MapController mc;
	    public CustomItemizedOverlay(Drawable defaultMarker) {
	      super(defaultMarker);
	    }

	    public ArrayList<OverlayItem> getItems() {
	      return items;
	    }

	    public void setItems(ArrayList<OverlayItem> items) {
	      this.items = items;
	    }
	    
	    public void addOverlay(OverlayItem item) {
	      items.add(item);
	      // populate must follow each add so that ItemizedOverlay reads size and createItem again.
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
	    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	      super.draw(canvas, mapView, shadow);
	      Paint paint = new Paint();
			paint.setColor(Color.parseColor("#F88017"));
			paint.setAlpha(100);
			// Progress is in quarter miles, so progress 4 is 1609 m, scaled to pixels at
			// equator scale. Progress 0 gives 0, and no circle is drawn.
			radius = mapView.getProjection()
					.metersToEquatorPixels(map_seakbar.getProgress()* MILES_TO_METERS / 4f);
			Point point = new Point();
			// Converts the first item's location to screen pixels; this overlay is only ever given
			// the one current-location item.
			mapView.getProjection().toPixels(items.get(0).getPoint(), point);
			if (radius > 0.1)
				canvas.drawCircle(point.x, point.y, radius, paint);
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.gps);
			// The bitmap's top-left corner goes 24 px left of and 48 px above the location pixel.
			canvas.drawBitmap(bmp, point.x - 24, point.y - 48, null);
			// This centres on geoPoint at the first draw only, so the user can pan away.
			if (mc == null) {
				mc = mapView.getController();
				mc.animateTo(geoPoint);
			}
			Log.i("Near Me:  " + NearMeMap.this.getClass().getName(), point.x + "==" + point.y);
		}
	}
}
