/*
 * Each start snapshots the shared result list, then a worker thread walks it in order, skipping
 * URLs already cached, and stops the service with that start's id.
 */
package com.zentezo.ui.search;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zentezo.bean.Item;
import com.zentezo.constants.Constants;
import com.zentezo.httpclient.AsyncImageLoader;

import java.util.ArrayList;

/**
 * Started by SearchResultList after each page of results arrives: fetches the thumbnails of
 * Constants.itemlist that are not cached yet into AsyncImageLoader's cache on a worker thread,
 * then stops itself.
 */
public class DownloadImageService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Copied on the main thread so the worker is unaffected if the list is replaced or changed
		// while it runs.
		final ArrayList<Item> items = new ArrayList<Item>();
		if (Constants.itemlist != null) {
			items.addAll(Constants.itemlist);
		}
		new Thread() {
			public void run() {
				for (int i = 0; i < items.size(); i++) {
					String url = Constants.getRequestUrl(items.get(i).getPID(), 1, "thumb", "");
					if (AsyncImageLoader.getCachedDrawable(url) == null) {
						AsyncImageLoader.loadImageFromUrl(url);
					}
				}
				Log.i("DownloadImageService", items.size() + " thumbnails ready");
				// Stops only when no later start is still pending.
				stopSelf(startId);
			}
		}.start();
		// Not restarted if the process is killed; the next page of results starts it again.
		return START_NOT_STICKY;
	}
}
