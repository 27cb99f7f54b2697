/*
 * Drives the app under Robolectric through contacting an agent and sharing a property. Most tests
 * launch the tabbed app, run a search, open the first result's details and then press the call,
 * mail, viewing, share or draft controls. Each started intent is read back and its target activity
 * is built from it with open, so one screen's output feeds the next. Expected numbers and
 * addresses come from Item.getNewItem and the matching Constants.branchlist entry. Network traffic
 * is checked through the requests StubServer records. The helpers rely on AppTest's screen,
 * waitFor and started and on the dialog shown last.
 */
package com.velbenor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.twitter.PrepareRequestTokenActivity;
import com.brivovo.main.R;
import com.zentezo.bean.BranchInfo;
import com.zentezo.bean.Item;
import com.zentezo.constants.Constants;
import com.zentezo.db.Dao;
import com.zentezo.ui.search.EmailAgentView;
import com.zentezo.ui.search.ItemDetails;
import com.zentezo.ui.search.MailToFriends;
import com.zentezo.ui.search.PostOnFacebook;
import com.zentezo.ui.search.PostOnTwitter;
import com.zentezo.ui.search.SavedMailList;
import com.zentezo.ui.search.ViewingRequest;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 10-13: calling and mailing the agent, viewing requests, mail drafts and sharing a property. */
public class ContactTest extends AppTest {

	/** Searches from the Search tab and taps the first result's row. */
	static ItemDetails openDetails(BottomTab tab) throws Exception {
		// Starts the search from the current screen of the tab, then waits for results.
		screen(tab).findViewById(R.id.search_button).performClick();
		// The lambda returns null until the list has an adapter holding more than one row, so
		// waitFor keeps waiting through the load.
		ListView list = waitFor(() -> {
			ListView l = (ListView) screen(tab).findViewById(R.id.result_list);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 1 ? l : null;
		});
		// Clicking a freshly built view for row 0 acts as the tap on the first result; the details
		// appear as the tab's screen, so screen(tab) is polled again.
		list.getAdapter().getView(0, null, list).performClick();
		return waitFor(() -> screen(tab) instanceof ItemDetails ? (ItemDetails) screen(tab) : null);
	}

	/**
	 * Matches branches by name against the item's office; an item with no matching branch fails
	 * the test at once rather than returning null.
	 */
	static BranchInfo branchOf(Item item) {
		for (BranchInfo b : Constants.branchlist) if (b.getname().equals(item.getOffice())) return b;
		throw new AssertionError("no branch " + item.getOffice());
	}

	/**
	 * Reads the trimmed message of the dialog shown last, so it must be called straight after the
	 * action that raises the alert.
	 */
	static String message() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().trim();
	}

	/**
	 * Sets the text directly, with no key events and no focus change.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Fills the contact form shared by EmailAgentView and ViewingRequest. */
	static void fill(Activity a, String first, String last, String phone, String email) {
		// Every call overwrites all four fields, so a loop can reuse one open form without
		// leftovers from the previous case.
		type(a, R.id.request_first_name, first);
		type(a, R.id.request_last_name, last);
		type(a, R.id.request_p_tel, phone);
		type(a, R.id.request_email, email);
	}

	/** Opens the share dialog of the details and taps one of its buttons. */
	static void share(ItemDetails details, int button) {
		// The button is looked up in the dialog that the share button has just opened.
		details.findViewById(R.id.sharebtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Checks that the intent names the expected activity before building it, so a wrong target
		// fails here and not as a later cast error.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so its views are ready when
		// it is returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	// ---------------- job 10 ----------------

	@Test
	public void callEmailAndTakeMeThere() throws Exception {
		BottomTab tab = launchApp();
		ItemDetails details = openDetails(tab);
		// Taken as the item the details screen now shows; all expected values below are read from
		// it and its branch.
		Item item = Item.getNewItem();
		BranchInfo branch = branchOf(item);

		details.findViewById(R.id.Callagent).performClick();
		// The call goes through a confirmation whose text carries the branch phone number; only
		// its positive button starts the call.
		assertEquals("Are you sure you want to call " + branch.gettelephone() + " now?", message());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The call intent comes from the dialog callback, so the test waits for it rather than
		// reading it once.
		Intent call = waitFor(() -> started());
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://" + branch.gettelephone(), call.getDataString());

		details.findViewById(R.id.Emailagent).performClick();
		EmailAgentView form = waitFor(() -> screen(tab) instanceof EmailAgentView ? (EmailAgentView) screen(tab) : null);
		fill(form, "Ann", "Lee", "07700900123", "ann@example.com");
		type(form, R.id.edit_message, "Is the garden south facing?");
		form.findViewById(R.id.submit_Button).performClick();
		// A valid form opens a chooser; the mail itself is the intent held in its EXTRA_INTENT.
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(branch.getemail(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("message/rfc822", mail.getType());
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body must carry the property id, the typed phone and the typed message.
		assertTrue(body, body.contains("Property ID: " + item.getPID()) && body.contains("Telephone: 07700900123") && body.contains("Is the garden south facing?"));
		// Sending leaves the tab on the details screen rather than on the form.
		assertTrue(screen(tab) instanceof ItemDetails);

		screen(tab).findViewById(R.id.take_me_there_btn).performClick();
		Intent maps = started();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		// Only the tail of the maps URI is checked: its q parameter must hold the item's latitude
		// and longitude joined by a comma.
		assertTrue(maps.getDataString(), maps.getDataString().endsWith("&q=" + item.getLatitude() + "," + item.getLongitude()));
	}

	@Test
	public void emailAgentRefusesBadInput() throws Exception {
		BottomTab tab = launchApp();
		openDetails(tab).findViewById(R.id.Emailagent).performClick();
		EmailAgentView form = waitFor(() -> screen(tab) instanceof EmailAgentView ? (EmailAgentView) screen(tab) : null);
		// Each row is first name, last name, phone, email and the alert expected; the short number
		// fails the phone check, and both a missing @ and a domain without a dot fail the email
		// check.
		String[][] cases = {
				{ "", "Lee", "07700900123", "ann@example.com", "Please fill in all mandatory fields." },
				{ "Ann", "Lee", "0770", "ann@example.com", "Invalid Telephone No" },
				{ "Ann", "Lee", "07700900123", "ann.example.com", "Invalid Email Address" },
				{ "Ann", "Lee", "07700900123", "ann@example", "Invalid Email Address" } };
		for (String[] c : cases) {
			fill(form, c[0], c[1], c[2], c[3]);
			form.findViewById(R.id.submit_Button).performClick();
			assertEquals(c[4], message());
			// No intent may start for any rejected row.
			assertNull(started());
		}
	}

	// ---------------- job 11 ----------------

	/** Opens the viewing request from the details and picks the date days from today. */
	static ViewingRequest viewingRequest(BottomTab tab, int days) throws Exception {
		openDetails(tab).findViewById(R.id.view_request_btn).performClick();
		ViewingRequest form = waitFor(() -> screen(tab) instanceof ViewingRequest ? (ViewingRequest) screen(tab) : null);
		form.findViewById(R.id.request_date_image).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The target date is built from today's calendar, so a negative days value gives a past
		// date.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		// updateDate takes the zero-based month that Calendar returns, so no shift is needed here.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the picker to close so its callback has written the chosen date into the form.
		waitFor(() -> !picker.isShowing());
		// The field shows day/month/year with no zero padding and the month index plus one.
		assertEquals(day.get(Calendar.DAY_OF_MONTH) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.YEAR),
				text(form, R.id.request_date));
		return form;
	}

	@Test
	public void viewingRequestOpensTheMailToTheOffice() throws Exception {
		BottomTab tab = launchApp();
		// Three days ahead satisfies the future-date rule.
		ViewingRequest form = viewingRequest(tab, 3);
		Item item = Item.getNewItem();
		fill(form, "Ann", "Lee", "07700900123", "ann@example.com");
		form.findViewById(R.id.submit_Button).performClick();
		// A viewing request opens the app's own MailToFriends screen already filled in, not a
		// chooser as the agent mail does.
		MailToFriends mail = open(MailToFriends.class, started());
		assertEquals(branchOf(item).getemail(), text(mail, R.id.To_EditText));
		assertEquals("Viewing request from android app", text(mail, R.id.Subject_EditText));
		String body = text(mail, R.id.content_text);
		// The body starts with the sale heading and the item's A3 address, then holds the contact
		// fields and the date exactly as the form shows it.
		assertTrue(body, body.startsWith("Property for Sale\nProperty Address: " + item.getA3()));
		assertTrue(body, body.contains("First Name: Ann\n") && body.contains("Viewing Date: " + text(form, R.id.request_date)));
	}

	@Test
	public void viewingRequestRefusesBadInput() throws Exception {
		BottomTab tab = launchApp();
		// The previous day is picked, so the date rule fails once every other field passes.
		ViewingRequest form = viewingRequest(tab, -1);
		// Checks report one at a time: a missing last name first gives the mandatory message,
		// which has no closing full stop here.
		fill(form, "Ann", "", "07700900123", "");
		form.findViewById(R.id.submit_Button).performClick();
		assertEquals("Please fill in all mandatory fields", message());
		fill(form, "Ann", "Lee", "07700900123", "ann@example");
		form.findViewById(R.id.submit_Button).performClick();
		assertEquals("Invalid Email Address", message());
		// An empty email is not mandatory on this form and passes, so the past date is the error
		// left to report.
		fill(form, "Ann", "Lee", "07700900123", "");
		form.findViewById(R.id.submit_Button).performClick();
		assertEquals("Please enter a Viewing Date that's in the future", message());
		assertNull(started());
	}

	// ---------------- job 12 ----------------

	@Test
	public void mailAFriendSendsAndSavesADraft() throws Exception {
		BottomTab tab = launchApp();
		// External storage is mounted first so the screenshot and photo files can be written
		// there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ItemDetails details = openDetails(tab);
		// The share is opened only after the ItemDetails.myScreenshot flag turns true.
		waitFor(() -> ItemDetails.myScreenshot);
		Item item = Item.getNewItem();
		share(details, R.id.friendbtn);
		Intent toFriend = started();
		MailToFriends mail = open(MailToFriends.class, toFriend);
		// Opened from the share dialog, the mail has no recipient yet.
		assertEquals("", text(mail, R.id.To_EditText));
		assertTrue(text(mail, R.id.content_title_text).contains(Constants.getHI_FRIENDS(mail)));
		assertNotNull(((ImageView) mail.findViewById(R.id.content_photo)).getDrawable());
		File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		// photo.jpg appearing on external storage marks the attachment; the sent mail must then
		// carry an EXTRA_STREAM.
		waitFor(() -> photo.exists());
		// Pauses after the file appears and before Send reads it as the attachment.
		Thread.sleep(300);
		type(mail, R.id.To_EditText, "bob@example.com");
		type(mail, R.id.Cc_Bcc_EditText, "carl@example.com");
		mail.findViewById(R.id.Send_btn).performClick();
		// Send also starts a chooser; its queued intent is read from the shadow and the mail is
		// its EXTRA_INTENT.
		Intent send = shadowOf(mail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("bob@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The single Cc/Bcc field fills both the CC and the BCC extra with the same address.
		assertEquals("carl@example.com", send.getStringArrayExtra(Intent.EXTRA_CC)[0]);
		assertEquals("carl@example.com", send.getStringArrayExtra(Intent.EXTRA_BCC)[0]);
		assertEquals("Found this property on the Estate Agent Android App", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body.contains(item.getStreetAddress()));
		assertTrue(body, body.contains("Have you tried the " + Constants.g_setting.strAppName + " Agents Android App?"));
		assertEquals("message/rfc822", send.getType());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
		// Sending finishes the mail screen.
		assertTrue(mail.isFinishing());
		// a studio: its age and style with no bedroom part between them
		Item studio = (Item) toFriend.getSerializableExtra("extraFloorplansEntity");
		studio.setProperty_age("New Build");
		studio.setBD("0");
		studio.setProperty_style("Studio");
		assertTrue(text(open(MailToFriends.class, new Intent(toFriend).putExtra("extraFloorplansEntity", studio)), R.id.content_text).startsWith("New Build, Studio\n"));

		// A fresh screen built from the same intent holds the draft, so the one already sent is
		// not reused.
		MailToFriends draft = open(MailToFriends.class, toFriend);
		type(draft, R.id.To_EditText, "dan@example.com");
		draft.findViewById(R.id.cancel_btn).performClick();
		// Cancel offers save or delete; save reports success, and that dialog's negative button
		// then closes the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.save_draft).performClick();
		assertEquals("save success!", message());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> draft.isFinishing());

		SavedMailList list = Robolectric.buildActivity(SavedMailList.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.saved_mail_list);
		// Exactly one saved row: only the draft is listed, not the mails sent above.
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Found this property on the Estate Agent Android App", ((TextView) row.findViewById(R.id.mail_subject_txt)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.mail_saved_time_txt)).getText().length() > 0);
	}

	@Test
	public void feedbackAndOfficeMailsAreAddressedThere() throws Exception {
		BottomTab tab = launchApp();
		// Tab index 2 holds the Info menu and index 4 the offices list.
		tab.getTabHost().setCurrentTab(2);
		screen(tab).findViewById(R.id.aboutusbtn).performClick();
		// The feedback button is waited for because the About page replaces the menu in the tab.
		waitFor(() -> (View) screen(tab).findViewById(R.id.feedback_btn)).performClick();
		MailToFriends feedback = open(MailToFriends.class, started());
		assertEquals(Constants.TO, text(feedback, R.id.To_EditText));
		assertEquals("Android Feedback", text(feedback, R.id.Subject_EditText));

		tab.getTabHost().setCurrentTab(4);
		ListView offices = (ListView) screen(tab).findViewById(R.id.office_infos_list);
		// A null view with position and id 1 selects the second branch, which is why
		// branchlist.get(1) supplies the expected address.
		offices.performItemClick(null, 1, 1);
		waitFor(() -> (View) screen(tab).findViewById(R.id.btn_email)).performClick();
		MailToFriends office = open(MailToFriends.class, started());
		assertEquals(Constants.branchlist.get(1).getemail(), text(office, R.id.To_EditText));
		assertEquals("Android Feedback", text(office, R.id.Subject_EditText));
		// An office mail starts with a fixed body of greeting and signature.
		assertEquals("\nHello\n\nSent from my android", text(office, R.id.content_text));
	}

	/** Cancel on a feedback mail (About's extras), then Save draft or Delete draft. */
	static MailToFriends feedbackDraft(String subject, int button) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailToFriends.class);
		// Uses the same extras the About page sends, so the screen behaves as a feedback mail.
		intent.putExtra("startEmailType", "startEmailByAbout");
		intent.putExtra("To", Constants.TO);
		intent.putExtra("Subject", "Android Feedback");
		MailToFriends mail = Robolectric.buildActivity(MailToFriends.class, intent).setup().get();
		type(mail, R.id.Subject_EditText, subject);
		type(mail, R.id.content_text, "Hello");
		// Cancel raises the draft dialog, and button picks save_draft or delete_draft in it.
		mail.findViewById(R.id.cancel_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return mail;
	}

	@Test
	public void mailKeepsWhatWasTypedWhenTheUserComesBack() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailToFriends.class);
		intent.putExtra("startEmailType", "startEmailByAbout");
		intent.putExtra("To", "info@example.com");
		intent.putExtra("Subject", "Android Feedback");
		ActivityController<MailToFriends> mail = Robolectric.buildActivity(MailToFriends.class, intent).setup();
		type(mail.get(), R.id.To_EditText, "bob@example.com");
		type(mail.get(), R.id.Subject_EditText, "Viewing");
		type(mail.get(), R.id.content_text, "Friday suits me");
		// A full pause, stop, restart, start and resume keeps the same activity instance, so the
		// typed fields must survive with no rebuild.
		mail.pause().stop().restart().start().resume();
		assertEquals("bob@example.com", text(mail.get(), R.id.To_EditText));
		assertEquals("Viewing", text(mail.get(), R.id.Subject_EditText));
		assertEquals("Friday suits me", text(mail.get(), R.id.content_text));
	}

	static String subjectOfRow(ListView rows, int i) {
		// Builds a fresh row view for position i, so it also works for rows that are not laid out.
		return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.mail_subject_txt)).getText().toString();
	}

	@Test
	public void draftsAreDiscardedModifiedInPlaceAndDeleted() throws Exception {
		launchApp();
		// Deleting a draft finishes the screen and saves nothing, which the single row below
		// confirms.
		assertTrue(feedbackDraft("Dropped", R.id.delete_draft).isFinishing());
		feedbackDraft("First", R.id.save_draft);
		ActivityController<SavedMailList> saved = Robolectric.buildActivity(SavedMailList.class).setup();
		ListView rows = (ListView) saved.get().findViewById(R.id.saved_mail_list);
		// Rows appear only after layout, and the context menu needs a real child view.
		waitFor(() -> rows.getChildCount() > 0);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("First", subjectOfRow(rows, 0));

		rows.showContextMenuForChild(rows.getChildAt(0));
		// Context menu item 0 reopens the draft in MailToFriends with recipient, subject and body
		// restored.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		MailToFriends again = open(MailToFriends.class, waitFor(() -> shadowOf(saved.get()).getNextStartedActivity()));
		assertEquals(Constants.TO, text(again, R.id.To_EditText));
		assertEquals("First", text(again, R.id.Subject_EditText));
		assertEquals("Hello", text(again, R.id.content_text));
		type(again, R.id.Subject_EditText, "Second");
		again.findViewById(R.id.cancel_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.save_draft).performClick();
		// Pausing and resuming the list reloads it; the re-saved draft replaces the old row, so
		// there is still one row, now with the new subject.
		saved.pause().resume();
		waitFor(() -> rows.getChildCount() > 0);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Second", subjectOfRow(rows, 0));

		rows.showContextMenuForChild(rows.getChildAt(0));
		// Item 1 deletes: the adapter is empty at once and stays empty after a reload.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		assertEquals(0, rows.getAdapter().getCount());
		saved.pause().resume();
		assertEquals(0, rows.getAdapter().getCount());
	}

	// ---------------- job 13 ----------------

	@Test
	public void shareBySmsAndFacebook() throws Exception {
		BottomTab tab = launchApp();
		ItemDetails details = openDetails(tab);
		waitFor(() -> ItemDetails.myScreenshot);
		share(details, R.id.smsbtn);
		Intent sms = started();
		// The SMS intent uses the mms-sms type and carries the address in sms_body.
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").contains("Address: " + Item.getNewItem().getStreetAddress()));

		share(details, R.id.facebookbtn);
		Intent fb = waitFor(() -> started());
		File shot = new File(Environment.getExternalStorageDirectory(), "ScreenShot.png");
		// Sharing to Facebook writes ScreenShot.png to external storage; its byte length is
		// compared with the upload below.
		assertTrue(shot.length() > 0);
		PostOnFacebook post = open(PostOnFacebook.class, fb);
		signInOnFacebook(post, "email=agentfan%40example.com&pass=secret");
		// The stub records each request as host and path, a space, then the fields; the photo
		// upload must hold the item's A2 address and end with a picture field equal to the
		// screenshot's length.
		String upload = waitFor(() -> StubServer.requests().stream().filter(r -> r.startsWith("graph.facebook.com/me/photos ")).findFirst().orElse(null));
		assertTrue(upload, upload.contains("Address: " + Item.getNewItem().getA2()) && upload.endsWith(" picture=" + shot.length()));
		waitFor(() -> post.isFinishing());
		// After a successful upload the screen finishes and shows a thank-you toast.
		assertEquals("Thanks for sharing", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookPostsNothingWhenSignInIsRefusedOrCancelled() throws Exception {
		launchApp();
		// Built directly with only KEY_RESULT, so no details screen or screenshot is involved.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostOnFacebook.class).putExtra(PostOnFacebook.KEY_RESULT, "A fine house");
		PostOnFacebook post = Robolectric.buildActivity(PostOnFacebook.class, intent).setup().get();
		// Counts Graph requests already recorded, so only requests made by this test are compared
		// at the end.
		long uploads = StubServer.requests().stream().filter(r -> r.startsWith("graph.facebook.com/")).count();
		signInOnFacebook(post, "email=agentfan%40example.com&pass=wrong");
		// A refused password leaves the screen open, while a cancel closes it.
		assertFalse(post.isFinishing());
		signInOnFacebook(post, "cancel=Cancel");
		assertTrue(post.isFinishing());
		// Gives any upload the cancel might start time to reach the stub before the counts are
		// compared.
		Thread.sleep(200);
		assertEquals(uploads, StubServer.requests().stream().filter(r -> r.startsWith("graph.facebook.com/")).count());
	}

	/** Acts as the web view's browser: posts the form to the dialog it loaded and hands any redirect to its client. */
	static void signInOnFacebook(PostOnFacebook post, String form) throws Exception {
		// The web view is taken as the first child of the activity's content view.
		WebView page = (WebView) ((android.view.ViewGroup) post.findViewById(android.R.id.content)).getChildAt(0);
		HttpURLConnection dialog = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so a 302 and its Location can be handed to the web view
		// client as a browser would; any other status, such as a refused sign-in, changes nothing.
		dialog.setInstanceFollowRedirects(false);
		dialog.setDoOutput(true);
		dialog.getOutputStream().write(form.getBytes("UTF-8"));
		if (dialog.getResponseCode() == 302) shadowOf(page).getWebViewClient().onPageStarted(page, dialog.getHeaderField("Location"), null);
	}

	@Test
	public void twitterSignsInThenPosts() throws Exception {
		// Storage stays unmounted: Robolectric's media provider refuses the _data column that
		// saveFile's MediaStore insert sets (allowed on a device for this targetSdk).
		BottomTab tab = launchApp();
		ItemDetails details = openDetails(tab);
		share(details, R.id.twbtn);
		Intent signIn = waitFor(() -> started());
		ActivityController<PrepareRequestTokenActivity> oauth = Robolectric.buildActivity(PrepareRequestTokenActivity.class, signIn).setup();
		// The OAuth activity starts a browser intent; its URL is fetched without following the
		// redirect, and the Location is delivered back to the activity as a new VIEW intent.
		Intent browser = waitFor(() -> shadowOf(oauth.get()).getNextStartedActivity());
		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		oauth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
		// The tweet is found as the first recorded request that holds a status field.
		String tweet = waitFor(() -> StubServer.requests().stream().filter(r -> r.contains(" status=")).findFirst().orElse(null));
		assertTrue(tweet, tweet.contains("Check out this property"));
		waitFor(() -> oauth.get().isFinishing());
		// After sign-in a token is kept in the default shared preferences, so the second share
		// posts at once.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(details).getString("oauth_token", "").length() > 0);

		share(details, R.id.twbtn);
		// The second share adds a second status post and starts no sign-in activity.
		waitFor(() -> StubServer.requests().stream().filter(r -> r.contains(" status=")).count() == 2);
		assertNull(started());
	}

	@Test
	public void postOnTwitterUploadsWithTwitPic() throws Exception {
		launchApp();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostOnTwitter.class);
		intent.putExtra(PostOnTwitter.KEY_RESULT, "A fine house");
		// A small PNG is written as ScreenShot.png before the screen is built.
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(Environment.getExternalStorageDirectory(), "ScreenShot.png"))) {
			android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		PostOnTwitter post = Robolectric.buildActivity(PostOnTwitter.class, intent).setup().get();
		post.findViewById(R.id.twitter_sign_in_btn).performClick();
		// An empty user name is refused before any request is made.
		assertEquals("User name is empty.\nPlease enter again.", message());
		type(post, R.id.twitter_user_name_edit, "agentfan");
		type(post, R.id.twitter_password_edit, "wrong");
		post.findViewById(R.id.twitter_sign_in_btn).performClick();
		// A wrong password reports failure, and no Twitter account is stored in the Dao.
		waitFor(() -> "Failed sharing".equals(message()));
		Dao dao = new Dao(post);
		dao.open();
		assertNull(dao.getTwitter());
		type(post, R.id.twitter_password_edit, "secret");
		post.findViewById(R.id.twitter_sign_in_btn).performClick();
		waitFor(() -> "Thanks for sharing".equals(message()));
		// A successful sign-in stores the password, and the upload request carries the user name
		// and the KEY_RESULT message.
		assertEquals("secret", dao.getTwitter().getpassword());
		dao.close();
		assertTrue(StubServer.requests().stream().anyMatch(r -> r.contains(" username=agentfan message=A fine house")));
	}
}
