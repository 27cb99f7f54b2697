/*
 * Shows a property's floor plans or EPC images in a swipeable gallery. Each page is a web view
 * that renders one image, and a row of indicator images marks the current page. initData reads the
 * Item and an "action" extra, builds one URL per image from the count stored on the item, and
 * posts one handler message per image; each message adds one indicator. Gallery selection changes
 * move the highlight through setLoadLayoutState, which shares selectedPos with the handler. A tap
 * on a page or the back key closes the screen.
 */
package com.zentezo.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zentezo.bean.Item;
import com.zentezo.bean.MyWebView;
import com.zentezo.constants.Constants;
import com.zentezo.ui.basic.BasicUI;
import com.brivovo.main.R;

import java.util.ArrayList;

/**
 * floor plan and epc detail
 * @category UI
 *
 */
public class FloorplanAndEPC extends BasicUI {
    private static final FrameLayout.LayoutParams ZOOM_PARAMS =
        new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM);
    
	private LinearLayout loadStateLayout = null;
	private Gallery gallery = null;
	
	private Item item					= null;
	private String floorplanUrl			= null;
	private FloorAdapter adapter		= null;
	
	/**
	 * 1 selects floor plans and 2 selects EPC images. Any other value leaves the image count at 0,
	 * so the gallery stays empty.
	 */
	private int action					= 0;
	
	public int selectedPos;
	
	// touch-down position, used to detect a tap on the image
	float fX = 0;
	float fY = 0;
	
	@Override
    public void onBackPressed() {
		// Closes this activity directly with finish instead of running the superclass back
		// handling.
		finish();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setFullScreen();

		// Starts at the first page before any indicator exists, so the first indicator added is
		// the highlighted one.
		selectedPos = 0;
		
		setContentView(R.layout.floorplan);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// initViews must run before setListener and initData, which both use the gallery and
		// indicator layout. The handler messages posted from initData are handled only after
		// onCreate returns, by which time the adapter is set.
		initViews();
		setListener();
		initData();
	}

	/**
	 * init profile
	 */
	@Override
	public void initData() {
		//read pass parameter
		Intent intent = getIntent();
		item = (Item) intent.getSerializableExtra("extraFloorplansEntity");
		// When no action extra is given, floor plans are shown.
		action = intent.getIntExtra("action", 1);
	
		// The adapter wraps this same list object, so the URLs added by geturllist are what the
		// gallery pages show.
		urllist = new ArrayList<String>();
		geturllist();

		adapter = new FloorAdapter(urllist,this);

		gallery.setAdapter(adapter);

		adapter.notifyDataSetChanged();
	}
	
	/**
	 * get image url
	 * @param seq
	 * @param pretext
	 * @return image url
	 */
	public String getFloorplanUrl(int seq, String pretext){
    	// Without an item this returns the empty string rather than a request URL.
    	String url = "";
    	
		if(item != null){
			url = Constants.getRequestUrl(item.getPID(), seq, "big", pretext);
		}
    	Log.i(getClass().getName(), "url=" + url);
    	
		return url;
    }

	/**
	 * view init
	 */
	@Override
	public void initViews() {
		gallery = (Gallery) findViewById(R.id.floorplan_gallery);
		
		loadStateLayout = (LinearLayout)findViewById(R.id.load_state_layout);
	}
	
	/**
	 * set load state
	 * @param imageLen
	 * @param nSelectedPosition
	 * @param nSelectedPosBeforeFullScreen
	 */
	private void setLoadLayoutState(int imageLen, int nSelectedPosition, int nSelectedPosBeforeFullScreen){
		// This clears the old highlight before setting the new one. For example, moving from page
		// 0 to page 2 resets child 0, stores 2, and highlights child 2. Missing children are
		// skipped.
		if(imageLen > 0){
			ImageView imageSelectBefore = (ImageView)loadStateLayout.getChildAt(selectedPos);
			if(imageSelectBefore != null){
				imageSelectBefore.setImageResource(R.drawable.add_image_other);
			}
			selectedPos = nSelectedPosition;
			ImageView imageSelected = (ImageView)loadStateLayout.getChildAt(nSelectedPosition);
			if(imageSelected != null){
				imageSelected.setImageResource(R.drawable.add_image_now);
			}
		}

		// The third argument is -1 in the listener below, which skips this extra reset.
		if(nSelectedPosBeforeFullScreen != -1 && nSelectedPosBeforeFullScreen != selectedPos){
			ImageView imageSelectedBeforeFullScreen = (ImageView)loadStateLayout.getChildAt(nSelectedPosBeforeFullScreen);
			if(imageSelectedBeforeFullScreen != null){
				imageSelectedBeforeFullScreen.setImageResource(R.drawable.add_image_other);
			}
		}
	}

	/**
	 * add click listener
	 */
	@Override
	public void setListener() {
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// The list size is passed so that an empty gallery never touches the indicators.
				setLoadLayoutState(urllist.size(), position, -1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}

	private ArrayList<String> urllist = null;
	/**
	 * get image list
	 */
	public void geturllist() {
		int num = 0;
		switch (action) {
		case 1: {
			// The image count is stored on the item as text. A non-numeric value throws
			// NumberFormatException, and a null item throws before parsing.
			num = Integer.parseInt(item.getFloorplans());
			break;
		}
		case 2: {
			num = Integer.parseInt(item.getEpc());
			break;
		}
		}
		// Image sequence numbers are 1-based. For example, a floor-plan count of 3 requests images
		// 1, 2 and 3 with the "FPS_" prefix.
		for (int i = 0; i < num; i++) {
			switch (action) {
			case 1: {
				floorplanUrl = getFloorplanUrl(i + 1, "FPS_");
				break;
			}
			case 2: {
				floorplanUrl = getFloorplanUrl(i + 1, "EPCS_");
				break;
			}
			}
			urllist.add(floorplanUrl);
			
		    // The message's what field carries the image index, so the handler can tell whether
		    // this indicator is the selected one.
		    downloadHandler.sendEmptyMessage(i);
		}
	}

	private Handler downloadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			int msgInt = msg.what;
			
			ImageView loadImage 	= new ImageView(FloorplanAndEPC.this);
			
			loadImage.setPadding(5, 0, 5, 0);
			
			// Reading the gallery's current selection here keeps selectedPos in step with what
			// setLoadLayoutState later resets.
			selectedPos = gallery.getSelectedItemPosition();
			
			if(msgInt == selectedPos){
				loadImage.setImageResource(R.drawable.add_image_now);
			}else{
				loadImage.setImageResource(R.drawable.add_image_other);
			}
			
			loadStateLayout.addView(loadImage);
			// The adapter is refreshed after each indicator is added, so the gallery sees the full
			// URL list.
			adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * On any message, this handler only makes the gallery reload its pages.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Supplies one page per URL in the shared list, using the position as the item id.
	 */
	public class FloorAdapter extends BaseAdapter {
		private ArrayList<String> urlList = null;
		private Context mContext = null;
		private LayoutInflater inflater;
		
		public FloorAdapter(ArrayList<String> urlList,Context mContext) {
			this.mContext = mContext;
			this.urlList = urlList;
			inflater = FloorplanAndEPC.this.getLayoutInflater();
		}

		@Override
		public int getCount() {

			return urlList.size();
		}

		@Override
		public Object getItem(int position) {

			return urlList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache cache = null;
    		View view = convertView;
    		// Reused page views keep their ViewCache in the tag, so child lookups happen once per
    		// view.
    		if(view == null){
    			convertView = inflater.inflate(R.layout.floorplan_items, null);
    			view = convertView;
    			cache = new ViewCache(view);
    			view.setTag(cache);
    		} else {
    			cache = (ViewCache) view.getTag();
    		}

    		final String imageUrl = urlList.get(position);
    		final MyWebView webView = cache.getWebView();
    		final ProgressBar progressbar = cache.getProgress();
    		
    		if(webView != null){
    			
    			// Records the touch-down point. On release, movement under 10 pixels on both axes
    			// counts as a tap and closes the screen; for example, a touch down at (100,200)
    			// and up at (105,204) is a tap. Every event is still passed to the gallery, so
    			// swipes keep paging.
    			webView.setOnTouchListener(new View.OnTouchListener() {
    				
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction() & MotionEvent.ACTION_MASK) {
						
                         case MotionEvent.ACTION_DOWN:
                        	 fX = event.getX();
                        	 fY = event.getY();
                             break;
                             
                        case MotionEvent.ACTION_UP: {
                        	
                			if (Math.abs(fX - event.getX()) < 10 && Math.abs(fY - event.getY()) < 10) {
                				finish();
                			}
                			
                			break;
                		}
                             
                         default:
                        	 break;
                           }
					
					return gallery.onTouchEvent(event);
					}
				});
    			
    			// The image is wrapped in minimal HTML and sized 20 pixels narrower than the
    			// display width, which Constants.displayWidth supplies.
    			String html = "<img src=\"" + imageUrl + "\" width=\""+ (Constants.displayWidth -20) +"\"/>";
    			html = "<html><body>" + html + "</body></html>";
    			
    			// 设置Web视图
    			webView.getSettings().setJavaScriptEnabled(true);
    			
    			webView.setInitialScale(100);   
    			
    			webView.getSettings().setLoadWithOverviewMode(true);
    			
    			webView.getSettings().setUseWideViewPort(true);
    			
    			webView.setBackgroundColor(Color.TRANSPARENT);
    			
    			webView.setWebChromeClient(new WebChromeClient(){

    				@Override
    				public void onProgressChanged(WebView view, int progress) {
    					// The bar is hidden once loading passes 90 percent. Activity progress runs
    					// from 0 to 10000, so a value of 50 is reported as 5000.
    					if(progress > 90){
    						progressbar.setVisibility(View.GONE);
    		    		}
    		        
    					FloorplanAndEPC.this.setProgress(progress * 100);
    				}
    			});
    			
    			// The HTML is passed in as a string with an empty base URL, so the image's
    			// absolute URL is what gets fetched.
    			webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
		    }
    		
    		return convertView;
		}
	}
	
	/**
	 * Looks up the web view and progress bar of one page view the first time each is requested,
	 * then returns the stored reference on later calls.
	 */
	class ViewCache {
		private View view;
		private MyWebView webView = null;
		private ProgressBar progress = null;

		public ViewCache(View view) {
			this.view = view;
		}
		
		public ProgressBar getProgress(){
			if(progress == null){
				progress = (ProgressBar) view.findViewById(R.id.progressBar);
			}
			
			return progress;
		}

		public MyWebView getWebView() {
			if(webView == null){
				webView = (MyWebView) view.findViewById(R.id.floorplan_image);
			}

			return webView;
		}
	}
}
