/*
 * Robolectric tests that start the Main splash screen against the stub server and check what it
 * leaves in the shared Constants and BrowserLog state, the open-app stats request and the root
 * screen of each BottomTab tab. The failure tests steer the stub server through system properties:
 * DOWN_KEY fails the named request, DROP_KEY removes a field and BLANK_KEY empties the fields
 * whose names match a pattern. In each failure case Main shows an "App Initialisation" dialog, and
 * its positive button finishes Main without starting another screen. serverUp clears all three
 * properties after every test, so the next test starts against a working server.
 */
package com.velbenor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.LocationManager;

import com.zentezo.bean.BrowserLog;
import com.zentezo.constants.Constants;
import com.zentezo.ui.about.AdditionalInfo;
import com.zentezo.ui.calculator.Calculator;
import com.zentezo.ui.favourity.Favourity;
import com.zentezo.ui.office.OurOffice;
import com.zentezo.ui.search.SearchConditions;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Job 1 and 2: Main loads the agent's feed and opens the tabs; its failure paths end in a dialog. */
public class MainTest extends AppTest {

	/**
	 * Runs even when a test fails, so a fault set through system properties, which the whole JVM
	 * shares, never reaches a later test.
	 */
	@After
	public void serverUp() {
		System.clearProperty(StubServer.DOWN_KEY);
		System.clearProperty(StubServer.DROP_KEY);
		System.clearProperty(StubServer.BLANK_KEY);
	}

	@Test
	public void startLoadsTheFeedAndOpensTheSearchTab() throws Exception {
		BottomTab tab = launchApp();
		// Once launchApp returns, everything up to the tab loop must already be global state set
		// by the feed.
		assertEquals("1", Constants.g_setting.strInclStats);
		assertNotNull(Constants.g_setting.bmpLogo);
		assertNotNull(Constants.g_setting.arrayImages[44]);
		assertTrue(Constants.branchlist.size() >= 2);
		// The first two location choices are fixed. The length check proves that the feed added at
		// least one more entry after them.
		assertEquals("Show all", BrowserLog.LOCATION[0]);
		assertEquals("Near me", BrowserLog.LOCATION[1]);
		assertTrue(BrowserLog.LOCATION.length > 2);
		assertEquals(Constants.g_setting.strFeedbackEmailAddress, Constants.TO);
		// The stub server logs every request it receives, so a substring match on that log is
		// enough to prove the open-app stats call was sent.
		assertTrue(StubServer.requests().stream().anyMatch(r -> r.contains("stats_log_property_openapp.php")));
		assertTrue(screen(tab) instanceof SearchConditions);
		// Index i must hold the root screen class of tab i, so reordering the tabs means
		// reordering this array.
		Class<?>[] roots = { SearchConditions.class, Favourity.class, AdditionalInfo.class, Calculator.class, OurOffice.class };
		for (int i = 0; i < roots.length; i++) {
			tab.getTabHost().setCurrentTab(i);
			assertEquals(roots[i], screen(tab).getClass());
		}
	}

	@Test
	public void offlineShowsTheInitialisationDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app sees itself as offline. The dialog is read straight after
		// setup() without waitFor, so this path must show it synchronously.
		shadowOf(cm).setActiveNetworkInfo(null);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// This title ends with a space, while the feed-failure title checked in
		// closesOnTheFailureDialog does not, so the two paths can be told apart.
		assertEquals("App Initialisation ", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> main.isFinishing());
		// A null next activity proves that the splash closed without handing over to the tabs.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void failingFeedShowsTheFailureDialogAndNoTabs() throws Exception {
		System.setProperty(StubServer.DOWN_KEY, "app_property_settings.php");
		// DOWN_KEY makes the stub fail any request naming the settings script.
		closesOnTheFailureDialog();
		// settings without a button set fail past the parser
		System.clearProperty(StubServer.DOWN_KEY);
		// DOWN_KEY is cleared first so that only one fault is active. The settings reply is
		// otherwise normal and lacks only buttons_color_set.
		System.setProperty(StubServer.DROP_KEY, "buttons_color_set");
		closesOnTheFailureDialog();
	}

	@Test
	public void blankColoursTakeTheirDefaults() throws Exception {
		// The value is a regular expression. It matches every field name ending in "color", so all
		// colour fields arrive empty and the defaults checked below must apply.
		System.setProperty(StubServer.BLANK_KEY, "\\w*color");
		launchApp();
		assertEquals(Color.parseColor("#1aed28"), Constants.g_setting.nTextPageColor);
		assertEquals(Color.parseColor("#029491"), Constants.g_setting.nHeaderColor);
	}

	@Test
	public void splashStopsLocationUpdatesWhenItCloses() throws Exception {
		ActivityController<Main> splash = Robolectric.buildActivity(Main.class).setup();
		// Waiting until the splash has started its next activity makes sure loading has finished
		// and the location listener has been registered.
		waitFor(() -> shadowOf(splash.get()).getNextStartedActivity());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		// Destroying the splash must remove every listener it registered with the application's
		// location manager.
		splash.pause().stop().destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	/**
	 * Shared with other tests. This failure is reported asynchronously, so the wait accepts only a
	 * dialog that is both present and showing. Main must stay open until the positive button is
	 * clicked, and must then finish without starting the tabs.
	 */
	static void closesOnTheFailureDialog() throws Exception {
		final Main main = Robolectric.buildActivity(Main.class).setup().get();
		AlertDialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
		assertEquals("App Initialisation", shadowOf(dialog).getTitle().toString());
		assertFalse(main.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
