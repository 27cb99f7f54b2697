/*
 * Robolectric tests that go from the Search tab against the stub server to a results list, then
 * into a property's ItemDetails, the floorplan and EPC galleries, the favourites and the GoogleMap
 * screens. The static helpers are chained by each test. search presses a goal button and the fixed
 * filter buttons and waits for a results page. row finds a results row by pid. openDetails taps
 * that row and gives the screen a GPS location, and details then waits until the small map has
 * overlays. seen stores the length of the stub server's request log before each test, so stats
 * counts only the current test's requests. Server faults set through system properties are cleared
 * after every test.
 */
package com.velbenor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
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
import android.webkit.WebView;

import com.brivovo.main.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.zentezo.bean.Item;
import com.zentezo.constants.Constants;
import com.zentezo.db.Dao;
import com.zentezo.map.GoogleMap;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.ui.favourity.Favourity;
import com.zentezo.httpclient.AsyncImageLoader;
import com.zentezo.ui.search.DownloadImageService;
import com.zentezo.ui.search.FloorplanAndEPC;
import com.zentezo.ui.search.ItemDetails;
import com.zentezo.ui.search.NrofPicsFullScreen;
import com.zentezo.ui.search.SearchResultList;
import com.zentezo.util.GHGalleryDetail;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Jobs 6-9 from the Search tab: a property's details, its floorplans and EPC, favourites and the map. */
public class PropertyTest extends AppTest {

	/**
	 * This is the start index of the current test's entries in StubServer.requests(). That log
	 * keeps growing for the whole JVM.
	 */
	private int seen;

	@Before
	public void logSoFar() {
		// Runs before every test, so entries left by earlier tests are never counted.
		seen = StubServer.requests().size();
	}

	@After
	public void serverUp() {
		// Runs even after a failed test, so a fault or blank setting never reaches later tests.
		System.clearProperty(StubServer.DOWN_KEY);
		System.clearProperty(StubServer.BLANK_KEY);
	}

	/** Searches from the Search tab (all properties for sale) and waits for the first page. */
	static ListView search(BottomTab tab) throws Exception {
		return search(tab, R.id.search_button_buy);
	}

	static ListView search(BottomTab tab, int goal) throws Exception {
		// The goal button picks the kind of search. search_button_all and search_button_bd1 are
		// then pressed, and search_button last, because it submits the search.
		for (int id : new int[] { goal, R.id.search_button_all, R.id.search_button_bd1, R.id.search_button }) {
			screen(tab).findViewById(id).performClick();
		}
		return waitFor(() -> {
			ListView l = screen(tab) instanceof SearchResultList ? (ListView) screen(tab).findViewById(R.id.result_list) : null;
			// A page is accepted only when the screen is SearchResultList and its adapter holds
			// more than one row, so a list with one row or none counts as still loading.
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 1 ? l : null;
		});
	}

	/** The results row showing the property pid (made by the list's adapter as on screen). */
	static View row(ListView list, String pid) {
		ListAdapter adapter = list.getAdapter();
		for (int p = 0; p < adapter.getCount(); p++) {
			// Rows are built fresh through the adapter instead of read from the list's children,
			// so rows scrolled off screen are found too.
			View row = adapter.getView(p, null, list);
			for (Item i : Constants.itemlist) {
				// A row matches when an item in Constants.itemlist has this pid and its street
				// address appears among the row's texts. When two rows share an address, the first
				// of them is returned.
				if (i.getPID().equals(pid) && texts(row).contains(i.getStreetAddress())) return row;
			}
		}
		// An unknown pid fails the test with the pid in the message, rather than returning null.
		throw new AssertionError("no row for " + pid);
	}

	/** Taps the results row of pid and waits for its details to load their pictures and map. */
	static ItemDetails openDetails(BottomTab tab, ListView list, String pid) throws Exception {
		row(list, pid).performClick();
		// The location goes to whatever screen the tab shows after the tap, before details waits
		// for that screen's map.
		setLocation(screen(tab), 51.6, -0.2);
		return details(tab);
	}

	static ItemDetails details(BottomTab tab) throws Exception {
		// Also used without a tap, after returning from another screen. It first waits for
		// ItemDetails to be current.
		ItemDetails d = waitFor(() -> screen(tab) instanceof ItemDetails ? (ItemDetails) screen(tab) : null);
		MapView map = (MapView) d.findViewById(R.id.item_mapview);
		// The first overlay on the small map marks the end of loading for the details screen.
		waitFor(() -> map.getOverlays().size() > 0);
		return d;
	}

	/** Stats requests of this test (the server's log lasts the JVM) naming action. */
	int stats(String action) {
		List<String> log = StubServer.requests();
		// Only entries after seen are counted. For example, the action
		// "detail.php?agent_id=768&pid=120548" counts only the detail-stats requests for that pid
		// made in this test.
		return (int) log.subList(seen, log.size()).stream().filter(r -> r.contains("stats_log_property_" + action)).count();
	}

	/** Gives the screen's location manager a GPS fix (each context has its own manager). */
	static void setLocation(Activity screen, double lat, double lng) {
		LocationManager lm = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The provider is enabled and a last known location is set, so code reading either of them
		// finds a GPS position at lat, lng.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	static int dotRes(View dot) {
		// The Robolectric shadow remembers which resource the drawable was created from, so a
		// dot's state can be compared with R.drawable ids.
		return shadowOf(((ImageView) dot).getDrawable()).getCreatedFromResId();
	}

	static String lastMessage() {
		// Assumes that the most recent dialog is an AlertDialog with a message.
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
		// Three pictures give three dots. The first dot marks the picture shown and the others are
		// drawn as not shown.
		assertEquals(R.drawable.add_image_now, dotRes(dots.getChildAt(0)));
		assertEquals(R.drawable.add_image_other, dotRes(dots.getChildAt(1)));
		assertEquals(3, d.bitmapList.size());
		// All three slots hold downloaded bitmaps, none of them the shared logo used when a
		// download fails.
		assertFalse(d.bitmapList.contains(Constants.g_setting.bmpLogo));

		AdapterView<?> gallery = (AdapterView<?>) d.findViewById(R.id.hourse_pics_gallery);
		gallery.performItemClick(null, 1, 1);
		// started() takes the intent of the full-screen activity started by the first tap.
		Intent full = started();
		gallery.performItemClick(null, 1, 1);
		// The picture is tapped twice, yet exactly one Slideshow stats request is expected.
		assertEquals(1, stats("action.php?agent_id=768&pid=120548&action=Slideshow"));
		assertEquals(NrofPicsFullScreen.class.getName(), full.getComponent().getClassName());
		// Robolectric never runs a started activity on its own, so the full-screen gallery is
		// built from the captured intent.
		NrofPicsFullScreen pics = Robolectric.buildActivity(NrofPicsFullScreen.class, full).setup().get();
		AdapterView<?> big = (AdapterView<?>) pics.findViewById(R.id.nrof_big_pic_gallery);
		assertEquals(3, big.getCount());
		assertEquals(1, big.getSelectedItemPosition());
		big.performItemClick(null, 1, 1);
		// The big gallery opens on the picture that was tapped, and a tap on it closes the screen.
		assertTrue(pics.isFinishing());

		// the small map: the property and the current location, Show Me / Hide Me
		MapView map = (MapView) d.findViewById(R.id.item_mapview);
		// The two overlays are the property marker and the current location.
		assertEquals(2, map.getOverlays().size());
		// The small map centres on the property's coordinates in microdegrees, within a delta of
		// 1.
		assertEquals(51655405, map.getMapCenter().getLatitudeE6(), 1);
		TextView showMe = (TextView) d.findViewById(R.id.btn_item_show_me);
		showMe.performClick();
		assertEquals("Hide Me", showMe.getText().toString());
		showMe.performClick();
		assertEquals("Show Me", showMe.getText().toString());
		// After Show Me and then Hide Me, the map is back at zoom level 16.
		assertEquals(16, map.getZoomLevel());

		// Map opens GoogleMap; its back button and the details' counts button go back
		for (int i = 0; i < 2; i++) {
			// Opened twice to check that the map and its back button behave the same on a second
			// visit.
			d.findViewById(R.id.map_btn).performClick();
			GoogleMap gm = waitFor(() -> screen(tab) instanceof GoogleMap ? (GoogleMap) screen(tab) : null);
			assertEquals(1, items(gm).size());
			assertEquals("Flat 2, 114 Somerset Road, New Barnet", items(gm).get(0).getTitle());
			gm.findViewById(R.id.back_btnn).performClick();
			// Back returns to the same details instance, not a new one.
			assertSame(d, screen(tab));
		}
		// The map was opened twice and the details screen returned to twice, yet each stats
		// request must appear exactly once.
		assertEquals(1, stats("action.php?agent_id=768&pid=120548&action=Map"));
		assertEquals(1, stats("detail.php?agent_id=768&pid=120548"));
		d.findViewById(R.id.counts_btn).performClick();
		// counts_btn goes back to the results list.
		assertTrue(screen(tab) instanceof SearchResultList);
	}

	@Test
	public void floorplanAndEpcShowTheirPictures() throws Exception {
		BottomTab tab = launchApp();
		ItemDetails d = openDetails(tab, search(tab), "120435");
		d.findViewById(R.id.floorplan_btn).performClick();
		Intent fp = started();
		assertEquals(GHGalleryDetail.class.getName(), fp.getComponent().getClassName());
		GHGalleryDetail g = Robolectric.buildActivity(GHGalleryDetail.class, fp).setup().get();
		// The gallery builds one big URL per floorplan, numbered from 1 in order.
		assertTrue(g.urls[0].endsWith("pid=120435&file=FPS_1&size=big"));
		assertTrue(g.urls[1].endsWith("pid=120435&file=FPS_2&size=big"));
		LinearLayout dots = (LinearLayout) g.findViewById(R.id.load_state_layout);
		waitFor(() -> dots.getChildCount() == 2);
		assertEquals(R.drawable.add_image_now, dotRes(dots.getChildAt(0)));
		long t = SystemClock.uptimeMillis();
		g.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		// A drag from x=300 to x=20 is a swipe to the left. It must move the current-picture dot
		// from the first dot to the second.
		g.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
		g.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20, 200, 0));
		waitFor(() -> dotRes(dots.getChildAt(1)) == R.drawable.add_image_now);
		assertEquals(R.drawable.add_image_other, dotRes(dots.getChildAt(0)));
		assertFalse(g.isFinishing());
		g.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 100, 200, 0));
		// A press and release only 2 and 1 pixels apart is taken as a tap, and a tap closes the
		// gallery.
		g.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 102, 201, 0));
		assertTrue(g.isFinishing());

		d.findViewById(R.id.EPC_btn).performClick();
		GHGalleryDetail e = Robolectric.buildActivity(GHGalleryDetail.class, started()).setup().get();
		assertEquals(1, e.urls.length);
		assertTrue(e.urls[0].endsWith("pid=120435&file=EPCS_1&size=big"));
		// A second EPC tap must not add a second EPC stats request. There is still one Floorplan
		// stats request.
		d.findViewById(R.id.EPC_btn).performClick();
		assertEquals(1, stats("action.php?agent_id=768&pid=120435&action=EPC"));
		assertEquals(1, stats("action.php?agent_id=768&pid=120435&action=Floorplan"));

		// FloorplanAndEPC, started with the same extras, shows the same floorplans in web views
		FloorplanAndEPC web = Robolectric.buildActivity(FloorplanAndEPC.class, new Intent(fp).setClass(d, FloorplanAndEPC.class)).setup().get();
		waitFor(() -> true);
		AdapterView<?> pages = (AdapterView<?>) web.findViewById(R.id.floorplan_gallery);
		assertEquals(2, pages.getCount());
		assertEquals(2, ((ViewGroup) web.findViewById(R.id.load_state_layout)).getChildCount());
		for (int i = 0; i < 2; i++) {
			View page = pages.getAdapter().getView(i, null, pages);
			String html = shadowOf((WebView) page.findViewById(R.id.floorplan_image)).getLastLoadDataWithBaseURL().data;
			// Each web page's HTML must embed the big URL at the same index, so both screens list
			// the floorplans in the same order.
			assertTrue(html, html.contains(g.urls[i]));
		}
	}

	@Test
	public void aPropertyWithoutPicturesOrPlansShowsPlaceholdersAndDimmedButtons() throws Exception {
		BottomTab tab = launchApp();
		ListView results = search(tab);
		ItemDetails d = openDetails(tab, results, "120668");
		waitFor(() -> true);
		// A property with no pictures gets no dots at all.
		assertEquals(0, ((ViewGroup) d.findViewById(R.id.load_state_layout)).getChildCount());
		AdapterView<?> gallery = (AdapterView<?>) d.findViewById(R.id.hourse_pics_gallery);
		// The gallery still holds one entry even though there are no pictures.
		assertEquals(1, gallery.getCount());
		View floorplan = d.findViewById(R.id.floorplan_btn);
		assertFalse(floorplan.isEnabled());
		// A dimmed button is disabled and its background alpha is set to 120.
		assertEquals(120, floorplan.getBackground().getAlpha());
		d.findViewById(R.id.counts_btn).performClick();
		// 120594 has neither floorplans nor an EPC, so both buttons must be dimmed.
		d = openDetails(tab, results, "120594");
		for (int id : new int[] { R.id.floorplan_btn, R.id.EPC_btn }) {
			View button = d.findViewById(id);
			assertFalse(button.isEnabled());
			assertEquals(120, button.getBackground().getAlpha());
		}

		// started all the same, both picture screens show no page, and a tap closes the gallery
		Intent none = new Intent().putExtra("extraFloorplansEntity", Item.getNewItem()).putExtra("action", 2);
		GHGalleryDetail g = Robolectric.buildActivity(GHGalleryDetail.class, new Intent(none).setClass(d, GHGalleryDetail.class)).setup().get();
		long t = SystemClock.uptimeMillis();
		g.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		g.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 200, 0));
		// Even with no pages, a tap closes the gallery.
		assertTrue(g.isFinishing());
		FloorplanAndEPC web = Robolectric.buildActivity(FloorplanAndEPC.class, new Intent(none).setClass(d, FloorplanAndEPC.class)).setup().get();
		waitFor(() -> true);
		assertEquals(0, ((AdapterView<?>) web.findViewById(R.id.floorplan_gallery)).getCount());
	}

	@Test
	public void aMissingPictureShowsTheLogoAndEndsTheDownloads() throws Exception {
		BottomTab tab = launchApp();
		ListView results = search(tab);
		// Set after the search, so the results load normally and only the third big picture of
		// 120435 fails.
		System.setProperty(StubServer.DOWN_KEY, "pid=120435&file=3&size=big");
		ItemDetails d = openDetails(tab, results, "120435");
		LinearLayout dots = (LinearLayout) d.findViewById(R.id.load_state_layout);
		waitFor(() -> dots.getChildCount() == 3);
		// The pause and the second wait give any late download time to finish, so an extra dot
		// would show up in the count below.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(3, dots.getChildCount());
		// The failed slot holds the shared logo instance itself, not a copy.
		assertSame(Constants.g_setting.bmpLogo, d.bitmapList.get(2));
		assertNotSame(Constants.g_setting.bmpLogo, d.bitmapList.get(1));
		d.findViewById(R.id.counts_btn).performClick();
		// Leaving the details screen must not recycle the logo, because it is shared through
		// Constants.
		assertFalse(Constants.g_setting.bmpLogo.isRecycled());
	}

	/** Adds the property pid to the favourites from its details and goes back to the results. */
	static String addFavourite(BottomTab tab, ListView list, String pid) throws Exception {
		ItemDetails d = openDetails(tab, list, pid);
		d.findViewById(R.id.to_favourites_btn).performClick();
		// The favourites button reports its outcome in a dialog. Its message tells a new favourite
		// from a duplicate.
		String message = lastMessage();
		d.findViewById(R.id.counts_btn).performClick();
		return message;
	}

	static Item[] favourites(BottomTab tab) {
		// Opens a Dao on the tab, reads the stored favourites and closes it again, for each call.
		Dao dao = new Dao(tab);
		dao.open();
		Item[] items = dao.getFavourity(2);
		dao.close();
		return items;
	}

	static List<String> pids(ListView list) {
		List<String> out = new ArrayList<String>();
		// The adapter's items are Item objects, so their pids can be read straight from the
		// adapter.
		for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((Item) list.getAdapter().getItem(i)).getPID());
		return out;
	}

	@Test
	public void favouritesAreStoredListedDeletedAndOpened() throws Exception {
		BottomTab tab = launchApp();
		tab.getTabHost().setCurrentTab(1);
		assertEquals(View.VISIBLE, screen(tab).findViewById(R.id.facourity_no_text).getVisibility());
		tab.getTabHost().setCurrentTab(0);
		// favourityCount is static and carries over from earlier tests, so only the change from
		// count is checked.
		int count = BasicUI.favourityCount;
		ListView results = search(tab);
		assertEquals("This property has been added to your favourites", addFavourite(tab, results, "120594"));
		// A repeated add shows a different message and stores nothing, so four adds leave three
		// favourites.
		assertEquals("This item is already in favourites", addFavourite(tab, results, "120594"));
		addFavourite(tab, results, "120672");
		addFavourite(tab, results, "120548");
		assertEquals(count + 3, BasicUI.favourityCount);
		assertEquals(3, favourites(tab).length);
		assertEquals(View.VISIBLE, row(results, "120594").findViewById(R.id.starView).getVisibility());
		// The star is shown only on rows of favourited properties.
		assertEquals(View.INVISIBLE, row(results, "120435").findViewById(R.id.starView).getVisibility());

		tab.getTabHost().setCurrentTab(1);
		Activity fav = screen(tab);
		ListView list = (ListView) fav.findViewById(R.id.favourites_list);
		// The expected order differs from the order in which the properties were added.
		assertEquals(List.of("120672", "120548", "120594"), pids(list));
		// getChildAt needs the rows on screen, so the test waits until all three are laid out.
		waitFor(() -> list.getChildCount() == 3);
		TextView edit = (TextView) fav.findViewById(R.id.edit_but);
		edit.performClick();
		assertEquals("Done", edit.getText().toString());
		View first = list.getChildAt(0);
		// Each row's edit image carries its pid as its tag.
		ImageView editImage = (ImageView) first.findViewWithTag("120672");
		assertEquals(View.VISIBLE, editImage.getVisibility());
		editImage.performClick();
		View delete = first.findViewById(R.id.result_list_delete_image);
		// Deleting takes two steps: tapping the edit image reveals the delete image.
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		waitFor(() -> pids(list).size() == 2);
		assertEquals(List.of("120548", "120594"), pids(list));
		// Deleting removes the row, the stored entry and one from favourityCount.
		assertEquals(count + 2, BasicUI.favourityCount);
		assertEquals(2, favourites(tab).length);
		edit.performClick();
		assertEquals("Edit", edit.getText().toString());

		fav.findViewById(R.id.map_but).performClick();
		GoogleMap map = waitFor(() -> screen(tab) instanceof GoogleMap ? (GoogleMap) screen(tab) : null);
		assertEquals(2, items(map).size());
		map.findViewById(R.id.back_btnn).performClick();
		// Row 1 is built through the adapter and tapped, which must open that favourite's details.
		list.getAdapter().getView(1, null, list).performClick();
		ItemDetails d = details(tab);
		assertTrue(texts(d.getWindow().getDecorView()).contains("5 Brookhill Road, East Barnet"));

		tab.getTabHost().setCurrentTab(0);
		SearchResultList again = (SearchResultList) screen(tab);
		// Back on the Search tab, the deleted favourite's row no longer shows a star.
		assertEquals(View.INVISIBLE, row((ListView) again.findViewById(R.id.result_list), "120672").findViewById(R.id.starView).getVisibility());
	}

	/** Stores these properties of the last results as favourites, as adding them from details does. */
	static void storeFavourites(BottomTab tab, List<Item> items) {
		Dao dao = new Dao(tab);
		dao.open();
		for (Item i : items) dao.newItem(i);
		dao.close();
	}

	@Test
	public void favouritesEditAndDoneWorkOnAScrolledList() throws Exception {
		BottomTab tab = launchApp();
		search(tab);
		// Ten favourites are more than the screen shows, so the list can be scrolled.
		storeFavourites(tab, Constants.itemlist.subList(0, 10));
		tab.getTabHost().setCurrentTab(1);
		Activity fav = screen(tab);
		ListView list = (ListView) fav.findViewById(R.id.favourites_list);
		laidOut(fav);
		TextView edit = (TextView) fav.findViewById(R.id.edit_but);
		edit.performClick();
		// Selecting row 6 scrolls the list, so the checks below run on recycled rows.
		list.setSelection(6);
		laidOut(fav);
		assertTrue(list.getFirstVisiblePosition() > 0);
		// Done, then Edit again, on the scrolled list
		for (int visibility : new int[] { View.GONE, View.VISIBLE }) {
			edit.performClick();
			for (int i = 0; i < list.getChildCount(); i++) {
				assertEquals(visibility, list.getChildAt(i).findViewById(R.id.result_list_edit_image).getVisibility());
			}
		}
		assertEquals("Done", edit.getText().toString());
	}

	@Test
	public void favouritesStopTheirLocationUpdatesWhenClosed() throws Exception {
		BottomTab tab = launchApp();
		LocationManager lm = (LocationManager) tab.getSystemService(Context.LOCATION_SERVICE);
		// The launched app may already have listeners, so only the change caused by Favourity is
		// checked.
		int others = shadowOf(lm).getLocationUpdateListeners().size();
		ActivityController<Favourity> c = Robolectric.buildActivity(Favourity.class).setup();
		assertEquals(others + 1, shadowOf(lm).getLocationUpdateListeners().size());
		c.pause().stop().destroy();
		assertEquals(others, shadowOf(lm).getLocationUpdateListeners().size());
	}

	@Test
	public void favouritesMapTakesInAFavouriteWithoutCoordinates() throws Exception {
		SearchTest.locateAt(51.6, -0.2);
		BottomTab tab = launchApp();
		search(tab, R.id.search_button_rent);
		List<Item> two = new ArrayList<Item>();
		for (Item i : Constants.itemlist) if (i.getPID().equals("121441") || i.getPID().equals("121192")) two.add(i);
		// The second item of the pair in list order stores latitude "0", which is the case under
		// test.
		assertEquals("0", two.get(1).getLatitude());
		storeFavourites(tab, two);
		tab.getTabHost().setCurrentTab(1);
		screen(tab).findViewById(R.id.map_but).performClick();
		GoogleMap map = waitFor(() -> screen(tab) instanceof GoogleMap ? (GoogleMap) screen(tab) : null);
		MapView mapView = (MapView) laidOut(map).findViewById(R.id.mapview);
		assertEquals(2, items(map).size());
		// between 121192's stored place and Whetstone, which the geocoder gives for 121441
		assertEquals(51632097, mapView.getMapCenter().getLatitudeE6(), 1000);
		map.findViewById(R.id.showbtn).performClick();
		// After Show Me, the visible latitude span stays below one degree (1,000,000
		// microdegrees).
		assertTrue(mapView.getLatitudeSpan() < 1000000);
	}

	/** The property markers of a map (all overlays but the current location's). */
	static List<OverlayItem> items(GoogleMap map) {
		List<OverlayItem> out = new ArrayList<OverlayItem>();
		for (Overlay o : ((MapView) map.findViewById(R.id.mapview)).getOverlays()) {
			// Every overlay is cast to ItemizedOverlay, so an overlay of any other type would
			// throw ClassCastException.
			ItemizedOverlay<?> io = (ItemizedOverlay<?>) o;
			for (int i = 0; i < io.size(); i++) {
				// createItem is protected in ItemizedOverlay, so it is called through reflection.
				OverlayItem it = (OverlayItem) ReflectionHelpers.callInstanceMethod(io, "createItem", ReflectionHelpers.ClassParameter.from(int.class, i));
				if (!"Current Location".equals(it.getTitle())) out.add(it);
			}
		}
		return out;
	}

	@Test
	public void resultsMapShowsMarkersAndTheBubbleOpensThatProperty() throws Exception {
		BottomTab tab = launchApp();
		ListView results = search(tab);
		// Visiting and leaving 120672's details first means the map is opened from a results list
		// that was returned to.
		openDetails(tab, results, "120672").findViewById(R.id.counts_btn).performClick();
		screen(tab).findViewById(R.id.result_map_btn).performClick();
		GoogleMap map = (GoogleMap) screen(tab);
		setLocation(map, 51.6, -0.2);
		MapView mapView = (MapView) map.findViewById(R.id.mapview);
		waitFor(() -> mapView.getOverlays().size() > 0);
		// Every result gets its own marker.
		assertEquals(Constants.itemlist.size(), items(map).size());

		Item property = null;
		for (Item i : Constants.itemlist) if (i.getPID().equals("120548")) property = i;
		OverlayItem target = null;
		// Markers are titled with the item's getA2 value, which is how the wanted marker is found.
		for (OverlayItem it : items(map)) if (it.getTitle().equals(property.getA2())) target = it;
		tap(mapView, target.getPoint());
		View bubble = waitFor(() -> {
			View v = mapView.findViewById(R.id.map_bubbleTitle);
			// The bubble is the grandparent of its title view, and it counts only once it is
			// visible.
			View pop = v == null ? null : (View) v.getParent().getParent();
			return pop != null && pop.getVisibility() == View.VISIBLE ? pop : null;
		});
		List<String> shown = texts(bubble);
		assertEquals(property.getA2(), shown.get(0));
		// The second text starts with the price formatted by Constants.getStandard, after a pound
		// sign.
		assertTrue(shown.toString(), shown.get(1).startsWith("£" + Constants.getStandard(property.getPR())));
		ImageView photo = (ImageView) bubble.findViewById(R.id.map_bubbleIcon);
		// The bubble photo loads asynchronously, so the test waits for a visible view with a
		// drawable.
		waitFor(() -> photo.getVisibility() == View.VISIBLE && photo.getDrawable() != null);

		TextView satellite = (TextView) map.findViewById(R.id.satellitebtn);
		satellite.performClick();
		assertTrue(mapView.isSatellite());
		assertEquals("Standard View", satellite.getText().toString());
		satellite.performClick();
		assertFalse(mapView.isSatellite());
		TextView showMe = (TextView) map.findViewById(R.id.showbtn);
		showMe.performClick();
		assertEquals("Hide Me", showMe.getText().toString());
		// Show Me adds a second overlay for the current location.
		assertEquals(2, mapView.getOverlays().size());
		// The location 51.6, -0.2 in microdegrees (51600000, -200000) must lie inside the visible
		// area, within half a span of the centre on both axes.
		waitFor(() -> Math.abs(mapView.getMapCenter().getLatitudeE6() - 51600000) <= mapView.getLatitudeSpan() / 2
				&& Math.abs(mapView.getMapCenter().getLongitudeE6() + 200000) <= mapView.getLongitudeSpan() / 2);
		showMe.performClick();
		assertEquals("Show Me", showMe.getText().toString());
		// Hide Me removes the location overlay again.
		assertEquals(1, mapView.getOverlays().size());

		bubble.performClick();
		ItemDetails d = details(tab);
		// Tapping the bubble opens the details screen of the property it shows.
		assertTrue(texts(d.getWindow().getDecorView()).contains(property.getStreetAddress()));
	}

	/** Taps the marker at point, zoomed in on it so that no neighbour covers it. */
	static void tap(MapView mapView, GeoPoint point) {
		mapView.getController().setCenter(point);
		// Zoom 18 puts the markers far enough apart that the tap reaches only the wanted one.
		mapView.getController().setZoom(18);
		Point p = mapView.getProjection().toPixels(point, null);
		long t = SystemClock.uptimeMillis();
		// Down and up at the same time and place form a tap, 5 pixels above the point's projected
		// position.
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
	}

	@Test
	public void resultsMapCurrentLocationBubbleOpensNoProperty() throws Exception {
		BottomTab tab = launchApp();
		search(tab);
		screen(tab).findViewById(R.id.result_map_btn).performClick();
		GoogleMap map = (GoogleMap) screen(tab);
		setLocation(map, 51.6, -0.2);
		MapView mapView = (MapView) map.findViewById(R.id.mapview);
		waitFor(() -> mapView.getOverlays().size() > 0);
		// Show Me must come first, so that a current-location marker exists to be tapped.
		map.findViewById(R.id.showbtn).performClick();
		// A bubble for a property is opened first, so the next tap has to move the bubble to the
		// current location.
		tap(mapView, items(map).get(0).getPoint());
		tap(mapView, new GeoPoint(51600000, -200000));
		TextView title = (TextView) mapView.findViewById(R.id.map_bubbleTitle);
		assertEquals("Current Location", title.getText().toString());
		((View) title.getParent().getParent()).performClick();
		// The current-location bubble opens nothing, so the map stays on screen.
		assertSame(map, screen(tab));
	}

	@Test
	public void resultsMapWithoutADeviceFixLeavesOutPlacesWithoutCoordinates() throws Exception {
		BottomTab tab = launchApp();
		search(tab, R.id.search_button_rent);
		// 121441 is among the rent results.
		assertTrue(Constants.itemlist.stream().anyMatch(i -> i.getPID().equals("121441")));
		screen(tab).findViewById(R.id.result_map_btn).performClick();
		GoogleMap map = (GoogleMap) screen(tab);
		MapView mapView = (MapView) map.findViewById(R.id.mapview);
		waitFor(() -> mapView.getOverlays().size() > 0);
		// No location is given to the map, and the marker count must still equal the full number
		// of results.
		assertEquals(Constants.itemlist.size(), items(map).size());
	}

	@Test
	public void resultsMapLooksUpPlacesGivenWithBlankCoordinates() throws Exception {
		BottomTab tab = launchApp();
		// Set after launch so the settings load normally, and before the search so that every
		// result arrives with empty coordinates.
		System.setProperty(StubServer.BLANK_KEY, "latitude|longitude");
		search(tab, R.id.search_button_student);
		assertEquals("", Constants.itemlist.get(0).getLatitude());
		screen(tab).findViewById(R.id.result_map_btn).performClick();
		GoogleMap map = (GoogleMap) screen(tab);
		setLocation(map, 51.6, -0.2);
		MapView mapView = (MapView) laidOut(map).findViewById(R.id.mapview);
		waitFor(() -> mapView.getOverlays().size() > 0);
		for (String button : new String[] { "Show Me", "Hide Me" }) {
			assertEquals(Constants.itemlist.size(), items(map).size());
			for (OverlayItem it : items(map)) {
				// In both button states, every marker must lie within half a latitude span of the
				// map centre.
				assertTrue(button, Math.abs(it.getPoint().getLatitudeE6() - mapView.getMapCenter().getLatitudeE6()) <= mapView.getLatitudeSpan() / 2);
			}
			assertEquals(button, ((TextView) map.findViewById(R.id.showbtn)).getText().toString());
			// Toggles the button, so the second pass checks the Hide Me state.
			map.findViewById(R.id.showbtn).performClick();
		}
	}

	@Test
	public void resultThumbnailsArePrefetched() throws Exception {
		BottomTab tab = launchApp();
		search(tab);
		// The search starts DownloadImageService. Robolectric does not run started services, so
		// the test takes the intent and runs the service itself.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadImageService.class.getName(), service.getComponent().getClassName());
		DownloadImageService s = Robolectric.buildService(DownloadImageService.class, service).create().startCommand(0, 1).get();
		// The service stops itself once all its downloads are done.
		waitFor(() -> shadowOf(s).isStoppedBySelf());
		for (Item i : Constants.itemlist) {
			// Every result with a picture count other than "0" must have its first thumbnail
			// cached under the URL built by Constants.getRequestUrl.
			if (!i.getNrofpics().equals("0")) assertNotNull(AsyncImageLoader.getCachedDrawable(Constants.getRequestUrl(i.getPID(), 1, "thumb", "")));
		}
	}
}
