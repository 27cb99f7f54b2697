/*
 * Walks the Info, Calculator and Offices tabs of the launched app under Robolectric. Tabs are
 * opened through the tab widget and each screen change is read back through screen(tab);
 * assertSame on the menu checks that going back returns the same menu instance, not a new one.
 * Labels are compared as the ordered texts of a laid-out view tree, and pages as the last URL a
 * WebView loaded. The calculator tests move focus after typing because fields are reformatted and
 * recalculated on focus-out. Some tests change static state in Constants or
 * RealTabShadows.DeviceGeocoder.
 */
package com.velbenor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivovo.main.R;
import com.google.android.maps.MapView;
import com.zentezo.bean.Office;
import com.zentezo.constants.Constants;
import com.zentezo.ui.about.About;
import com.zentezo.ui.about.FaceBook;
import com.zentezo.ui.about.News;
import com.zentezo.ui.about.Testimonials;
import com.zentezo.ui.calculator.Finance;
import com.zentezo.ui.office.OfficeDetails;
import com.zentezo.ui.office.OurOffice;
import com.zentezo.ui.search.Disclaimers;
import com.zentezo.ui.search.MailToFriends;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 15, 16 and 17: the Info, Calculator and Offices tabs. */
public class InfoTest extends AppTest {

	static Activity tapTab(BottomTab tab, int i) {
		// Clicks the tab indicator at index i and returns whatever screen the tab then shows.
		tab.getTabHost().getTabWidget().getChildAt(i).performClick();
		return screen(tab);
	}

	static Activity click(BottomTab tab, int id) {
		// Returns the screen shown after the click, which may be a new page or the one the back
		// button returns to.
		screen(tab).findViewById(id).performClick();
		return screen(tab);
	}

	@Test
	public void infoMenuOpensItsPages() throws Exception {
		BottomTab tab = launchApp();
		Activity menu = tapTab(tab, 2);
		// Labels come back in layout order, with Cancel last.
		assertEquals(Arrays.asList("About Us", "News", "Testimonials", "Facebook", "Twitter", "Website", "Vendor Login", "Powered By", "Cancel"), texts(laidOut(menu)));

		Activity about = click(tab, R.id.aboutusbtn);
		assertTrue(about instanceof About);
		String text = ((TextView) about.findViewById(R.id.about_us_txt)).getText().toString();
		assertTrue(text.startsWith("Hadley Finch Estates has sold and let homes") && text.contains("since 1987.\n\nOur three offices"));
		assertEquals(View.VISIBLE, about.findViewById(R.id.about_btn).getVisibility());
		about.findViewById(R.id.feedback_btn).performClick();
		Intent mail = started();
		assertEquals(MailToFriends.class.getName(), mail.getComponent().getClassName());
		// The feedback button passes To and Subject as extras to MailToFriends rather than
		// composing a mail itself.
		assertEquals("feedback@hadleyfinch.example", mail.getStringExtra("To"));
		assertEquals("Android Feedback", mail.getStringExtra("Subject"));
		// About's back button returns to the very same menu activity.
		assertSame(menu, click(tab, R.id.about_btn));

		Activity news = click(tab, R.id.newsbtn);
		List<String> rows = texts(laidOut(news));
		// The first four texts are the header pair and the newest item's headline and date; the
		// later items need only be present.
		assertEquals(Arrays.asList("Info", "News", "Whetstone office opens on Saturdays", "30/05/2012"), rows.subList(0, 4));
		assertTrue(rows.containsAll(Arrays.asList("16/04/2012", "Prices in EN5 up three percent", "08/02/2012")));
		// a tap on a row's link image opens its link without the row selected first
		ViewGroup row = (ViewGroup) ((ListView) news.findViewById(R.id.news_list)).getChildAt(0);
		((ViewGroup) row.getChildAt(2)).getChildAt(0).performClick();
		Intent link = started();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.appfeeds.example/agent/index.html", link.getDataString());
		// Tapping the Info tab again also brings back the same menu.
		assertSame(menu, tapTab(tab, 2));

		Activity testimonials = click(tab, R.id.testimonbtn);
		assertEquals(Arrays.asList("Info", "Testimonials", "Mr and Mrs Patel, New Barnet", "We had three offers within a week & the team kept us informed at every step."),
				texts(laidOut(testimonials)).subList(0, 4));
		assertSame(menu, click(tab, R.id.about_btn));

		String[][] pages = { { "Website", "http://www.appfeeds.example/agent/index.html" }, { "Facebook", "http://www.appfeeds.example/agent/facebook.html" },
				{ "Twitter", "http://www.appfeeds.example/agent/twitter.html" }, { "Powered by", "http://www.app-maker.example/index.html" },
				{ "Vendor Login", "http://www.appfeeds.example/agent/vendorlogin.html" } };
		// pages and buttons are parallel arrays; index 4, Vendor Login, loads into powered_webview
		// while the others use powered_webview1, and each back button returns to the menu.
		int[] buttons = { R.id.websitebtn, R.id.facebookbtn, R.id.twitterbtn, R.id.poweredbtn, R.id.vendorbtn };
		for (int i = 0; i < buttons.length; i++) {
			Activity page = click(tab, buttons[i]);
			assertEquals(Arrays.asList("Info", pages[i][0]), texts(page.getWindow().getDecorView()));
			WebView web = page.findViewById(i == 4 ? R.id.powered_webview : R.id.powered_webview1);
			assertEquals(pages[i][1], shadowOf(web).getLastLoadedUrl());
			assertSame(menu, click(tab, R.id.backbtn));
		}
		// Reads and drops any intent still queued, so the next started() gives the one Cancel
		// starts.
		started();
		menu.findViewById(R.id.cancelbtn).performClick();
		// Cancel starts BottomTab again.
		assertEquals(BottomTab.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void faceBookAndDisclaimersShowTheirHeaderAndGoBack() throws Exception {
		BottomTab tab = launchApp();
		Activity menu = tapTab(tab, 2);
		// FaceBook and Disclaimers are pushed straight onto BottomTab.aboutGp's history and their
		// back buttons must return to the menu.
		BottomTab.aboutGp.goNextHistory("FaceBook", new Intent(menu, FaceBook.class));
		assertEquals(Arrays.asList("Back", "Facebook"), texts(screen(tab).getWindow().getDecorView()));
		assertSame(menu, click(tab, R.id.about_faceBook));
		BottomTab.aboutGp.goNextHistory("Disclaimers", new Intent(menu, Disclaimers.class));
		assertEquals(Arrays.asList("Back", "Disclaimers"), texts(screen(tab).getWindow().getDecorView()).subList(0, 2));
		assertSame(menu, click(tab, R.id.back_property_details));
	}

	@Test
	public void menuShowsOnlyTheButtonsFlaggedOne() throws Exception {
		BottomTab tab = launchApp();
		// Set before tab 2 is tapped so the menu is built with them; 0, empty and yes all hide an
		// entry, leaving only the value 1 to show one.
		Constants.g_setting.strInclNews = "0";
		Constants.g_setting.strInclTwitter = "";
		Constants.g_setting.strInclVendorLogin = "yes";
		assertEquals(Arrays.asList("About Us", "Testimonials", "Facebook", "Website", "Powered By", "Cancel"), texts(laidOut(tapTab(tab, 2))));
	}

	@Test
	public void newsAndTestimonialsOfflineSaySo() throws Exception {
		BottomTab tab = launchApp();
		tapTab(tab, 2);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network each page shows the offline alert and leaves its list empty; the
		// alert is dismissed and About's back used before the next page.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int id : new int[] { R.id.newsbtn, R.id.testimonbtn }) {
			Activity page = click(tab, id);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("The Internet connection appears to be offline.", shadowOf(dialog).getMessage().toString());
			assertEquals(0, ((ListView) page.findViewById(id == R.id.newsbtn ? R.id.news_list : R.id.testimonial_list)).getCount());
			dialog.dismiss();
			click(tab, R.id.about_btn);
		}
	}

	/** Types a value into field as a user does: focus in, text, focus out to the next field. */
	static void type(EditText field, String value, View next) {
		field.requestFocus();
		// Setting text alone leaves the raw digits; moving focus to next is what makes the
		// calculator reformat and recalculate.
		field.setText(value);
		next.requestFocus();
	}

	@Test
	public void calculatorGivesTheMonthlyFigures() throws Exception {
		BottomTab tab = launchApp();
		Activity calc = tapTab(tab, 3);
		EditText loan = calc.findViewById(R.id.Loan_EditText), term = calc.findViewById(R.id.Payment_EditText), rate = calc.findViewById(R.id.Interest_EditText);
		View repayments = calc.findViewById(R.id.Repayments_EditText);
		type(loan, "250000", term);
		type(term, "25", rate);
		// Rate is typed in hundredths of a percent, so 525 is 5.25%. Interest only is 250,000 ×
		// 0.0525 / 12 = 1,093.75, cut to £1,093; the repayment is the yearly annuity 13,125 / (1 −
		// 1.0525^−25) ≈ 18,185, divided by 12 ≈ £1,515.
		type(rate, "525", repayments);
		assertEquals(Arrays.asList("£250,000", "25 Years", "5.25%", "£1,093", "£1,515"), Arrays.asList(text(calc, R.id.Loan_EditText), text(calc, R.id.Payment_EditText),
				text(calc, R.id.Interest_EditText), text(calc, R.id.Only_EditText), text(calc, R.id.Repayments_EditText)));
		SeekBar bar = calc.findViewById(R.id.Payment_SeekBar);
		bar.setProgress(20);
		// setProgress alone does not end a drag, so onStopTrackingTouch is called by hand; a
		// 20-year term gives 13,125 / (1 − 1.0525^−20) / 12 ≈ £1,707, and interest only is
		// unchanged.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals("20 Years", text(calc, R.id.Payment_EditText));
		assertEquals("£1,093", text(calc, R.id.Only_EditText));
		assertEquals("£1,707", text(calc, R.id.Repayments_EditText));
		// no loan: nothing to repay either
		type(loan, "0", term);
		assertEquals(Arrays.asList("£0", "£0"), Arrays.asList(text(calc, R.id.Only_EditText), text(calc, R.id.Repayments_EditText)));

		// The Finance screen is checked only for the page its web view loads.
		Finance finance = Robolectric.buildActivity(Finance.class).setup().get();
		assertEquals("http://www.loanbroker.example/index.php/contact", shadowOf((WebView) finance.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void calculatorFieldsFallBackAndCap() throws Exception {
		BottomTab tab = launchApp();
		Activity calc = tapTab(tab, 3);
		EditText loan = calc.findViewById(R.id.Loan_EditText), term = calc.findViewById(R.id.Payment_EditText), rate = calc.findViewById(R.id.Interest_EditText);
		View repayments = calc.findViewById(R.id.Repayments_EditText);
		type(loan, "123456", term);
		type(term, "1", rate);
		type(rate, "480", repayments);
		// 123,456 × 0.048 / 12 ≈ 493.8, shown cut to £493; a one-year term reads as Year, not
		// Years.
		assertEquals(Arrays.asList("£123,456", "1 Year", "4.8%", "£493"), Arrays.asList(text(calc, R.id.Loan_EditText), text(calc, R.id.Payment_EditText),
				text(calc, R.id.Interest_EditText), text(calc, R.id.Only_EditText)));
		// a tap into the rate, a second tap on it and out again keeps it
		rate.requestFocus();
		rate.performClick();
		repayments.requestFocus();
		assertEquals(Arrays.asList("4.8%", "£493"), Arrays.asList(text(calc, R.id.Interest_EditText), text(calc, R.id.Only_EditText)));
		// the interest bar moved while the rate has focus, then out of the rate: the bar's rate stays
		rate.requestFocus();
		SeekBar bar = calc.findViewById(R.id.Interest_SeekBar);
		// The interest bar also counts hundredths: progress 600 is 6.0%, giving 123,456 × 0.06 /
		// 12 ≈ £617, and leaving the rate field keeps the bar's rate rather than the typed one.
		bar.setProgress(600);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		repayments.requestFocus();
		assertEquals(Arrays.asList("6.0%", "£617"), Arrays.asList(text(calc, R.id.Interest_EditText), text(calc, R.id.Only_EditText)));
		// a rate typed in hundredths below 15 is taken as shown
		type(rate, "5", repayments);
		// 5 is 0.05%: 123,456 × 0.0005 / 12 ≈ 5.1, shown as £5.
		assertEquals(Arrays.asList("0.05%", "£5"), Arrays.asList(text(calc, R.id.Interest_EditText), text(calc, R.id.Only_EditText)));
		// a letter typed into the loan is not taken
		loan.requestFocus();
		loan.setText("");
		// Key events go through the field's input handling, unlike setText; the K is dropped and
		// focus-out shows £200.
		for (int key : new int[] { KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_K }) {
			loan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			loan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		term.requestFocus();
		assertEquals("£200", text(calc, R.id.Loan_EditText));
		// 2,500,000 is capped at 2,000,000, and at 0.05% that gives 2,000,000 × 0.0005 / 12 ≈ £83.
		type(loan, "2500000", term);
		assertEquals("£83", text(calc, R.id.Only_EditText));
		type(term, "40", rate);
		type(rate, "1500", repayments);
		// The term caps at 30 years and the rate at 15.0%; interest only is 2,000,000 × 0.15 / 12
		// = £25,000, and the repayment 300,000 / (1 − 1.15^−30) / 12 ≈ £25,383.
		assertEquals(Arrays.asList("£2,000,000", "30 Years", "15.0%", "£25,000", "£25,383"), Arrays.asList(text(calc, R.id.Loan_EditText), text(calc, R.id.Payment_EditText),
				text(calc, R.id.Interest_EditText), text(calc, R.id.Only_EditText), text(calc, R.id.Repayments_EditText)));
		type(loan, "", term);
		type(term, "", rate);
		type(rate, "", repayments);
		// Emptied fields fall back to zero, with the term in the singular and the rate to two
		// decimals.
		assertEquals(Arrays.asList("£0", "0 Year", "0.00%"), Arrays.asList(text(calc, R.id.Loan_EditText), text(calc, R.id.Payment_EditText), text(calc, R.id.Interest_EditText)));
	}

	@Test
	public void officesListOpensABranchToCallAndEmail() throws Exception {
		BottomTab tab = launchApp();
		Activity list = tapTab(tab, 4);
		assertEquals(Arrays.asList("Our Offices", "Barnet Office", "Whetstone Office", "Potters Bar Office"), texts(laidOut(list)));
		ListView rows = list.findViewById(R.id.office_infos_list);
		// Position 2 selects the third branch, whose OfficeDetails then becomes the tab's screen.
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		OfficeDetails details = (OfficeDetails) screen(tab);
		View decor = laidOut(details);
		assertEquals(Arrays.asList("Offices", "Potters Bar Office", "41 Darkes Lane, Station Parade\nPotters Bar, EN6 1BZ", "Call", "Email", "Show Me"), texts(decor));
		// The header logo must be the very bitmap held in Constants.g_setting.bmpLogo.
		assertSame(Constants.g_setting.bmpLogo, ((BitmapDrawable) ((ImageView) details.findViewById(R.id.ImageView01_barton)).getDrawable()).getBitmap());

		MapView map = details.findViewById(R.id.office_mapview);
		// MapView centres are in microdegrees, as getLatitudeE6 returns them.
		assertEquals(51697650, map.getMapCenter().getLatitudeE6());
		Point p = map.getProjection().toPixels(map.getMapCenter(), null);
		long t = SystemClock.uptimeMillis();
		// A down and up five pixels above the centre's pixel position open the branch popup inside
		// the map, with its address and phone.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
		assertEquals(Arrays.asList("41 Darkes Lane, Station Parade\nPotters Bar, EN6 1BZ", "01632 960 411"), texts(map));
		details.findViewById(R.id.btn_show_me).performClick();
		// The button toggles its label between Show Me and Hide Me on each press.
		assertEquals("Hide Me", text(details, R.id.btn_show_me));
		details.findViewById(R.id.btn_show_me).performClick();
		assertEquals("Show Me", text(details, R.id.btn_show_me));

		// Drops any queued intent so the call intent read below is the one from this dialog.
		started();
		details.findViewById(R.id.btn_call).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Do you want to call 01632 960 411 now?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = waitFor(() -> started());
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://01632 960 411", call.getDataString());

		details.findViewById(R.id.btn_email).performClick();
		Intent mail = started();
		assertEquals(MailToFriends.class.getName(), mail.getComponent().getClassName());
		// The email button passes the whole Office in extraEmailAddress, not a plain address.
		assertEquals("pottersbar@hadleyfinch.example", ((Office) mail.getSerializableExtra("extraEmailAddress")).getEmail());
		// The back button returns the tab to the office list.
		assertTrue(click(tab, R.id.ouroffice_btn) instanceof OurOffice);
	}

	@Test
	public void branchWithoutCoordinatesKeepsItsDetailsWhenTheGeocoderFails() throws Exception {
		BottomTab tab = launchApp();
		// The third branch loses its latitude, so its details must place the map without it while
		// each pass makes the geocoder fail in a different way.
		Constants.branchlist.get(2).setlatitude("");
		try {
			for (int i = 0; i < 2; i++) {
				// no network, then no geocoding backend
				RealTabShadows.DeviceGeocoder.failure = i == 0 ? new IOException("no network") : null;
				RealTabShadows.DeviceGeocoder.noBackend = i == 1;
				ListView rows = tapTab(tab, 4).findViewById(R.id.office_infos_list);
				// Lays the list out so child 2 exists before it is clicked.
				laidOut(screen(tab));
				rows.performItemClick(rows.getChildAt(2), 2, 2);
				OfficeDetails details = (OfficeDetails) screen(tab);
				assertEquals(51542412, ((MapView) details.findViewById(R.id.office_mapview)).getMapCenter().getLatitudeE6());
				details.findViewById(R.id.btn_call).performClick();
				AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
				assertEquals("Do you want to call 01632 960 411 now?", shadowOf(dialog).getMessage().toString());
				dialog.dismiss();
				details.findViewById(R.id.btn_email).performClick();
				assertEquals("pottersbar@hadleyfinch.example", ((Office) started().getSerializableExtra("extraEmailAddress")).getEmail());
				// Goes back so the next pass starts again from the list.
				click(tab, R.id.ouroffice_btn);
			}
		} finally {
			// The geocoder flags are static, so they are cleared even when an assertion fails,
			// keeping later tests unaffected.
			RealTabShadows.DeviceGeocoder.failure = null;
			RealTabShadows.DeviceGeocoder.noBackend = false;
		}
	}

	@Test
	public void oneBranchOpensItsDetailsWithoutBack() throws Exception {
		launchApp();
		// All but the first branch are removed from the shared list and a new BottomTab is built,
		// so the Offices tab opens that branch's details directly.
		Constants.branchlist.subList(1, Constants.branchlist.size()).clear();
		BottomTab tab = Robolectric.buildActivity(BottomTab.class).setup().get();
		Activity details = tapTab(tab, 4);
		assertTrue(details instanceof OfficeDetails);
		// With a single branch the back-to-list button is INVISIBLE, not GONE, so it still takes
		// up its place in the layout.
		assertEquals(View.INVISIBLE, details.findViewById(R.id.ouroffice_btn).getVisibility());
		assertEquals(Arrays.asList("Barnet Office", "112 High Street, Chipping Barnet, Barnet, EN5 5XP", "Call", "Email", "Show Me"), texts(laidOut(details)));
	}
}
