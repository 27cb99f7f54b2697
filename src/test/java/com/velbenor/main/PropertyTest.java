package com.velbenor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.main.R;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.zentezo.bean.Item;
import com.zentezo.constants.Constants;
import com.zentezo.map.GoogleMap;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.ui.search.ItemDetails;
import com.zentezo.ui.search.NrofPicsFullScreen;
import com.zentezo.ui.search.SearchResultList;
import com.zentezo.util.GHGalleryDetail;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Jobs 6-9 from the Search tab: a property's details, its floorplans and EPC, favourites and the map. */
public class PropertyTest extends AppTest {

	@After
	public void serverUp() {
		System.clearProperty(StubServer.DOWN_KEY);
	}

	/** Searches from the Search tab (all properties for sale) and waits for the first page. */
	static ListView search(BottomTab tab) throws Exception {
		screen(tab).findViewById(R.id.search_button).performClick();
		return waitFor(() -> {
			ListView l = screen(tab) instanceof SearchResultList ? (ListView) screen(tab).findViewById(R.id.result_list) : null;
			return l != null && l.getAdapter() != null ? l : null;
		});
	}

	/** The results row showing the property pid (made by the list's adapter as on screen). */
	static View row(ListView list, String pid) {
		ListAdapter adapter = list.getAdapter();
		for (int p = 0; p < adapter.getCount(); p++) {
			View row = adapter.getView(p, null, list);
			for (Item i : Constants.itemlist) {
				if (i.getPID().equals(pid) && texts(row).contains(i.getStreetAddress())) return row;
			}
		}
		throw new AssertionError("no row for " + pid);
	}

	/** Taps the results row of pid and waits for its details to load their pictures and map. */
	static ItemDetails openDetails(BottomTab tab, ListView list, String pid) throws Exception {
		row(list, pid).performClick();
		setLocation(screen(tab), 51.6, -0.2);
		return details(tab);
	}

	static ItemDetails details(BottomTab tab) throws Exception {
		ItemDetails d = waitFor(() -> screen(tab) instanceof ItemDetails ? (ItemDetails) screen(tab) : null);
		MapView map = (MapView) d.findViewById(R.id.item_mapview);
		waitFor(() -> map.getOverlays().size() > 0);
		return d;
	}

	static int stats(String action) {
		return (int) StubServer.requests().stream().filter(r -> r.contains("stats_log_property_" + action)).count();
	}

	/** Gives the screen's location manager a GPS fix (each context has its own manager). */
	static void setLocation(Activity screen, double lat, double lng) {
		LocationManager lm = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** The activity an embedded screen started (it goes through the tab's activities). */
	static Intent started(BottomTab tab) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (i == null) i = shadowOf(tab).getNextStartedActivity();
		if (i == null) i = shadowOf(tab.getCurrentActivity()).getNextStartedActivity();
		return i;
	}

	static int dotRes(View dot) {
		return shadowOf(((ImageView) dot).getDrawable()).getCreatedFromResId();
	}

	static String lastMessage() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void detailsShowTheTappedPropertyItsPicturesAndMap() throws Exception {
		BottomTab tab = launchApp();
		ItemDetails d = openDetails(tab, search(tab), "120548");
		List<String> shown = texts(d.getWindow().getDecorView());
		for (String s : new String[] { "Flat 2, 114 Somerset Road, New Barnet", "£249,950", "New Build, 3 Bedrooms" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		assertTrue(shown.stream().anyMatch(s -> s.startsWith("A charming 3 bedroom flat in New Barnet")));
		LinearLayout dots = (LinearLayout) d.findViewById(R.id.load_state_layout);
		waitFor(() -> dots.getChildCount() == 3);
		assertEquals(R.drawable.add_image_now, dotRes(dots.getChildAt(0)));
		assertEquals(R.drawable.add_image_other, dotRes(dots.getChildAt(1)));
		assertEquals(3, d.bitmapList.size());
		assertFalse(d.bitmapList.contains(Constants.g_setting.bmpLogo));

		AdapterView<?> gallery = (AdapterView<?>) d.findViewById(R.id.hourse_pics_gallery);
		gallery.performItemClick(null, 1, 1);
		Intent full = started(tab);
		assertEquals(NrofPicsFullScreen.class.getName(), full.getComponent().getClassName());
		NrofPicsFullScreen pics = Robolectric.buildActivity(NrofPicsFullScreen.class, full).setup().get();
		AdapterView<?> big = (AdapterView<?>) pics.findViewById(R.id.nrof_big_pic_gallery);
		assertEquals(3, big.getCount());
		assertEquals(1, big.getSelectedItemPosition());

		// the small map: the property and the current location, Show Me / Hide Me
		MapView map = (MapView) d.findViewById(R.id.item_mapview);
		assertEquals(2, map.getOverlays().size());
		assertEquals(51655405, map.getMapCenter().getLatitudeE6(), 1);
		TextView showMe = (TextView) d.findViewById(R.id.btn_item_show_me);
		showMe.performClick();
		assertEquals("Hide Me", showMe.getText().toString());
		showMe.performClick();
		assertEquals("Show Me", showMe.getText().toString());
		assertEquals(16, map.getZoomLevel());

		// Map opens GoogleMap; its back button and the details' counts button go back
		for (int i = 0; i < 2; i++) {
			d.findViewById(R.id.map_btn).performClick();
			GoogleMap gm = waitFor(() -> screen(tab) instanceof GoogleMap ? (GoogleMap) screen(tab) : null);
			gm.findViewById(R.id.back_btnn).performClick();
			assertSame(d, screen(tab));
		}
		assertEquals(1, stats("action.php?agent_id=768&pid=120548&action=Map"));
		assertEquals(1, stats("detail.php?agent_id=768&pid=120548"));
		d.findViewById(R.id.counts_btn).performClick();
		assertTrue(screen(tab) instanceof SearchResultList);
	}

	@Test
	public void floorplanAndEpcShowTheirPictures() throws Exception {
		BottomTab tab = launchApp();
		ItemDetails d = openDetails(tab, search(tab), "120435");
		d.findViewById(R.id.floorplan_btn).performClick();
		Intent fp = started(tab);
		assertEquals(GHGalleryDetail.class.getName(), fp.getComponent().getClassName());
		GHGalleryDetail g = Robolectric.buildActivity(GHGalleryDetail.class, fp).setup().get();
		assertTrue(g.urls[0].endsWith("pid=120435&file=FPS_1&size=big"));
		assertTrue(g.urls[1].endsWith("pid=120435&file=FPS_2&size=big"));
		LinearLayout dots = (LinearLayout) g.findViewById(R.id.load_state_layout);
		waitFor(() -> dots.getChildCount() == 2);
		assertEquals(R.drawable.add_image_now, dotRes(dots.getChildAt(0)));
		long t = SystemClock.uptimeMillis();
		g.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		g.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
		g.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20, 200, 0));
		waitFor(() -> dotRes(dots.getChildAt(1)) == R.drawable.add_image_now);
		assertEquals(R.drawable.add_image_other, dotRes(dots.getChildAt(0)));
		assertFalse(g.isFinishing());
		g.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 100, 200, 0));
		g.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 102, 201, 0));
		assertTrue(g.isFinishing());

		d.findViewById(R.id.EPC_btn).performClick();
		GHGalleryDetail e = Robolectric.buildActivity(GHGalleryDetail.class, started(tab)).setup().get();
		assertEquals(1, e.urls.length);
		assertTrue(e.urls[0].endsWith("pid=120435&file=EPCS_1&size=big"));
		d.findViewById(R.id.EPC_btn).performClick();
		assertEquals(1, stats("action.php?agent_id=768&pid=120435&action=EPC"));
		assertEquals(1, stats("action.php?agent_id=768&pid=120435&action=Floorplan"));
	}
}
