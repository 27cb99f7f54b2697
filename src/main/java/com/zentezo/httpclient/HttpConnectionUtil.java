/*
 * Fetches content over HTTP and caches downloaded images as files in a per-package folder on
 * external storage. downloadAndSaveImage first tries to decode a cached file named after the last
 * URL segment. On a hit it returns that file at once while a background thread downloads the image
 * again and overwrites it through Save_to_SD. On a miss it downloads synchronously and saves only
 * when storage is mounted. getInputStream hands back an open stream, and checkUriExist probes a
 * URL with a GET.
 */
package com.zentezo.httpclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpConnectionUtil {

	/**
	 * The caller owns and must close the returned stream; a malformed URL throws from the URL
	 * constructor before any connection is made.
	 */
	public InputStream getInputStream(String url) throws IOException {
		Log.i(this.getClass().getName(), url);
		URL uri = new URL(url);
		URLConnection urlConn = null;
		InputStream is = null;

		urlConn = uri.openConnection();
		Log.i(this.getClass().getName(),
				"is=" + (urlConn.getInputStream() == null));
		is = urlConn.getInputStream();
		return is;
	}

	public Bitmap downloadAndSaveImage(String url, final String packagename)
			throws Exception {
		Log.i(this.getClass().getName(), url);
		final URL uri = new URL(url);
		
		final String imageName = url.substring(url.lastIndexOf("/") + 1, url.length());
		File sdCard = Environment.getExternalStorageDirectory();
		String imageDirectoryPath = sdCard.getAbsolutePath() + "/" + packagename;
		// decodeFile yields null when the file is absent or not a decodable image, which selects
		// the synchronous download branch below.
		Bitmap m_image = BitmapFactory.decodeFile(imageDirectoryPath +"/"+ imageName);

		if (m_image != null) {
			// Cached copy is returned; refresh it in the background
			new Thread() {

				public void run() {
					// Any exception in the refresh is caught and dropped, so the caller is never
					// told that a refresh failed.
					try {
						if (android.os.Environment.MEDIA_MOUNTED
								.equals(android.os.Environment
										.getExternalStorageState())) {

							URLConnection urlConn = uri.openConnection();
							Log.i(this.getClass().getName(), "is="
									+ (urlConn.getInputStream() == null));
							InputStream is = urlConn.getInputStream();
							Bitmap bitmapImg = BitmapFactory.decodeStream(is);
							is.close();
							Save_to_SD(bitmapImg, imageName,packagename);
						}
					} catch (Exception e) {
					}

				}

			}.start();
		} else {
			Log.i(this.getClass().getName(), url);
			URLConnection urlConn = uri.openConnection();
			Log.i(this.getClass().getName(),
					"is=" + (urlConn.getInputStream() == null));
			InputStream is = urlConn.getInputStream();
			// decodeStream gives null for content it cannot decode; then nothing is saved and the
			// method returns null.
			m_image = BitmapFactory.decodeStream(is);
			is.close();
			if (m_image != null && android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
					.getExternalStorageState())) {
				Save_to_SD(m_image, imageName,packagename);
			}
		}

		return m_image;
	}

	/**
	 * Creates the folder if needed and writes the bitmap as PNG, replacing any file of the same
	 * name; the quality value 100 has no effect because PNG is lossless, and IO errors are only
	 * logged.
	 */
	private void Save_to_SD(Bitmap bm, String imageName,String packagename) {
		File sdCard = Environment.getExternalStorageDirectory();
		String storage_state = Environment.getExternalStorageState();
		Log.v("", "storage state is " + storage_state);
		String imageDirectoryPath = sdCard.getAbsolutePath() + "/" + packagename;
		String fileName = imageName.substring(imageName.lastIndexOf("/") + 1, imageName.length());
		File file = new File(imageDirectoryPath);
		file.mkdirs();
		file = new File(imageDirectoryPath, "/" + fileName);

		try {
			OutputStream outStream = new FileOutputStream(file);
			try {
			bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			} finally {
			// The finally block closes the stream even when compress or flush throws.
			outStream.close();
			}

			Log.i("Hub", "OK, Image Saved to SD");
			Log.i("Hub", "height = " + bm.getHeight() + ", width = "
					+ bm.getWidth());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i("Hub", "FileNotFoundException: " + e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("Hub", "IOException: " + e.toString());
		}
	}

	public static boolean checkUriExist(Context context,String uri) {

        HttpClient httpclient = new DefaultHttpClient();

        HttpGet request = new HttpGet(uri);

        boolean isExist = false;
        try {

             HttpResponse response = httpclient.execute(request);


             // Only status 200 counts as existing; any other status, or a protocol or IO failure,
             // leaves false.
             if(response.getStatusLine().getStatusCode() == 200){

                 isExist = true;

             }

        } catch (ClientProtocolException e) {
             e.printStackTrace();
        } catch (IOException e) {
             e.printStackTrace();
        }


        // Runs on both the success and failure paths, releasing the connections held by this
        // one-off client.
        httpclient.getConnectionManager().shutdown();
        return isExist;

   }
}
