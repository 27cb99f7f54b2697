/*
 * Process-wide static state and helpers shared by the screens. Main fills the feed lists, settings
 * and URLs at start-up, and other screens read them directly. The helpers build feed, image and
 * stats URLs from FEED_URL, STATS_URL and AGENT_ID, and format prices for display. Nothing here
 * synchronizes access to the fields.
 */
package com.zentezo.constants;

import android.content.Context;

import com.zentezo.bean.AdvertInfo;
import com.zentezo.bean.BranchInfo;
import com.zentezo.bean.Item;
import com.zentezo.bean.SettingData;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.ui.favourity.Favourity;
import com.zentezo.ui.search.ItemDetails;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * State shared by every screen: the agent's feed data loaded by Main, the URLs read from the
 * settings, and the feed and stats request URLs.
 */
public class Constants {

	public static final String AGENT_ID = "768";
	public static final String FEED_URL = "http://www.appfeeds.example/feed/";
	public static final String STATS_URL = "http://www.app-maker.example/feed/";

	/**
	 * Null until loaded; getHI_FRIENDS reads strAppName from it.
	 */
	public static SettingData g_setting = null;
	/**
	 * Read by getEmailAddressByOffice, and OfficeViewGroup chooses its first screen by its size.
	 */
	public static ArrayList<BranchInfo> branchlist = new ArrayList<BranchInfo>();
	public static ArrayList<AdvertInfo> advertlist = new ArrayList<AdvertInfo>();
	public static ArrayList<Item> itemlist = new ArrayList<Item>();

	public static float fDensity = 1.0f;
	public static int displayWidth = 320;
	public static int displayHeight = 480;

	public static String AUDIOSTREAM_URL;
	public static String TO;
	public static String POWERED_BY_URL;
	public static String FACEBOOK_URL;
	public static String TWITTER_URL;
	public static String VENDOR_URL;
	public static String AGENT_PHONE;

	// the back button titles of the map, by the screen that opened it
	public static final String[] BACK_BUTTON_INFOS = new String[] { "Details", "Office", "Results", "Favourites" };

	public static Favourity favouritesActivity = null;
	public static ItemDetails itemDetails = null;

	public static final String START_EMAIL_TYPE_SAVED_MAILLSIT = "startEmailBySavedMailList";
	public static final String EXTRA_ENTITY_MAIL = "extraEntityMail";

	/**
	 * Logs the app's opening on the stats server; the reply is not needed.
	 */
	public static void logOnFirstPage(String url) {
		try {
			// Spaces become %20 because a request URL cannot contain them raw; reading one byte
			// and closing discards the reply, and any failure is only printed.
			InputStream is = new HttpConnectionUtil().getInputStream(url.replaceAll(" ", "%20"));
			is.read();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Groups the whole part of a number in thousands: "1250000" gives "1,250,000", "1093.75" gives
	 * "1,093.75".
	 */
	public static StringBuffer getStandard(String number) {
		StringBuffer sb = new StringBuffer(number == null ? "" : number.trim());
		int end = sb.indexOf(".");
		if (end < 0) end = sb.length();
		// Skips a leading minus, so "-100" stays "-100" instead of becoming "-,100".
		int start = (sb.length() > 0 && sb.charAt(0) == '-') ? 1 : 0;
		// Works right to left, so each insert leaves the positions still to visit unchanged;
		// "1250000" gets commas at 4 and then at 1, giving "1,250,000".
		for (int i = end - 3; i > start; i -= 3) {
			sb.insert(i, ',');
		}
		return sb;
	}

	/**
	 * The price without currency: grouped in thousands, followed for rent by the feed's price text
	 * (such as "pcm").
	 */
	public static String getPriceNeeded(Item item, String pr, boolean isRent) {
		String price = getStandard(pr).toString();
		// Example: rent, pr "1500" and price text " pcm " give "1,500 pcm"; for a sale or a blank
		// price text only the grouped number is returned.
		if (isRent && item.getPriceText() != null && item.getPriceText().trim().length() > 0) {
			price += " " + item.getPriceText().trim();
		}
		return price;
	}

	/** SR "1" is a sale; anything else is to let. */
	public static boolean isRent(Item item) {
		// A null SR also counts as to let.
		return !"1".equals(item.getSR());
	}

	/** A picture of a property: prefix "" for photos, "FPS_" for floorplans, "EPCS_" for EPCs. */
	public static String getRequestUrl(String pid, int seq, String size, String prefix) {
		// Values are inserted as given, without URL encoding; pid "A1", seq 2, size "large" and
		// prefix "FPS_" give file=FPS_2&size=large.
		return FEED_URL + "property_image.php?agent_id=" + AGENT_ID + "&pid=" + pid + "&file=" + prefix + seq
				+ "&size=" + size;
	}

	/** The property search; location may carry more parameters ("byCoordinates&lat=..&lon=..&radius=.."). */
	public static String getRequestUrl(String type, String bd, String goal, String min, String max,
			String location, String from, String to) {
		// location is placed last, so any extra parameters it carries are appended to the query
		// unchanged.
		return FEED_URL + "property_search.php?agent_id=" + AGENT_ID + "&type=" + type + "&bd=" + bd + "&goal=" + goal
				+ "&min=" + min + "&max=" + max + "&from=" + from + "&to=" + to + "&location=" + location;
	}

	public static String getDetailLogUrl(String pid) {
		return STATS_URL + "stats_log_property_detail.php?agent_id=" + AGENT_ID + "&pid=" + pid;
	}

	public static String getDetailActionLogUrl(String pid, String action) {
		return STATS_URL + "stats_log_property_action.php?agent_id=" + AGENT_ID + "&pid=" + pid + "&action=" + action;
	}

	public static String getHI_FRIENDS(Context context) {
		// Requires g_setting to be set, or this throws a NullPointerException.
		return "Hi, I found this property on the " + g_setting.strAppName + " Android app and thought you might like it.";
	}

	/** The email of the branch named office, else the feedback address. */
	public static String getEmailAddressByOffice(String office, Context context) {
		if (office != null && branchlist != null) {
			for (BranchInfo branch : branchlist) {
				// Names are compared after trimming both sides, and the first match wins, even if
				// its email is null.
				if (branch.getname() != null && branch.getname().trim().equals(office.trim())) {
					return branch.getemail();
				}
			}
		}
		return TO;
	}

	public static int PixelFromDP(Context context, int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
