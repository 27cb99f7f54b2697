/*
 * Robolectric tests that drive the search screens as a user does, then check the screens, the
 * requests StubServer recorded and the searches stored through Dao. The helpers tap bands of the
 * form's background image to open pickers, choose entries in the latest AlertDialog, run a search
 * and wait for its results, read the newest property_search.php request and count stored searches
 * per goal. locateAt must be called before launchApp, because it only reaches activities created
 * after it registers. Many assertions read static app state (SearchConditions.type,
 * Constants.itemlist, SearchResultList.adapter), so each step depends on the screens that earlier
 * steps opened.
 */
package com.velbenor.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.brivovo.main.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.velbenor.navigation.NavigationGroupActivity;
import com.zentezo.bean.BrowserLog;
import com.zentezo.bean.Item;
import com.zentezo.constants.Constants;
import com.zentezo.db.Dao;
import com.zentezo.map.NearMeMap;
import com.zentezo.ui.about.PoweredBy;
import com.zentezo.ui.history.Recent;
import com.zentezo.ui.search.ItemDetails;
import com.zentezo.ui.search.SearchConditions;
import com.zentezo.ui.search.SearchResultList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Jobs 3, 4, 5 and 14: the search form, Near me, the results and the recent searches. */
public class SearchTest extends AppTest {

	// ---- helpers: the form's rows are bands of its background image, tapped like a user does ----

	/** Taps band row (1 location, 3 min price, 4 max price) of the form and gives the picker's rows. */
	static List<String> open(Activity form, int row) {
		View img = form.findViewById(R.id.search_iamge);
		// The image is split into six bands by height, and the tap lands in the middle of band
		// row, 10 pixels in from the left. For an image 600 high and row 3: y = top + 600*3/6 +
		// 600/12 = top + 350.
		int x = img.getLeft() + 10, y = img.getTop() + img.getHeight() * row / 6 + img.getHeight() / 12;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, as a finger's tap would send them.
		form.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		form.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		List<String> items = new ArrayList<String>();
		// Reads the labels of the newest dialog. A tap that opens no dialog would therefore read
		// an earlier one.
		for (CharSequence s : shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems()) items.add(s.toString());
		return items;
	}

	static void pick(Activity form, int row, String choice) {
		List<String> items = open(form, row);
		// When the choice is missing, fails with the picker's full list in the message, before any
		// item is clicked.
		assertTrue(choice + " in " + items, items.contains(choice));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(items.indexOf(choice));
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Clicks Search on the form and waits for the results' first page. */
	static SearchResultList search(BottomTab tab) throws Exception {
		// The wait ends only once the tab's screen is the results list and its found text is
		// non-empty, so the first page's reply has been shown.
		click(screen(tab), R.id.search_button);
		return waitFor(() -> screen(tab) instanceof SearchResultList
				&& text(screen(tab), R.id.result_found_text).length() > 0 ? (SearchResultList) screen(tab) : null);
	}

	/** The device's GPS knows where it is: every screen's LocationManager gives this last location. */
	static void locateAt(double lat, double lon) {
		// One Location object is built here and shared by every activity created from now on.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		// Registering on the application reaches activities not yet created. onActivityPreCreated
		// runs before their onCreate, so their location code already sees GPS enabled with this
		// fix. The callback is never unregistered.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityPreCreated(Activity activity, Bundle state) {
				LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
				shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
				shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
			}
			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
	}

	static String lastSearch() {
		List<String> r = StubServer.requests();
		// Walks the recorded requests from newest to oldest and gives the first search URL, or
		// null when no search was sent. Callers also pass it as the assertion message, so a
		// failure shows the URL.
		for (int i = r.size() - 1; i >= 0; i--) if (r.get(i).contains("property_search.php")) return r.get(i);
		return null;
	}

	static int history(int goal) {
		// Opens and closes its own Dao for each count. A null from dao.get counts as zero.
		Dao dao = new Dao(RuntimeEnvironment.getApplication());
		dao.open();
		BrowserLog[] logs = dao.get(goal);
		dao.close();
		return logs == null ? 0 : logs.length;
	}

	// ---- job 3: the search form ----

	@Test
	public void formSearchIsStoredOnceAndOpensTheResults() throws Exception {
		BottomTab tab = launchApp();
		Activity form = screen(tab);
		click(form, R.id.search_button_rent);
		click(form, R.id.search_button_house);
		click(form, R.id.search_button_bd2);
		pick(form, 1, "Barnet");
		pick(form, 4, "£2,000");
		click(form, R.id.search_button_bd2); // the selected button again: it stays the one selected
		// The selection lives in static arrays on SearchConditions; after the repeated tap,
		// exactly one flag stays true in each.
		assertArrayEquals(new boolean[] { false, true, false }, SearchConditions.type);
		assertArrayEquals(new boolean[] { false, true, false, false, false, false }, SearchConditions.bedrooms);
		SearchResultList results = search(tab);
		// The rent search is sent as goal=2, and from=0&to=25 asks for the first page.
		assertTrue(lastSearch(), lastSearch().contains("type=1&bd=2&goal=2&min=0&max=2000&from=0&to=25&location=Barnet"));
		assertEquals("1 found", text(results, R.id.result_found_text));
		assertTrue(texts(results.getWindow().getDecorView()).contains("171 Byng Road, Barnet"));
		LocationManager lm = (LocationManager) results.getSystemService(Context.LOCATION_SERVICE);
		// Counted before leaving, so the check after the back tap shows that closing the results
		// removed exactly one location listener.
		int listening = shadowOf(lm).getLocationUpdateListeners().size();
		click(results, R.id.result_search_btn);
		assertTrue(screen(tab) instanceof SearchConditions);
		assertEquals(listening - 1, shadowOf(lm).getLocationUpdateListeners().size()); // closed results stop their updates
		search(tab);
		// The same search was run twice, yet each count is 1, so it was stored only once.
		assertEquals(1, history(0));
		assertEquals(1, history(2));
		// the app opened again shows a new form, which searches what it shows: Buy, All, Any
		BottomTab again = launchApp();
		// A fresh launch shows the full max-price list, equal to BrowserLog.MAXPRICE, so no
		// earlier pick carries over.
		assertEquals(Arrays.asList(BrowserLog.MAXPRICE), open(screen(again), 4));
		search(again);
		assertTrue(lastSearch(), lastSearch().contains("type=0&bd=0&goal=1&"));
	}

	@Test
	public void goalButtonsFollowTheSettings() throws Exception {
		BottomTab tab = launchApp();
		NavigationGroupActivity group = (NavigationGroupActivity) tab.getCurrentActivity();
		// Each row gives the sales, rent and student-rent flags in that order: all on, student
		// off, then only rent on.
		String[][] settings = { { "1", "1", "1" }, { "1", "1", "0" }, { "0", "1", "0" } };
		for (String[] s : settings) {
			Constants.g_setting.strInclPropertySales = s[0];
			Constants.g_setting.strInclPropertyRent = s[1];
			Constants.g_setting.strInclPropertystudentRent = s[2];
			// A new form is opened after each change, so the buttons it shows reflect the current
			// setting.
			group.goNextHistory("SearchCondition", new Intent(group, SearchConditions.class));
			Activity form = screen(tab);
			List<String> shown = texts(form.getWindow().getDecorView());
			// Goal, Buy and Rent appear only when sales and rent are both on, and Student needs
			// sales and student both on. With { "0", "1", "0" } none of them shows.
			assertEquals(String.join(",", s) + shown, s[0].equals("1") && s[1].equals("1"), shown.contains("Goal"));
			assertEquals(s[0].equals("1") && s[1].equals("1"), shown.contains("Buy") && shown.contains("Rent"));
			assertEquals(s[0].equals("1") && s[2].equals("1"), shown.contains("Student"));
		}
		click(screen(tab), R.id.search_button_all);
		click(screen(tab), R.id.search_button_bd1);
		SearchResultList results = search(tab);
		// The last setting leaves only rent, so the search goes out as goal=2 although no goal
		// button was tapped.
		assertTrue(lastSearch(), lastSearch().contains("type=0&bd=0&goal=2&min=0&max=100000000"));
		assertEquals("16 found", text(results, R.id.result_found_text));
	}

	@Test
	public void priceListsNarrowEachOtherAndAWrongRangeDoesNotSearch() throws Exception {
		BottomTab tab = launchApp();
		Activity form = screen(tab);
		click(form, R.id.search_button_buy);
		// A max of £200,000 cuts the min list down to the entries at or below it, with No Min
		// Price first.
		pick(form, 4, "£200,000");
		assertEquals(Arrays.asList("No Min Price", "£75,000", "£100,000", "£125,000", "£150,000", "£200,000"), open(form, 3));
		ShadowDialog.getLatestDialog().dismiss();
		// Switching to rent puts the max back to No Max Price.
		click(form, R.id.search_button_rent);
		assertEquals("No Max Price", text(form, R.id.search_text_pmax_value));
		pick(form, 3, "£900");
		assertEquals(Arrays.asList("£900", "£1,000", "£1,500", "£2,000", "No Max Price"), open(form, 4));
		// Index 0 makes £900 the max as well, so min equals max, which the form refuses.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// Counted before Search, so the later check proves that no request was sent.
		int searches = StubServer.requests().size();
		click(form, R.id.search_button);
		// Runs the main looper's queued work, so the refusal dialog is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog wrong = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Wrong Price Selection", shadowOf(wrong).getTitle().toString());
		assertTrue(screen(tab) instanceof SearchConditions);
		assertEquals(searches, StubServer.requests().size());
		// Nothing is stored either: a refused range never reaches the history.
		assertEquals(0, history(0));
	}

	// ---- job 4: Near me ----

	@Test
	public void nearMeSearchesByCoordinatesAndRadius() throws Exception {
		// Set before launch, so the activities about to be created get this fix.
		locateAt(51.6531, -0.2003);
		BottomTab tab = launchApp();
		Activity form = screen(tab);
		click(form, R.id.search_button_buy);
		click(form, R.id.search_button_all);
		click(form, R.id.search_button_bd1);
		pick(form, 1, "Near me");
		NearMeMap map = waitFor(() -> screen(tab) instanceof NearMeMap ? (NearMeMap) screen(tab) : null);
		MapView mapView = map.findViewById(R.id.mapview);
		// The map centres on the GPS fix in microdegrees: 51.6531 × 1,000,000 = 51653100.
		assertEquals(51653100, mapView.getMapCenter().getLatitudeE6());
		((SeekBar) map.findViewById(R.id.map_seakbar)).setProgress(4);
		// Progress 4 shows as 1 mile, and the offline test shows 8 as 2 miles, so each step is a
		// quarter mile.
		assertEquals("1 miles", text(map, R.id.radius));
		// the circle has the radius shown, and the map stays where the user pans it
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		laidOut(map);
		mapView.draw(canvas);
		// 1609 metres is about one mile. The radius field the map keeps after drawing must equal
		// that distance in pixels at the current zoom, within 0.01.
		assertEquals(mapView.getProjection().metersToEquatorPixels(1609), (float) ReflectionHelpers.getField(map, "radius"), 0.01f);
		mapView.getController().setCenter(new GeoPoint(51700000, -150000));
		mapView.draw(canvas);
		// Drawing again must not pull the map back to the GPS fix after the pan.
		assertEquals(51700000, mapView.getMapCenter().getLatitudeE6());
		click(map, R.id.back_btn);
		assertTrue(screen(tab) instanceof SearchConditions);
		// Back carries the radius from the map into the form's location text.
		assertEquals("Near me(1 miles)", text(form, R.id.search_text_location_value));
		SearchResultList results = search(tab);
		// The fix's coordinates and the one-mile radius go into the request in place of a location
		// name.
		assertTrue(lastSearch(), lastSearch().contains("&location=byCoordinates&lat=51.6531&lon=-0.2003&radius=1"));
		ListView list = results.findViewById(R.id.result_list);
		int found = Integer.parseInt(text(results, R.id.result_found_text).replace(" found", ""));
		// The same Buy, All, first-bedroom search without a location finds 39, so the radius must
		// narrow it to at least one and fewer than 39.
		assertTrue(found > 0 && found < 39);
		assertEquals(found, Constants.itemlist.size());
		// Goes over the adapter's positions, adverts included, rather than the list's children, so
		// rows scrolled off screen are checked too.
		for (int p = 0; p < SearchResultList.adapter.getCount(); p++) {
			List<String> r = row(list, p);
			if (r.isEmpty()) continue; // an advert
			// The distance is a row's last text, and none may exceed the chosen mile.
			String miles = r.get(r.size() - 1);
			assertTrue(miles, miles.endsWith(" miles") && Double.parseDouble(miles.replace(" miles", "")) <= 1.0);
		}
	}

	@Test
	public void nearMeOfflineStillTakesTheRadius() throws Exception {
		BottomTab tab = launchApp();
		Activity form = screen(tab);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the map screen warns that the connection is offline, yet the
		// slider still sets the radius.
		shadowOf(cm).setActiveNetworkInfo(null);
		pick(form, 1, "Near me");
		NearMeMap map = waitFor(() -> screen(tab) instanceof NearMeMap ? (NearMeMap) screen(tab) : null);
		assertEquals("The Internet connection appears to be offline.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		((SeekBar) map.findViewById(R.id.map_seakbar)).setProgress(8);
		click(map, R.id.back_btn);
		// Progress 8 shows as 2 miles.
		assertEquals("Near me(2 miles)", text(form, R.id.search_text_location_value));
	}

	// ---- job 5: the results ----

	/** The texts of result row p as the list's adapter draws it. */
	static List<String> row(ListView list, int p) {
		// Builds a fresh view from the static adapter with no recycled view, so it works for rows
		// that are not on screen.
		return texts(SearchResultList.adapter.getView(p, null, list));
	}

	static int searches() {
		// Counts every recorded search request; lastSearch only gives the newest one.
		return (int) StubServer.requests().stream().filter(r -> r.contains("property_search.php")).count();
	}

	@Test
	public void resultsShowRowsPageByTwentyFiveAndComeBackFromDetailsUnchanged() throws Exception {
		locateAt(51.6531, -0.2003);
		// Storing an item with PID 120548 makes that property's row show a visible star, and here
		// it is row 1.
		Item favourite = new Item();
		favourite.setPID("120548");
		Dao dao = new Dao(RuntimeEnvironment.getApplication());
		dao.open();
		dao.newItem(favourite);
		dao.close();
		BottomTab tab = launchApp();
		click(screen(tab), R.id.search_button_buy);
		click(screen(tab), R.id.search_button_all);
		click(screen(tab), R.id.search_button_bd1);
		SearchResultList results = search(tab);
		ListView list = results.findViewById(R.id.result_list);
		assertEquals("39 found", text(results, R.id.result_found_text));
		// 25 property rows plus adverts at every fifth position. 31 positions hold six of them (4,
		// 9, 14, 19, 24 and 29).
		assertEquals(25 + 6, SearchResultList.adapter.getCount());
		List<String> first = row(list, 0);
		assertEquals(Arrays.asList("173 Baker Street, Potters Bar", "£895,000", "4 Bedrooms", "Under Offer"), first.subList(0, 4));
		assertTrue(first.get(4), first.get(4).matches("\\d+\\.\\d miles"));
		View star = SearchResultList.adapter.getView(1, null, list).findViewById(R.id.starView);
		assertEquals(View.VISIBLE, star.getVisibility());
		assertEquals(View.INVISIBLE, SearchResultList.adapter.getView(0, null, list).findViewById(R.id.starView).getVisibility());
		assertEquals(Arrays.asList("87 Nether Street, Finchley", "POA", "New Build, 3 Bedrooms"), row(list, 6).subList(0, 3));
		assertEquals(Arrays.asList("116 Brookhill Road, East Barnet", "£450,000", "3 Bedrooms", "0.9 miles"), row(list, 22));
		// the last row loads the next 25
		list.setSelection(list.getCount() - 1);
		// Laying the list out again after the selection makes the footer one of its children, so
		// it can be read and clicked.
		list.layout(0, 0, list.getWidth(), list.getHeight());
		View footer = list.getChildAt(list.getChildCount() - 1);
		// 39 found minus the 25 shown leaves 14.
		assertEquals(Arrays.asList("Load 14 more..."), texts(footer));
		list.performItemClick(footer, list.getCount() - 1, 0);
		// All 39 properties are now loaded, with an advert after every four: 39 / 4 rounds down to
		// 9 adverts, giving 48 positions.
		waitFor(() -> SearchResultList.adapter.getCount() == 39 + 9);
		// The second page is asked for as positions 25 to 50.
		assertTrue(lastSearch(), lastSearch().contains("&from=25&to=50&"));
		// With every result loaded, the load-more footer is removed.
		assertEquals(0, list.getFooterViewsCount());
		// a row opens that property's details; coming back keeps the rows
		int before = searches();
		list.setSelection(0);
		list.layout(0, 0, list.getWidth(), list.getHeight());
		list.getChildAt(1).performClick();
		assertTrue(screen(tab) instanceof ItemDetails);
		// The tapped row's item is handed to the details screen through Item.getNewItem.
		assertEquals("120548", Item.getNewItem().getPID());
		screen(tab).onBackPressed();
		assertEquals(results, screen(tab));
		// Gives any reload started on return about a second (20 idles, 50 ms apart) to show up
		// before the counts are compared.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(before, searches());
		// Both pages survive the round trip in the static item list and in the adapter.
		assertEquals(39, Constants.itemlist.size());
		assertEquals(39 + 9, SearchResultList.adapter.getCount());
	}
	/** Scrolls the list to row p and gives its view, as a user sees it before tapping. */
	static View shown(ListView list, int p) {
		list.setSelection(p);
		list.layout(0, 0, list.getWidth(), list.getHeight());
		// getChildAt takes an index among the visible children, so p is offset by the first
		// visible position. A row outside the laid-out window gives null.
		return list.getChildAt(p - list.getFirstVisiblePosition());
	}

	@Test
	public void advertsFollowEveryFourRowsAndOpenTheirPageAndNoMatchGoesBack() throws Exception {
		BottomTab tab = launchApp();
		click(screen(tab), R.id.search_button_buy);
		click(screen(tab), R.id.search_button_all);
		click(screen(tab), R.id.search_button_bd1);
		SearchResultList results = search(tab);
		ListView list = results.findViewById(R.id.result_list);
		for (int p = 0; p < SearchResultList.adapter.getCount(); p++) {
			boolean advert = SearchResultList.adapter.getView(p, null, list).findViewById(R.id.advertView) != null;
			// A row counts as an advert when its view has an advertView, and that must happen
			// exactly at every fifth position.
			assertEquals("row " + p, p % 5 == 4, advert);
		}
		// Position 9 is the second advert. Its page and the results' found text for the way back
		// are passed as extras.
		list.performItemClick(shown(list, 9), 9, 9);
		Activity advert = screen(tab);
		assertTrue(advert instanceof PoweredBy);
		assertEquals("https://www.appfeeds.example/agent/valuation.html", advert.getIntent().getStringExtra("url"));
		assertEquals("39 found", advert.getIntent().getStringExtra("back"));
		advert.onBackPressed();
		assertEquals(results, screen(tab));
		// a short list gets one advert row at its end: the first advert
		click(results, R.id.result_search_btn);
		Activity form = screen(tab);
		click(form, R.id.search_button_rent);
		click(form, R.id.search_button_house);
		click(form, R.id.search_button_bd2);
		pick(form, 1, "Barnet");
		pick(form, 4, "£2,000");
		results = search(tab);
		ListView shortList = results.findViewById(R.id.result_list);
		// One property followed by one advert.
		assertEquals(2, SearchResultList.adapter.getCount());
		shortList.performItemClick(shown(shortList, 1), 1, 1);
		// The short list's advert opens the first advert's page, not the page of position 9.
		assertEquals("http://www.loanbroker.example/index.php/contact", screen(tab).getIntent().getStringExtra("url"));
		screen(tab).onBackPressed();
		// no match: the dialog's OK goes back to the form
		click(results, R.id.result_search_btn);
		click(form, R.id.search_button_buy);
		click(form, R.id.search_button_flat);
		click(form, R.id.search_button_bd5);
		// Kept so that the wait below only accepts a dialog shown after this search.
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		click(form, R.id.search_button);
		AlertDialog none = waitFor(() -> ShadowDialog.getLatestDialog() != before ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
		assertEquals("\"No properties found\"", shadowOf(none).getTitle().toString());
		// OK on the no-match dialog returns to the same form instance, not a new one.
		none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(form, screen(tab));
	}
	// ---- job 14: recent searches ----

	@Test
	public void recentListsStoredSearchesDeletesThemAndRerunsOne() throws Exception {
		BottomTab tab = launchApp();
		Activity form = screen(tab);
		click(form, R.id.search_button_buy);
		click(form, R.id.search_button_all);
		click(form, R.id.search_button_bd1);
		// Each search's results are left through their button back to the form. Two searches, one
		// buy and one rent, end up stored.
		click(search(tab), R.id.result_search_btn);
		click(form, R.id.search_button_rent);
		pick(form, 1, "Barnet");
		pick(form, 4, "£2,000");
		click(search(tab), R.id.result_search_btn);
		click(form, R.id.recent);
		Recent recent = (Recent) screen(tab);
		ListView list = recent.findViewById(R.id.recent_infos_list);
		// Advances the main looper's clock by 100 ms before the list is read, here and after each
		// filter button.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		// Each stored search shows as its location and its price range, newest first: the rent
		// search with Barnet, then the buy search.
		assertEquals(Arrays.asList("Barnet", "No Min Price to £2000", "All", "No Min Price to No Max Price"), texts(list));
		click(recent, R.id.recent_buy_btn);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertEquals(Arrays.asList("All", "No Min Price to No Max Price"), texts(list));
		click(recent, R.id.recent_rent_btn);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertEquals(Arrays.asList("Barnet", "No Min Price to £2000"), texts(list));
		click(recent, R.id.recent_all_btn);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		// Edit shows the delete images; deleting asks first, then the row leaves screen and database
		click(recent, R.id.edit_btn);
		// Child 1 is the buy search's row, so deleting it leaves only the rent search.
		View delete = list.getChildAt(1).findViewById(R.id.recent_delete_image);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Are you sure ?", shadowOf(sure).getMessage().toString());
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertEquals(Arrays.asList("Barnet", "No Min Price to £2000"), texts(list));
		// The buy search is gone from the database as well: nothing is left for goal 1.
		assertEquals(1, history(0));
		assertEquals(0, history(1));
		// a row reruns its search; Recent goes back
		list.performItemClick(list.getChildAt(0), 0, 0);
		SearchResultList results = waitFor(() -> screen(tab) instanceof SearchResultList
				&& text(screen(tab), R.id.result_found_text).length() > 0 ? (SearchResultList) screen(tab) : null);
		// Results opened from Recent label their back button Recent and return there, not to the
		// form.
		assertEquals("Recent", text(results, R.id.result_search_btn));
		assertEquals("1 found", text(results, R.id.result_found_text));
		assertTrue(lastSearch(), lastSearch().contains("type=0&bd=0&goal=2&min=0&max=2000&from=0&to=25&location=Barnet"));
		click(results, R.id.result_search_btn);
		assertEquals(recent, screen(tab));
		recent.onBackPressed();
		assertEquals(form, screen(tab));
	}

	@Test
	public void recentDeletesEachConfirmedRowWhenTwoDeletesWait() throws Exception {
		BottomTab tab = launchApp();
		Activity form = screen(tab);
		click(form, R.id.search_button_buy);
		click(search(tab), R.id.result_search_btn);
		click(form, R.id.search_button_rent);
		click(search(tab), R.id.result_search_btn);
		click(form, R.id.recent);
		Recent recent = (Recent) screen(tab);
		ListView list = recent.findViewById(R.id.recent_infos_list);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		click(recent, R.id.edit_btn);
		// the lower row's delete is tapped first, then the upper one's; the upper is confirmed first
		list.getChildAt(1).findViewById(R.id.recent_delete_image).performClick();
		// Each tap opens its own confirmation. The first dialog is kept because the second one
		// replaces it as the latest.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog lower = (AlertDialog) ShadowDialog.getLatestDialog();
		list.getChildAt(0).findViewById(R.id.recent_delete_image).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Each dialog must delete the row it was opened for, so once both are confirmed the list
		// and the stored searches are both empty.
		lower.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, history(0));
	}
}
