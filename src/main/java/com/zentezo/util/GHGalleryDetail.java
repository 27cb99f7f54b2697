/*
 * Shows a swipeable full-screen portrait gallery of big images for the Item passed in the
 * launching intent, and closes on a tap. initData reads the image count from the item (floorplans
 * for action 1, epc for action 2), builds one URL per image and queues one message per image so
 * downloadHandler adds one indicator dot each. It then wires a GHGallery whose adapter downloads
 * each page through ImageDownloader and keeps the dots in step through setLoadLayoutState, which
 * m_handle also reaches. Posting what 0 to handle hides the white progress overlay.
 */
package com.zentezo.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zentezo.bean.Item;
import com.zentezo.constants.Constants;
import com.brivovo.main.R;

public class GHGalleryDetail extends Activity {
	private GHGallery mGallery;
	private Item item = null;
	private int action = 0;
	private LinearLayout loadStateLayout = null;
	public int selectedPos = 0;
	private RelativeLayout relativeLayout;
	public ProgressBar progress = null;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still refers to this instance, so a
	 * newer instance made before an older one is destroyed keeps its reference.
	 */
	public static GHGalleryDetail context = null;
	public String[] urls;
	private final ImageDownloader imageDownloader = new ImageDownloader(this);
	/**
	 * Touch-down coordinates, compared at touch-up to tell a tap from a swipe.
	 */
	float fX = 0, fY = 0;

	// 为每张图片添加一个加载状态指示图标，msg.what 为图片序号
	private Handler downloadHandler = new Handler() {

		// Messages are queued in initData's loop in order 0 to n-1 and handled later on the main
		// looper, so the dot for message i becomes child i of loadStateLayout, the index
		// setLoadLayoutState relies on. Since selectedPos is 0 then, dot 0 starts lit.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgInt = msg.what;

			ImageView loadImage = new ImageView(GHGalleryDetail.this);
			loadImage.setPadding(5, 0, 5, 0);
			if (msgInt == selectedPos) {
				loadImage.setImageResource(R.drawable.add_image_now);
			} else {
				loadImage.setImageResource(R.drawable.add_image_other);
			}
			loadStateLayout.addView(loadImage);
		}

	};

	// 手势动作（判断点解动图片
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			fX = event.getX();
			fY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A tap is a press and release less than 10 px apart on both axes. The event still
			// goes on to the gallery, when there is one, after finish().
			if (Math.abs(fX - event.getX()) < 10
					&& Math.abs(fY - event.getY()) < 10)
				// 判断 down 和 up 的位置是否一致来决定是否退出 detail 页面；
				finish();
			break;
		}
		// When the gallery exists it gets every event, including the release of a tap; otherwise
		// the default handling applies.
		return mGallery == null ? super.onTouchEvent(event) : mGallery.onGalleryTouchEvent(event);
	}

	// 界面初始化
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gallery_detail);
		relativeLayout = (RelativeLayout) findViewById(R.id.progressBar_gallery_rl);
		progress = (ProgressBar) findViewById(R.id.progressBar_gallery);
		relativeLayout.setBackgroundColor(Color.WHITE);

		loadStateLayout = (LinearLayout) findViewById(R.id.load_state_layout);
		context = this;
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (context == this)
			context = null;
	}

	// 从 intent 中取 data
	public void initData() {
		// obtain extra
		Intent intent = getIntent();
		// The extra is used without a null check, and item.getEpc() is logged at once.
		item = (Item) intent.getSerializableExtra("extraFloorplansEntity");
		Log.i(getClass().getName(), "epc=" + item.getEpc());
		// A missing action defaults to 1 (floorplans); any value other than 1 or 2 leaves nCount
		// at 0, so no gallery is built.
		action = intent.getIntExtra("action", 1);

		int nCount = 0;
		String strType = "";

		switch (action) {
		case 1:
			// The count string must parse as an int, or parseInt throws NumberFormatException; for
			// example "3" gives three URLs with indices 1, 2 and 3.
			nCount = Integer.parseInt(item.getFloorplans());
			strType = "FPS_";
			break;
		case 2:
			nCount = Integer.parseInt(item.getEpc());
			strType = "EPCS_";
			break;
		}

		// With zero images urls and mGallery stay null, so touches fall back to the default
		// handling.
		if (0 != nCount) {
			if (nCount == 1) {
				// A single image needs no page indicator; INVISIBLE keeps its layout space.
				loadStateLayout.setVisibility(View.INVISIBLE);
			} else {
				loadStateLayout.setVisibility(View.VISIBLE);
			}
			urls = new String[nCount];
			selectedPos = 0;
			for (int i = 0; i < nCount; i++) {
				// Image indices are 1-based: i = 0 requests image 1.
				urls[i] = getFloorplanUrl(i + 1, strType);
				downloadHandler.sendEmptyMessage(i);
			}
			mGallery = new GHGallery(this, R.id.iv);
			mGallery.setPaddingWidth(5);
			boundadapter();
		}
	}

	/**
	 * Moves the lit dot from selectedPos to position when bitmapSize > 0, then also turns off the
	 * dot at selectedPosAfterFullScreen unless it is -1 or the new selection. Out-of-range indices
	 * give null children and are skipped. Example: selectedPos 0, position 2 turns dot 0 off, dot
	 * 2 on, and sets selectedPos to 2.
	 */
	public void setLoadLayoutState(int bitmapSize, int position,
			int selectedPosAfterFullScreen) {
		if (bitmapSize > 0) {
			ImageView imageSelectBefore = (ImageView) loadStateLayout
					.getChildAt(selectedPos);
			if (imageSelectBefore != null) {
				imageSelectBefore.setImageResource(R.drawable.add_image_other);

			}
			selectedPos = position;
			ImageView imageSelected = (ImageView) loadStateLayout
					.getChildAt(position);
			if (imageSelected != null) {
				imageSelected.setImageResource(R.drawable.add_image_now);
			}

		}
		if (selectedPosAfterFullScreen != -1
				&& selectedPosAfterFullScreen != selectedPos) {
			ImageView imageSelectedBeforeFullScreen = (ImageView) loadStateLayout
					.getChildAt(selectedPosAfterFullScreen);
			if (imageSelectedBeforeFullScreen != null) {
				imageSelectedBeforeFullScreen
						.setImageResource(R.drawable.add_image_other);
			}

		}

	}

	// handler 来更新界面
	public Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only what 0 acts: it hides the progress bar and its white background layout.
			case 0:
				progress.setVisibility(View.INVISIBLE);
				relativeLayout.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 这里用来更新每个页面的状态
	 */
	public Handler m_handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int val = msg.what;
			// msg.what is the page position; -1 means there is no extra dot to clear.
			setLoadLayoutState(urls.length, val, -1);
		}
	};

	public void boundadapter() {
		mGallery.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
				android.R.layout.simple_list_item_1, urls) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.image_detail, parent, false);
				}
				ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
				// Each call starts a download into this page's ImageView, so a reused view gets
				// the new URL.
				imageDownloader.download(urls[position], iv);
				// The indicator of the page shown is lit.
				setLoadLayoutState(urls.length, position, -1);
				return convertView;
			}
		}, 0);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.gallery_detail_layout);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
				android.widget.RelativeLayout.LayoutParams.FILL_PARENT);
		// Index 0 puts the gallery first among the layout's children, so the other children draw
		// on top of it.
		layout.addView(mGallery, 0, layoutParams);
	}

	// 通过 request 页面来获得图片 URL
	public String getFloorplanUrl(int index, String prefix) {
		String url = "";
		if (item != null) {
			// Without an item the URL stays the empty string.
			url = Constants.getRequestUrl(item.getPID(), index, "big", prefix);
		}
		Log.i(getClass().getName(), "url=" + url);
		return url;
	}

}
