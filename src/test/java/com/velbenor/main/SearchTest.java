package com.velbenor.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivovo.main.R;
import com.google.android.maps.MapView;
import com.velbenor.navigation.NavigationGroupActivity;
import com.zentezo.bean.BrowserLog;
import com.zentezo.constants.Constants;
import com.zentezo.db.Dao;
import com.zentezo.map.NearMeMap;
import com.zentezo.ui.search.SearchConditions;
import com.zentezo.ui.search.SearchResultList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Jobs 3, 4, 5 and 14: the search form, Near me, the results and the recent searches. */
public class SearchTest extends AppTest {

	// ---- helpers: the form's rows are bands of its background image, tapped like a user does ----

	/** Taps band row (1 location, 3 min price, 4 max price) of the form and gives the picker's rows. */
	static List<String> open(Activity form, int row) {
		View img = form.findViewById(R.id.search_iamge);
		int x = img.getLeft() + 10, y = img.getTop() + img.getHeight() * row / 6 + img.getHeight() / 12;
		long t = SystemClock.uptimeMillis();
		form.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		form.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		List<String> items = new ArrayList<String>();
		for (CharSequence s : shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems()) items.add(s.toString());
		return items;
	}

	static void pick(Activity form, int row, String choice) {
		List<String> items = open(form, row);
		assertTrue(choice + " in " + items, items.contains(choice));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(items.indexOf(choice));
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clicks Search on the form and waits for the results' first page. */
	static SearchResultList search(BottomTab tab) throws Exception {
		click(screen(tab), R.id.search_button);
		return waitFor(() -> screen(tab) instanceof SearchResultList
				&& text(screen(tab), R.id.result_found_text).length() > 0 ? (SearchResultList) screen(tab) : null);
	}

	static String lastSearch() {
		List<String> r = StubServer.requests();
		for (int i = r.size() - 1; i >= 0; i--) if (r.get(i).contains("property_search.php")) return r.get(i);
		return null;
	}

	static int history(int goal) {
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
		assertEquals(Arrays.asList(false, true, false), Arrays.asList(SearchConditions.type[0], SearchConditions.type[1], SearchConditions.type[2]));
		SearchResultList results = search(tab);
		assertTrue(lastSearch(), lastSearch().contains("type=1&bd=2&goal=2&min=0&max=2000&from=0&to=25&location=Barnet"));
		assertEquals("1 found", text(results, R.id.result_found_text));
		assertTrue(texts(results.getWindow().getDecorView()).contains("171 Byng Road, Barnet"));
		click(results, R.id.result_search_btn);
		assertTrue(screen(tab) instanceof SearchConditions);
		search(tab);
		assertEquals(1, history(0));
		assertEquals(1, history(2));
	}
}
