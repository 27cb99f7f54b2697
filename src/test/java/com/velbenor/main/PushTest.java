/*
 * Drives C2DM-style broadcasts into the running app and checks what comes out: the notification
 * with id 768, the service the broadcast starts and, when the task list puts the app in front, the
 * started EmptyActivity. message builds each broadcast. The first test checks the notification and
 * its content intent. The second fakes a running task before sending, so the in-front path is
 * taken.
 */
package com.velbenor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.android.c2dm.EmptyActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 18: a C2DM message shows a notification that opens the app, and EmptyActivity when it is in front. */
public class PushTest extends AppTest {

	/**
	 * Builds the broadcast the receiver listens for. A null text leaves the message extra out
	 * altogether; the first test relies on this to show that a broadcast without a message posts
	 * nothing.
	 */
	private static Intent message(String text) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.addCategory("com.velbenor.main");
		intent.putExtra("collapse_key", "news");
		if (text != null) intent.putExtra("message", text);
		return intent;
	}

	@Test
	public void messageShowsNotificationThatOpensMain() throws Exception {
		launchApp();
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		app.sendBroadcast(message(null));
		waitFor(() -> true);
		assertNull(shadowOf(nm).getNotification(768));

		app.sendBroadcast(message("Open house on Saturday"));
		Notification n = waitFor(() -> shadowOf(nm).getNotification(768));
		assertEquals("Open house on Saturday", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Main.class.getName(), opens.getComponent().getClassName());
		// Besides the notification, the broadcast starts a service of class C2DMReceiver, and this
		// reads that start back.
		assertEquals(C2DMReceiver.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void messageWhileInFrontAlsoShowsIt() throws Exception {
		BottomTab tab = launchApp();
		// A task with Main at its base and BottomTab on top stands for the app being in front. The
		// ActivityManager shadow returns this task to any caller that asks for running tasks.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(tab, Main.class);
		task.topActivity = new ComponentName(tab, BottomTab.class);
		ActivityManager am = (ActivityManager) tab.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));

		RuntimeEnvironment.getApplication().sendBroadcast(message("Price reduced"));
		Intent shown = waitFor(() -> shadowOf((android.app.Activity) tab).getNextStartedActivity());
		assertEquals(EmptyActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("Price reduced", shown.getStringExtra("message"));
		assertEquals(BottomTab.class.getName(), shown.getStringExtra("classname"));
		NotificationManager nm = (NotificationManager) tab.getSystemService(Context.NOTIFICATION_SERVICE);
		// Even in front the notification is posted, and its content intent names the top
		// activity's class rather than Main.
		assertEquals(BottomTab.class.getName(), shadowOf(shadowOf(nm).getNotification(768).contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
