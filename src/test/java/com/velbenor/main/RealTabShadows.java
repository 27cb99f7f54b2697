/*
 * Robolectric shadows that stand in for the library's recording shadows with empty ones, so the
 * framework's own TabHost, TabActivity and ActivityGroup code runs and starts embedded activities.
 * The chain RealParentActivity, RealActivityGroup, RealTabActivity gives every one of these
 * activity types the same getParent override. DeviceGeocoder has two static switches that a test
 * sets before a lookup; nothing here resets them, so they stay set until changed.
 */
package com.velbenor.main;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part (robolectric.properties): Robolectric's own shadows of TabActivity, TabHost and
 * ActivityGroup only record tabs and never start them; these empty shadows let the framework's
 * code run, so BottomTab's tabs and the navigation groups start their screens as on a device.
 * The device's geocoder below answers at once.
 */
public final class RealTabShadows {
	/**
	 * Holds only nested shadow classes, so it is never instantiated.
	 */
	private RealTabShadows() {}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {}

	/** getParent() gives the group an embedded activity runs in (ShadowActivity keeps its own, unset, field). */
	@Implements(Activity.class)
	public static class RealParentActivity extends ShadowActivity {
		@Implementation
		protected Activity getParent() { return ReflectionHelpers.getField(realActivity, "mParent"); }
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealParentActivity {}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {}

	/** An app's own activities are never SDK-sandbox ones (SDK 35's LocalActivityManager asks). */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class NoSdkSandboxActivities {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) { return false; }
	}

	/**
	 * The device's geocoder finds nothing (Robolectric's own only answers the listener forms, so the
	 * blocking lookups the app makes would wait out their timeout). A test may make the name lookup
	 * fail as a device's does: with failure (no network), or with null (no backend).
	 */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * When set, every name lookup throws this same instance, and it takes precedence over
		 * noBackend.
		 */
		public static IOException failure;
		public static boolean noBackend;

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) throws IOException {
			if (failure != null) throw failure;
			// Never any matches: an empty list, or null when noBackend is set.
			return noBackend ? null : new ArrayList<Address>();
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) { return new ArrayList<Address>(); }
	}
}
