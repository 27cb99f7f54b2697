/*
 * Serves image drawables keyed by URL from one process-wide map of soft references. loadDrawable
 * answers from the map at once, or starts a new thread that runs loadImageFromUrl. That method
 * decodes through downloadBitmap, stores the drawable and returns it, and the result reaches the
 * caller's ImageCallback through a handler on the main looper. Other code also calls
 * getCachedDrawable and loadImageFromUrl directly from worker threads, so every access to the map
 * is synchronized on the map itself.
 */
package com.zentezo.httpclient;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zentezo.xmlparser.FlushedInputStream;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads images by URL on worker threads. The cache is shared by every loader (and filled ahead by
 * DownloadImageService) and holds soft references, so the system may drop images under memory
 * pressure.
 */
public class AsyncImageLoader {

	/**
	 * Used for the drawables' resources (screen density) when set; otherwise the system
	 * resources are used.
	 */
	public static Context context = null;

	/**
	 * HashMap is not thread-safe and is read and written from several worker threads, hence the
	 * lock on it around every get and put.
	 */
	private static final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	/**
	 * Bound to the main looper whatever thread builds the loader, so callbacks always run on the
	 * UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns the cached drawable at once, or null after starting a download whose result is
	 * handed to callback.imageLoaded on the UI thread. A failed download gives the callback a null
	 * drawable.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		Drawable cached = getCachedDrawable(imageUrl);
		if (cached != null) {
			return cached;
		}
		// Two calls for the same url made before the first download ends each start their own
		// thread; the later put replaces the earlier entry.
		new Thread() {
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	/**
	 * A new drawable on the cached bitmap, so that views sharing an image don't share bounds.
	 */
	public static Drawable getCachedDrawable(String imageUrl) {
		Drawable drawable;
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			// A soft reference the system has cleared reads as a miss, just like an absent key.
			drawable = ref == null ? null : ref.get();
		}
		return drawable == null ? null : drawable.getConstantState().newDrawable();
	}

	/**
	 * Downloads and decodes the image on the calling thread and caches it; null when the URL
	 * cannot be read or is no image. Never call on the UI thread.
	 */
	public static Drawable loadImageFromUrl(String imageUrl) {
		Bitmap bmp = downloadBitmap(imageUrl);
		if (bmp == null) {
			return null;
		}
		Context ctx = context;
		Resources res = ctx != null ? ctx.getResources() : Resources.getSystem();
		Drawable drawable = new BitmapDrawable(res, bmp);
		synchronized (imageCache) {
			imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
		}
		return drawable;
	}

	/**
	 * Downloads and decodes an image on the calling thread; null when the URL cannot be read or is
	 * no image.
	 */
	public static Bitmap downloadBitmap(String imageUrl) {
		InputStream is = null;
		try {
			is = new HttpConnectionUtil().getInputStream(imageUrl);
			return BitmapFactory.decodeStream(new FlushedInputStream(is));
		} catch (Exception e) {
			Log.i("AsyncImageLoader", "failed " + imageUrl + ": " + e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
