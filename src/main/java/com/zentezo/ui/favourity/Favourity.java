/*
 * Shows the user's saved favourite items as a list sorted by price from highest to lowest, with a
 * button that opens them on a map and an edit mode for deleting rows. onCreate wires up the views
 * and listeners, initData loads the items through Dao into arrayList, and then boundAdapter
 * attaches ResultListAdapter. The adapter builds each row from a MyLayout and fills in photo,
 * status, bedrooms, price, address and distance from the user's last location. Row deletes travel
 * as Handler messages carrying the row position, and the handler removes the item from the
 * database and from arrayList so the list, adapter and database stay in step.
 */
package com.zentezo.ui.favourity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.bean.EntityList;
import com.zentezo.bean.Item;
import com.zentezo.constants.Constants;
import com.zentezo.db.Dao;
import com.zentezo.httpclient.AsyncImageLoader;
import com.zentezo.map.GoogleMap;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.ui.search.ItemDetails;
import com.zentezo.util.ComputeDistance;
import com.brivovo.main.R;

import java.util.ArrayList;

/**
 *	This class is used to share the favourites items list UI and functions.
 */ 
public class Favourity extends BasicUI {
    private Button mapBut													= null;
    private Button editBut 													= null;
    private RelativeLayout relative_layout1									= null;
    private TextView txtHeader												= null;
    private ListView resultList 											= null;
    private TextView noFavourity											= null;
    public ResultListAdapter adapter 										= null;
	/**
	 * Raw favourites from the last Dao read; null means the database returned none, which
	 * boundAdapter and the delete path use to show the empty state and disable editing.
	 */
	private Item[] itemArray 												= null;
	public ArrayList<Item> arrayList 										= null;
	/**
	 * True while the edit button reads Done; row clicks open details only while it is false.
	 */
	private boolean isEdit 													= false;
	/**
	 * Last known fix read in getLocation; distances are computed from my_lat and my_lng rather
	 * than from this field.
	 */
	Location location;
	/**
	 *  the last know location of user.
	 */
	private double my_lat=0.0,my_lng=0.0;
	/**
	 * listener for location update.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onStatusChanged(String provider, int status, Bundle extras) {Log.e("LOCATION","onStatusChanged");}
		public void onProviderEnabled(String provider) {Log.e("LOCATION","onProviderEnabled");}
		public void onProviderDisabled(String provider) {Log.e("LOCATION","onProviderDisabled");}
		// Keeps my_lat and my_lng current; rows pick up the new values only when getView next runs
		// for them.
		public void onLocationChanged(Location location) {
			Log.e("LOCATION","onLocationChanged");
			my_lat=location.getLatitude();
			my_lng=location.getLongitude();
		}
	};
  // Message handler 
    public Handler handler = new Handler() {
        public void handleMessage(final Message msg) {  
            // arg1 carries the adapter position of the row to delete, as set by the delete image's
            // listener in getView.
            final int index = msg.arg1;
            switch (msg.what) {
            // Builds a yes/no dialog whose Yes button removes the item at index from the database
            // and from the list.
            case 1:
            	//When we need to show a yes/no dialog, we create it in here
            	final AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
            	builder.setMessage("Are you sure ?");
            	builder.setNegativeButton("NO",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}}
            	);
            	builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Dao favouritesDao = new Dao(Favourity.this);
						favouritesDao.open();
						 // DAO set the favourities of selected the item number.
						favouritesDao.remove( arrayList.get(index).getPID());
						favouritesDao.close();
						// update the favourite list
						arrayList.remove(index);
						adapter.notifyDataSetChanged();
						favourityCount--;
	                    reFreshFavourtyButton(favourityCount);
	                    // Once the last row goes, the empty-list message is shown.
	                    if(arrayList.size()==0){
	                    	noFavourity.setVisibility(View.VISIBLE);
	                    }
					}						
            	});
            	Dialog ad=builder.create();
            	ad.show();
            case 2:
            	// remove the selected item from list 
            	Dao favouritesDao = new Dao(Favourity.this);
        		favouritesDao.open();
        		// DAO set the favourities of selected the item number.
        		favouritesDao.remove( arrayList.get(index).getPID());
        		// Reloads the favourites to learn whether any remain; a null result is what
        		// switches the edit button off below.
        		itemArray=favouritesDao.getFavourity(2);
        		favouritesDao.close();
        		// update the favourite list
        		arrayList.remove(index);
        		adapter.notifyDataSetChanged();
        		favourityCount--;
                reFreshFavourtyButton(favourityCount);
                if(arrayList.size()==0){
                	noFavourity.setVisibility(View.VISIBLE);
                }
                // Resets every visible row out of edit mode: each edit icon returns to its up
                // image and each delete icon is hidden, so after a delete no row is left showing a
                // delete button.
                int count = resultList.getChildCount();
				for(int i = 0; i < count; i++) {
					View pv = resultList.getChildAt(i);
					ImageView imageEdit = (ImageView)pv.findViewById(R.id.result_list_edit_image);
					ImageView imageDelete = (ImageView)pv.findViewById(R.id.result_list_delete_image);
					imageEdit.setImageResource(R.drawable.do_eidt_up);
					imageDelete.setVisibility(View.GONE);
				}
				// With no favourites left in the database, the button goes back to Edit and is
				// disabled.
				if(itemArray == null){
			        editBut.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[58]));
					editBut.setText("Edit");
					editBut.setEnabled(false);
				}
				adapter.notifyDataSetChanged();
                break;
            }
            super.handleMessage(msg);
        }
    };	

    View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(final View view) {
			switch(view.getId()) {
				// With no favourites the map button is made unclickable, and the isClickable check
				// right after then skips opening the map.
				case R.id.map_but : 
					if((arrayList == null)||(arrayList.size()==0))
						mapBut.setClickable(false);
					if(mapBut.isClickable()){
						
						Intent intent=new Intent();
						intent.putExtra("action", 1);
						intent.putExtra("map_back_btn_title",txtHeader.getText());
						intent.setClass(Favourity.this,GoogleMap.class);
						// The whole favourites list is handed to the map screen wrapped in an
						// EntityList extra.
						EntityList	el = new EntityList();
						el.setItemList(arrayList);
						intent.putExtra("extraEntityList",		el);
						intent.putExtra("startMapType", "startMapByFavourity");
						intent.putExtra("extraMapBackInfos",	Constants.BACK_BUTTON_INFOS[3]);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						goNextHistory("Map",intent);
					}
					break;
				case R.id.edit_but :
					// Only rows currently attached to the ListView are toggled; getChildCount is
					// the number of visible rows, not the number of favourites.
					int count = resultList.getChildCount();
					if(count > 0){
						// Entering edit mode shows each visible row's edit icon; tapping one in
						// MyLayout then reveals that row's delete icon.
						if(!isEdit){
	    			        editBut.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[58]));
					        editBut.setText("Done");
							isEdit = true;
					        for(int i = 0; i < count; i++){
					        	// Edit images are tagged with their item's PID in getView, which
					        	// is how each row's edit image is found here; child i shows the
					        	// item at the first visible position plus i.
					        	ImageView imageEdit = (ImageView) resultList.findViewWithTag(arrayList.get(resultList.getFirstVisiblePosition() + i).getPID());
								imageEdit.setVisibility(View.VISIBLE);
					        }
					}else{
	    			    // Leaving edit mode hides both icons on every visible row and resets the
	    			    // edit image, so a later edit session starts with delete icons hidden.
	    			    editBut.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[58]));
					    editBut.setText("Edit");
					    isEdit = false;
					    MyLayout.visible = false;
					    for(int i = 0; i < count; i++){
					    	ImageView imageEdit = (ImageView) resultList.findViewWithTag(arrayList.get(resultList.getFirstVisiblePosition() + i).getPID());
				        	ImageView imageDelete = (ImageView)resultList.getChildAt(i).findViewById(R.id.result_list_delete_image);
				        	imageEdit.setImageResource(R.drawable.do_eidt_up);
				        	imageEdit.setVisibility(View.GONE);
				        	imageDelete.setVisibility(View.GONE);
				        }
	    			}
					}
			        // notifyDataSetChanged makes the rows redraw through getView after the toggle.
			        adapter.notifyDataSetChanged();
					break;				
			}
		}
	};
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		/*
		 * When any list item is clicked.
		 */ 
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Opening details is blocked while editing, so taps on a row do not navigate away
			// during deletes.
			if(!isEdit){
				Item item = (Item)parent.getItemAtPosition(position);
				// The chosen item is published through Item.setNewItem before ItemDetails starts.
				Item.setNewItem(item);
				Intent i = new Intent(Favourity.this, ItemDetails.class);
				i.putExtra("action", 1);
				i.putExtra("extraFloorplansCount", "Favourites");
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				goNextHistory("ItemDetails", i);
			}
		}
	};

/**
 *	The activity is first created, we need to retrieve the saved data.  
 * 
 */ 
	@SuppressWarnings("unchecked")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favourity);   
    	initViews();
    	setListener();
    	// Publishes this instance through the static Constants.favouritesActivity.
    	Constants.favouritesActivity = this;
    	// Drops any existing list and adapter so both are rebuilt from the database; initData must
    	// run before boundAdapter, since boundAdapter reads the itemArray and arrayList that
    	// initData fills.
    	if((arrayList != null) && (!arrayList.isEmpty())){
    		arrayList.clear();
    	}
    	arrayList = null;
    	adapter = null;
    	initData();
    	boundAdapter();
	}	

	@Override
	protected void onDestroy() {
		// Unregisters the locationListener that getLocation registered, so location updates stop
		// once the activity is gone.
		super.onDestroy();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
	}

    /**
     * Loads the favourites from the database and sorts them by price, highest first.
     */
    
	public void initData(){ 
		// Starts location tracking first, so my_lat and my_lng may already be set when the adapter
		// computes distances.
		getLocation();
        arrayList = new ArrayList <Item>();
        reFreshFavourtyButton(favourityCount);
       	Dao favouritesDao = new Dao(Favourity.this);
		favouritesDao.open();
		itemArray=favouritesDao.getFavourity(2);
		favouritesDao.close();
		if(itemArray!=null){
			//----------Sort by price, descending------------//
			for(int i = itemArray.length - 1; i >= 1; i--) {
				// Bubble sort: for each i, m walks down from the end and swaps when the later
				// price is larger, so the highest price rises to the front and after each pass the
				// first len-i slots are final. For prices [100, 300, 200], i=2 gives [300, 100,
				// 200] and i=1 gives [300, 200, 100].
				for(int m = itemArray.length - 2; m >= itemArray.length - 1 - i; m--) {
					
					// Prices are parsed as doubles and then truncated to long, so 99.9 and 99.2
					// compare equal and keep their order; a non-numeric price throws
					// NumberFormatException out of initData.
					long a = (long)Double.parseDouble(itemArray[m+1].getPR());
					long b = (long)Double.parseDouble(itemArray[m].getPR());
					if (a > b) { 
						Item tempItem	= itemArray[m];
						itemArray[m]	= itemArray[m+1];
						itemArray[m+1]	= tempItem; 
					}
				}
			}
		//-------change itemarray to entity List-------//
			for(int k=0;k<itemArray.length;k++){
				arrayList.add(itemArray[k]); 
			}
		// Editing is enabled only when the database returned favourites.
		editBut.setEnabled(true);
		}else{
			editBut.setEnabled(false);
		}
		// The map button is clickable only when at least one favourite loaded.
		if((arrayList == null)||(arrayList.size()==0))
			mapBut.setClickable(false);
		else
			mapBut.setClickable(true);
	}

    /**
     * DAO called for initialise views of UI element.
     */
	public void  initViews() {
    	noFavourity			= (TextView)	findViewById(R.id.facourity_no_text);
        mapBut 				= (Button) findViewById(R.id.map_but);
        editBut 			= (Button) findViewById(R.id.edit_but);
		resultList 			= (ListView)	findViewById(R.id.favourites_list);
		txtHeader			= (TextView) findViewById(R.id.favourites);
		relative_layout1 	= (RelativeLayout) findViewById(R.id.relativeLayout1);
		// Colours and background bitmaps come from the shared Constants.g_setting, so these views
		// follow its theme.
		txtHeader.setTextColor(Constants.g_setting.nHeaderTextColor);
		relative_layout1.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[44]));
		noFavourity.setTextColor(Constants.g_setting.nTextPageColor);
		mapBut.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[58]));
		editBut.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[58]));
		mapBut.setTextColor(Constants.g_setting.nHeaderTextColor);
		editBut.setTextColor(Constants.g_setting.nHeaderTextColor);
    }
    
    /**
     * DAO set the listener to buttons for responsing.
     */
    
   public void setListener() {
		mapBut.setOnClickListener(onClickListener);
		editBut.setOnClickListener(onClickListener);
    	resultList.setOnItemClickListener(itemClickListener);
    }
    /**
	 * Reads the last known location and registers for location updates.
	 */ 
	private void getLocation() {
		// GPS is preferred: if it has a cached fix, GPS updates are requested; otherwise the
		// network provider's cached fix and its updates are used. The coordinates stay 0.0 when
		// neither provider has a fix, which getView treats as unknown.
		LocationManager lmg =(LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		location = lmg.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if(location==null){
			location = lmg.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// Updates are requested with a minimum of 10 ms and 10 metres between callbacks.
			lmg.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10, 10, locationListener);
			if(location!=null){
				my_lat=location.getLatitude();
				my_lng=location.getLongitude();
			}
		}
		else{lmg.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10, 10, locationListener);
			my_lat=location.getLatitude();
			my_lng=location.getLongitude();
		}
	}
	
	/**
	 * DAO bound adapter for list of result list.
	 */	
	public void boundAdapter() {
		// The adapter is created only when the database returned items; otherwise adapter stays
		// null and the empty-list message shows.
		if(itemArray != null){
		    adapter = new ResultListAdapter(Favourity.this, arrayList,resultList);
		    resultList.setAdapter(adapter);
		    adapter.notifyDataSetChanged();
			noFavourity.setVisibility(View.GONE);
		}else {
			noFavourity.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * DAO adapter for list of favourite list.
	 * Here we tell the view how our items would show. That involves quite a bit of setup in here.
	 */
	public class ResultListAdapter extends BaseAdapter {
		private 			Context mContext							= null;
		private 			ArrayList <Item> itemList					= null;
		private 			Item item									= null;
		private 			AsyncImageLoader asyncImageLoader			= null;
		private 			ListView listview						= null;
		@SuppressWarnings("unused")
		private 			float scaleX,  scaleY							= 0.0f;

		/**
		 * Holds the same ArrayList that Favourity edits, so removals from arrayList appear after
		 * notifyDataSetChanged.
		 */
		public ResultListAdapter (Context context, ArrayList <Item> originList, ListView lstview) {
			this.mContext		= context;
			this.listview	= lstview;
	        this.itemList		= originList;
	        this.asyncImageLoader = new AsyncImageLoader();
	        scaleX				= (float)1.2;
	        scaleY				= (float)1.1;
	        // Hands the context to AsyncImageLoader through a static field, so it holds the
	        // context of the most recently built adapter.
	        AsyncImageLoader.context = context;
		}

		public int getCount() {return itemList.size();}
		public Object getItem(int position) {return itemList.get(position);}
		/**
		 * Row ids are simply positions.
		 */
		public long getItemId(int position) {return position;}
		// View design and scan view
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewCache viewCache;
			// New rows are built as a MyLayout with a ViewCache as their tag; recycled rows reuse
			// the cached view lookups.
			if (v == null) {
				 v = new MyLayout(mContext);
				 viewCache = new ViewCache(v);
				 v.setTag(viewCache);
			}else 
				viewCache = (ViewCache) v.getTag();
			// item is a field so imageUrl() can read it, which means it must be set before
			// imageUrl() is called.
			item = itemList.get(position);
			String 	imageUrl = imageUrl();
			ImageView deleteImage = viewCache.getDeleteView();
			ImageView editImage = viewCache.getEditView();
			
			ImageView imageview=(ImageView) v.findViewById(R.id.result_list_content_image);
			// Tagging the image with its URL lets the async callback find the view still showing
			// that URL; if the row was recycled for another item, findViewWithTag returns null and
			// the late image is dropped.
			imageview.setTag(imageUrl);
	        Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
	                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
	                	ImageView imageViewByTag = (ImageView)listview.findViewWithTag(imageUrl);
	                    if (imageViewByTag != null && imageDrawable != null) 
	                    	imageViewByTag.setBackgroundDrawable(imageDrawable);
	                }
	        });if (cachedImage == null) {
                // Until the download finishes, or if it yields nothing, the app icon fills the
                // slot.
                imageview.setBackgroundResource(R.drawable.icon);
            }else{
                imageview.setBackgroundDrawable(cachedImage);
            }
	        
			View.OnClickListener clickListener = new View.OnClickListener() {
				public void onClick(View v) {
					if(!isEdit){
						Item item = itemList.get(position);
						Item.setNewItem(item);
						Intent i = new Intent(Favourity.this, ItemDetails.class);
						i.putExtra("action", 1);
						// Unlike the list's item click, this path also passes the item itself as
						// an extra.
						i.putExtra("extraFloorplansEntity", item);
						i.putExtra("extraFloorplansCount", "Favourites");
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						goNextHistory("ItemDetails", i);
					}	
				}
			};
			v.setOnClickListener(clickListener);
			// Tagging the edit image with the PID overwrites its "edit" tag; ViewCache has already
			// cached the view by then, and the edit button finds each row's icon by this PID.
			editImage.setTag(item.getPID());
			deleteImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					v.setVisibility(View.VISIBLE);
					// The delete is posted to the handler as what 2 with the row position in arg1,
					// so it runs on the UI thread after this click returns.
					final Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.arg1 = position;
					msg.sendToTarget();
					}
				});
			TextView textA2 = (TextView) v.findViewById(R.id.result_list_content_A2);
			textA2.setTextColor(Constants.g_setting.nTextPageColor);
			TextView textBD = (TextView) v.findViewById(R.id.result_list_content_BD);
			textBD.setTextColor(Constants.g_setting.nTextPageColor);
			TextView textMiles = (TextView) v.findViewById(R.id.result_list_content_miles);
			textMiles.setTextColor(Constants.g_setting.nTextPageColor);
			TextView textPR = (TextView) v.findViewById(R.id.result_list_content_PR);
			textPR.setTextColor(Constants.g_setting.nTextPageColor);
			TextView textPT = (TextView) v.findViewById(R.id.result_list_content_PT);
			String myStatus=item.getStatus();
			// Items that are Available or Let show no status text; any other status is shown as
			// is.
			if("Available".equals(myStatus) || myStatus.equals("Let")){
				textPT.setText("");
			}else{
			textPT.setText(myStatus);}
			String strBedrooms = "";
			// Land items show just Land; other items join the age and bedroom count, skipping an
			// empty age or a count of "0". For example, age New with BD 3 gives "New, 3 Bedrooms",
			// while BD 0 with an empty age gives an empty string.
			if(item.getProperty_style().equals("LAND")){
				strBedrooms = "Land";
			}else{
				if(!item.getProperty_age().equals("")){
						strBedrooms += item.getProperty_age() + ", ";
				}
				if(!item.getBD().equals("0")) {
					strBedrooms += item.getBD() + " Bedrooms";
				}
			}
			textBD.setText(strBedrooms);
			// The price is the currency prefix plus the text Constants.getPriceNeeded builds,
			// given whether the item counts as a rental.
			textPR.setText(item.getCUR() + Constants.getPriceNeeded(item,item.getPR(),Constants.isRent(item)));
			
			String strAddress = item.getStreetAddress();
			// Addresses over 60 characters get a 10sp font so they fit.
			if(strAddress.length() > 60) {
				textA2.setTextSize(10);
			}
			textA2.setText(strAddress);
			
			// A position of 0,0 means no fix yet, so the distance is left blank.
			if(my_lat==0.0&&my_lng==0){
        		textMiles.setText("");
        		
        	}else{ 
	       		String latStr=item.getLatitude();
	        	String lngStr=item.getLongitude();
	        	// Missing or unparsable coordinates make parseDouble throw, and the distance is
	        	// blanked instead.
	        	try{
		        	double miles=ComputeDistance.GetDistance(my_lat,my_lng,Double.parseDouble(latStr),Double.parseDouble(lngStr));
		        	textMiles.setText(String.valueOf(miles)+" miles");
	        	}catch (Exception e) {
	        		textMiles.setText("");
				}
        	}
			
			
			return v;
		}
		/**
		 * Builds the thumbnail URL from the item field, so it refers to the row getView is
		 * currently filling.
		 */
		public String imageUrl() {
			return Constants.getRequestUrl(item.getPID(), 1, "thumb" , "");
		}
	}
	
	/**
	 * Looks up a row's child views lazily and keeps them, finding the edit and delete icons by the
	 * tags MyLayout gives them.
	 */
	class ViewCache {
		private WebView webView				= null;
		private ImageView editView				= null;
		private ImageView deleteView				= null;
		private View view					= null;
		
		public ViewCache(View v) {
			this.view = v;
		}
		public WebView getWebView() {
			if(webView == null)
				webView = (WebView) view.findViewById(R.id.result_list_content_image);
			return webView;
		}
		
		/**
		 * The first call must happen while the edit icon still has its "edit" tag, before getView
		 * retags it with the PID.
		 */
		public ImageView getEditView() {
			if(editView == null)
				editView = (ImageView)view.findViewWithTag("edit");
			return editView;
		}
		public ImageView getDeleteView() {
			if(deleteView == null)
				deleteView =(ImageView)view.findViewWithTag("delete");
			return deleteView;
		}
	}
}
