/*
 * Keys an unbounded per-instance bitmap map by URL. download checks the map first; on a miss it
 * fetches on a new thread, stores successes and posts the result to the UI thread through the
 * activity. Every path ends in hideProgress: hit or miss, success or failure.
 */
package com.zentezo.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zentezo.httpclient.AsyncImageLoader;
import com.brivovo.main.R;

import java.util.HashMap;

/**
 * Loads the pictures of GHGalleryDetail: each download runs on its own thread, the bitmap is set
 * on the UI thread, and then GHGalleryDetail's loading overlay is hidden (message 0 to its
 * handle). Downloaded bitmaps are kept, so a page shown again is set at once.
 */
public class ImageDownloader {

	private final Activity activity;
	private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public ImageDownloader(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The image view is tagged with the url; if it has been given another url by the time the
	 * download ends, the late bitmap is not set. A failed download or decode shows image_error_big.
	 */
	public void download(final String url, final ImageView imageView) {
		// The tag is set before any early return, so a later check can tell whether this view was
		// given another url meanwhile.
		imageView.setTag(url);
		Bitmap cached;
		synchronized (cache) {
			cached = cache.get(url);
		}
		if (cached != null) {
			imageView.setImageBitmap(cached);
			hideProgress();
			return;
		}
		new Thread() {
			public void run() {
				final Bitmap bmp = AsyncImageLoader.downloadBitmap(url);
				// Failures are not stored, so the next request for the url tries again.
				if (bmp != null) {
					synchronized (cache) {
						cache.put(url, bmp);
					}
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (url.equals(imageView.getTag())) {
							if (bmp != null) {
								imageView.setImageBitmap(bmp);
							} else {
								imageView.setImageResource(R.drawable.image_error_big);
							}
						}
						// Runs even when the bitmap was dropped as stale, so the overlay is always
						// hidden.
						hideProgress();
					}
				});
			}
		}.start();
	}

	private void hideProgress() {
		if (GHGalleryDetail.context != null) {
			GHGalleryDetail.context.handle.sendEmptyMessage(0);
		}
	}
}
