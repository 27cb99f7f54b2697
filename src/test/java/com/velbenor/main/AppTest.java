/*
 * Base class for Robolectric tests that drive the real app. The stub server starts once when the
 * class loads, and waitFor pumps the main looper while polling a condition. launchApp follows Main
 * into BottomTab, and the other helpers read what the current tab shows.
 */
package com.velbenor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Runs the app as a user does, from Main, against the stub server: helpers to wait for the app's
 * threads and to reach the screen shown in a tab.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static {
		// A static initialiser, so it runs once when the class loads, before any test of any
		// subclass.
		StubServer.start();
	}

	/** Runs the main looper until until() gives a non-null, non-false value (at most 20 s). */
	public static <T> T waitFor(Callable<T> until) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling runs tasks posted to the main looper, such as handler posts made by worker
			// threads, which would otherwise never be delivered.
			shadowOf(Looper.getMainLooper()).idle();
			T value = until.call();
			// Boolean.FALSE counts as not yet, so a Callable<Boolean> can be polled the same way
			// as one returning an object.
			if (value != null && !Boolean.FALSE.equals(value)) return value;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	/** Starts Main, waits for it to load the feed and open BottomTab, and starts that. */
	public static BottomTab launchApp() throws Exception {
		final Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The start may come later than setup, so the test polls for the started intent rather
		// than reading it once.
		Intent next = waitFor(() -> shadowOf(main).getNextStartedActivity());
		assertEquals(BottomTab.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(BottomTab.class, next).setup().get();
	}

	/** The screen on top of the current tab's navigation group. */
	public static Activity screen(BottomTab tab) {
		Activity group = tab.getCurrentActivity();
		assertNotNull(group);
		// A tab that is not a group returns itself, as does a group with no current screen.
		Activity top = group instanceof android.app.ActivityGroup ? ((android.app.ActivityGroup) group).getCurrentActivity() : null;
		return top != null ? top : group;
	}

	/** The texts of the visible text views below view, in drawing order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// An invisible or gone view hides its whole subtree, so its children are not visited.
		if (view.getVisibility() != View.VISIBLE) return out;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** The next activity the app started: embedded screens start theirs through the application. */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen's views, measured and placed on a 320x480 screen (list rows and map need a size). */
	public static View laidOut(Activity a) {
		View decor = a.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 320, 480);
		return decor;
	}
}
