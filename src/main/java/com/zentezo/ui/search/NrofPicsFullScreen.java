/*
 * Builds its page list once in onCreate from shared static state, falling back to the logo, then
 * serves it to the gallery through an anonymous adapter; nothing is refreshed afterwards.
 */
package com.zentezo.ui.search;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zentezo.constants.Constants;
import com.brivovo.main.R;

import java.util.ArrayList;

/**
 * Shows the pictures that Constants.itemDetails has downloaded (its bitmapList) full screen, one
 * per page, starting at the one tapped there (its selectedPos). Without pictures the logo is shown.
 * Tapping a picture or Back closes the screen.
 */
public class NrofPicsFullScreen extends Activity {

	private MyGallery gallery = null;
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, since window features are fixed once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.nrof_pics_fullscreen);
		gallery = (MyGallery) findViewById(R.id.nrof_big_pic_gallery);

		int selected = 0;
		if (Constants.itemDetails != null) {
			if (Constants.itemDetails.bitmapList != null) {
				// A copy, as the details screen may still be adding pictures.
				bitmaps.addAll(Constants.itemDetails.bitmapList);
			}
			selected = Constants.itemDetails.selectedPos;
		}
		// With no pictures and no logo the list stays empty and the gallery shows nothing.
		if (bitmaps.isEmpty() && Constants.g_setting != null
				&& Constants.g_setting.bmpLogo != null) {
			bitmaps.add(Constants.g_setting.bmpLogo);
		}

		gallery.setAdapter(new BaseAdapter() {
			public int getCount() {
				return bitmaps.size();
			}

			public Object getItem(int position) {
				return bitmaps.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Views the gallery passes back are reused; only new ones get the scale type and
				// full-size layout params.
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(NrofPicsFullScreen.this);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imageView.setLayoutParams(new Gallery.LayoutParams(
							Gallery.LayoutParams.FILL_PARENT,
							Gallery.LayoutParams.FILL_PARENT));
				}
				Bitmap bmp = bitmaps.get(position);
				// A recycled bitmap cannot be drawn, so it is treated like a null entry and the
				// error image is shown instead.
				if (bmp != null && !bmp.isRecycled()) {
					imageView.setImageBitmap(bmp);
				} else {
					imageView.setImageResource(R.drawable.image_error_big);
				}
				return imageView;
			}
		});
		// selectedPos indexes the details screen's list; when the logo stands in, only 0 is in
		// range, and any other value leaves the first page shown.
		if (selected >= 0 && selected < bitmaps.size()) {
			gallery.setSelection(selected);
		}
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any tap closes the screen, whichever picture was tapped.
				finish();
			}
		});
	}
}
