/*
 * Shows one page-by-page list of property search results, built from the search parameters in the
 * starting intent. onCreate finds the views, attaches listeners, reads the location and builds the
 * request URL, then getResult starts a Mythread that fetches and parses the XML and fills in
 * missing coordinates. The worker reports to mHandler with message 2 on success or 1 on an I/O or
 * parse error, and the handler appends the page to itemList, which is also published as
 * Constants.itemlist. The fields from, to, sum and isMore hold the paging window of COUNT rows,
 * shared by getsearchUrl, the handler and both click paths. When adverts are switched on,
 * ResultListAdapter puts an advert row at every fifth position.
 */
package com.zentezo.ui.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.bean.AdvertInfo;
import com.zentezo.bean.BrowserLog;
import com.zentezo.bean.EntityList;
import com.zentezo.bean.Item;
import com.zentezo.bean.Items;
import com.zentezo.constants.Constants;
import com.zentezo.db.Dao;
import com.zentezo.httpclient.AsyncImageLoader;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.map.GoogleMap;
import com.zentezo.ui.about.PoweredBy;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.util.ComputeDistance;
import com.zentezo.xmlparser.XmlPareser;
import com.brivovo.main.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SearchResultList extends BasicUI {



	 private Button searchButton = null;
	 private Button mapButtpn = null;
	 private TextView foundText = null;
	 private ListView resultList = null;
	 private String  searchUrl = null;
	 private ProgressBar progressBar = null;
	 private TextView noResult = null;
	 private Items items = null;
	 private ArrayList<Item> itemList = null;
	 private BrowserLog browserLog = null;	 
	 /**
	  * Result window sent to the server; getsearchUrl passes both as strings, each load-more adds
	  * COUNT to both, and the search button and the dialog's OK reset them to 0 and COUNT.
	  */
	 public int from =0 ;
	 public int to = 25;
	 public final int COUNT=25;
	 /**
	  * Total number of results reported by the server, parsed in boundAdapter and compared with to
	  * to decide whether more pages remain.
	  */
	 public int sum=0;
	 /**
	  * True until the handler has processed the first page; it decides between binding a new
	  * adapter and refreshing the existing one.
	  */
	 public boolean isInitLoad = true;
	 /**
	  * True while sum is greater than to, and only then does a tap on the last row request the
	  * next page.
	  */
	 private boolean isMore = false; //more button
	 /**
	  * Taken from the intent extra "action"; a value of 1 relabels the search button "Recent", and
	  * the value is passed on to the map screen.
	  */
	 private int action = 0;
	 static int counter=0;
	
	 /**
	  * Static and created only in boundAdapter when results exist, so updateData and onResume
	  * check it for null before refreshing.
	  */
	 public static ResultListAdapter adapter = null;	 
	 private LayoutInflater inflater;
	 private AlertDialog.Builder dialog;
	 private AlertDialog alertDialog;
	 private Item[] itemArray=null;
	 private RelativeLayout loadLayout;
	 private TextView resultShow;
	private RelativeLayout titleBarBGColor;
	private ProgressBar loadingProgressBar;
	/**
	 * List position saved before a further page is requested; the handler restores it after
	 * appending rows.
	 */
	private int selection;
	Location my_location;
	/**
	 * A pair of 0, 0 means no fix is known, and getView then leaves the distance text empty.
	 */
	private double my_lat = 0,my_lng = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setFullScreen();
		
        setContentView(R.layout.search_result_list);
		initViews();
		setListener();
		initData();
    }
	
	 /**
	  * 
	  * Initialization controls
	  */
    @Override
    public void initViews(){
    	
    	
    	 titleBarBGColor = (RelativeLayout)findViewById(R.id.relativeLayout1);	
   	     titleBarBGColor.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[44]));       
   	     
    	searchButton = (Button)findViewById(R.id.result_search_btn);
		searchButton.setTextColor(Constants.g_setting.nHeaderTextColor);
		searchButton.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[55]));
	
		mapButtpn = (Button)findViewById(R.id.result_map_btn);
		mapButtpn.setTextColor(Constants.g_setting.nHeaderTextColor);
		mapButtpn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[58]));
		
		foundText =(TextView)findViewById(R.id.result_found_text);
		foundText.setTextColor(Constants.g_setting.nHeaderTextColor);
		
		resultList =(ListView)findViewById(R.id.result_list);
		noResult = (TextView)findViewById(R.id.search_noresult_text);
		progressBar = (ProgressBar)findViewById(R.id.search_result_ProgressBar);
    }
    
	  
	  /** 
	    * 
	    *  set listener of each controls
	    */
    
    @Override
    public void setListener(){
    	searchButton.setOnClickListener(buttonListener);
    	mapButtpn.setOnClickListener(buttonListener);
    	resultList.setOnItemClickListener(itemClickListener);
    }
    
	/**
	 * Only onLocationChanged changes state; the other three callbacks just log.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.e("LOCATION", "onStatusChanged");
		}

		public void onProviderEnabled(String provider) {
			Log.e("LOCATION", "onProviderEnabled");
		}

		public void onProviderDisabled(String provider) {
			Log.e("LOCATION", "onProviderDisabled");					
		}

		public void onLocationChanged(Location location) {
			Log.e("LOCATION", "onLocationChanged");
			if (location != null) {
				// The first fix is copied into a new Location, and later fixes overwrite that
				// object in place.
				if (my_location == null) {
					my_location = new Location(location);
				} else {
					my_location.set(location);
				}
				my_lat = location.getLatitude();
				my_lng = location.getLongitude();
			}					
		}
	};
	
	/**
	 * Prefers the last GPS fix and falls back to the last network fix. Network updates are
	 * requested either way, with a minimum interval of 10 ms and a minimum distance of 10 m, and
	 * the listener keeps my_lat and my_lng current until onDestroy removes it.
	 */
	private void getLocation(){
		 LocationManager lmg = (LocationManager) getSystemService(Context.LOCATION_SERVICE);					 
		 my_location = lmg.getLastKnownLocation(LocationManager.GPS_PROVIDER);						 
		 		 
		 if(my_location == null){
				my_location = lmg.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				lmg.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10, 10, locationListener);
				if (my_location != null) {
		    		my_lat = my_location.getLatitude();
		    		my_lng = my_location.getLongitude();
				}
		 }
		 else{
				lmg.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10, 10, locationListener);
				my_lat = my_location.getLatitude();
				my_lng = my_location.getLongitude();
		}
	}
	
	   /**
	     *  initialize data  
	     */
		
	    @Override
	    public void initData(){
	    	// Runs before getsearchUrl because a "Near me" search puts my_lat and my_lng into the
	    	// URL; with no last-known fix both are still 0 at that point.
	    	getLocation();
	    	inflater=getLayoutInflater();
	    	reFreshFavourtyButton(favourityCount);
	    	Intent intent = getIntent();
			// getsearchUrl dereferences browserLog without a null check, so the starting intent
			// must carry this extra.
			browserLog =(BrowserLog) intent.getSerializableExtra("BrowserLog");	
			action = intent.getIntExtra("action",0);	
			if(action == 1){searchButton.setText("Recent");}			
			getsearchUrl();			
			// With no URL, no fetch is started and the no-results dialog appears straight away.
			if(searchUrl ==null){
				progressBar.setVisibility(View.INVISIBLE);
				showMessage1("No properties found", "Please make search range wider");
			}
			else{	
				// itemList must exist before the first message 2 arrives, because the handler
				// appends each fetched page to it.
				items=new Items();
				itemList= new ArrayList<Item>();				
				items.setItemList(itemList);				
				getResult();
			}
	    }
	    
		/**
		 * Builds the dialog on the parent activity; OK resets the paging fields the same way the
		 * search button does, then goes back.
		 */
		public void showMessage1(String title,String msg){			
				
					dialog = new AlertDialog.Builder(this.getParent());
					dialog.setTitle(title);
					dialog.setMessage(msg);
					dialog.setIcon(android.R.drawable.ic_dialog_info);
					dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		
						public void onClick(DialogInterface dialog, int which) {
							from =0;
							to = COUNT;
							isMore = false ;
							isInitLoad = true;
							sum = 0;
							onBackPressed();
									dialog.dismiss();	
						}
					});
					dialog.show();
			
		}
	    
	    /**
	     *  get url of searching properties that pass according to different parameters
	     */
	    
	    public void getsearchUrl(){
			
	    	// LOCATION[0] becomes an empty location. A "Near me" entry becomes byCoordinates with
	    	// lat, lon and a radius cut from between "(" and " miles": "Near me (5 miles)" gives
	    	// radius=5. Both markers must be present, or substring throws.
	    	String location = browserLog.getLocation();
			if(browserLog.getLocation().equals(BrowserLog.LOCATION[0])){location = "";}
			if(browserLog.getLocation().contains("Near me")){				
				location = "byCoordinates";
				location += "&lat="+my_lat;
				location += "&lon="+my_lng;
				int nMileStart = browserLog.getLocation().indexOf("(");
				int nMileEnd = browserLog.getLocation().indexOf(" miles");
				location +="&radius="+browserLog.getLocation().substring(nMileStart+1, nMileEnd);
			}
			
			searchUrl = Constants.getRequestUrl(browserLog.getType(), browserLog.getBd(), browserLog.getGoal(),
			browserLog.getMinPrice(), browserLog.getMaxPrice(), location, String.valueOf(from),String.valueOf(to));
			// The source parameter is added only when the stats setting is exactly "1".
			if(Constants.g_setting.strInclStats.equals("1")){
				searchUrl+="&source=Android";
			}
			// replaceAll treats its first argument as a regex, but a single space matches only
			// literal spaces, so each one becomes %20.
			if(searchUrl!=null)	
				searchUrl= searchUrl.replaceAll(" ", "%20");
	    }	
	    
	    /**
	     *  bound search result list  into ListView of items    
	     */
		
		public void boundAdapter(){
			// nrofprops must be numeric; parseInt throws on anything else, including an empty
			// string.
			sum =Integer.parseInt(items.getNrofprops());
			Log.i("sum", String.valueOf(sum));			
			// When the total exceeds the current end, the footer with its progress bar is added
			// before setAdapter runs. Its label counts from the first page only: a sum of 60 shows
			// "Load 35 more...".
			if(sum>to){
				isMore = true;
				loadLayout = (RelativeLayout) inflater.inflate(R.layout.loading_more_layout, null);
				resultList.addFooterView(loadLayout);
				loadingProgressBar = (ProgressBar)loadLayout.findViewById(R.id.loaing_more_progressbar);
				if(resultList.getLastVisiblePosition() !=-1 || sum  - resultList.getLastVisiblePosition() > 0){
					resultShow = (TextView)loadLayout.findViewById(R.id.resultShown);	
					int restItem  = sum - COUNT;
					
					// The single & evaluates both operands, and the label appears only if rows
					// remain and the list is on screen.
					if (restItem>0&resultList.isShown()) {
						resultShow.setVisibility(View.VISIBLE);
						resultShow.setText("Load "+restItem+" more...");						
					}	
				}				
			}
			else{
				isMore = false;
			}
			
			// The handler sets Constants.itemlist to itemList just before this call, so an empty
			// first page leads to the dialog and a return to the previous screen.
			if(Constants.itemlist.size()!=0){				
				adapter = new ResultListAdapter(SearchResultList.this,Constants.itemlist,resultList);
				adapter.notifyDataSetChanged();
				resultList.setAdapter(adapter);
				resultList.invalidateViews();
			}
			else{					
				dialog = new AlertDialog.Builder(this.getParent());
				dialog.setTitle("\"No properties found\"");
				dialog.setMessage("\"Please make your search range wider\"");
				dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {							
								onBackPressed();
								dialog.dismiss();
					}
				});
				dialog.show();				
			}
	
		}
		
		/**
		 * Each call starts a new thread, and its results reach the views only through mHandler
		 * messages.
		 */
		public void getResult(){
			Mythread myThread = new Mythread();
			Thread thread = new Thread(myThread);					
			thread.start();
		}
	
		/**
		 * Runs on the worker thread and replaces items with the freshly parsed page; itemList is
		 * left for the handler to extend on the main thread.
		 */
		public void getListShowContent() throws IOException, XmlPullParserException{
			
			HttpConnectionUtil conn = new HttpConnectionUtil();
			XmlPareser xmlPareser = new XmlPareser(conn);			
			items =xmlPareser.getItems(searchUrl);

			for(int i = 0 ; i < items.getItemList().size() ; i ++)
			{
				boolean latlongfound = true;
				try
				{
					double lat = Double.parseDouble(items.getItemList().get(i).getLatitude());
					double lon = Double.parseDouble(items.getItemList().get(i).getLongitude());
					// A coordinate that parses to exactly 0 counts as missing, as does one that
					// fails to parse.
					if(lat == 0 || lon == 0) latlongfound = false;
				}
				catch(Exception ex)
				{
					latlongfound = false;
				}
				
				if(!latlongfound)
				{
					try {
							// Geocodes the postcode and uses only the first match; if the lookup
							// finds nothing or throws, the item keeps the coordinates it had.
							List<Address> foundGeocode = new Geocoder(SearchResultList.this).getFromLocationName(items.getItemList().get(i).getPC(), 1);
							if(foundGeocode != null && foundGeocode.size() > 0)
							{
								items.getItemList().get(i).setLatitude(Double.toString(foundGeocode.get(0).getLatitude()));
								items.getItemList().get(i).setLongitude(Double.toString(foundGeocode.get(0).getLongitude()));
							}
						} catch (Exception ex) {}
				}
				
				// Two exact postcode values get fixed coordinates, which replace any parsed or
				// geocoded ones.
				if(items.getItemList().get(i).getPC().equals("EN5 1AS"))
				{
					items.getItemList().get(i).setLatitude("51.6437075");
					items.getItemList().get(i).setLongitude("-0.1861621");
				}
				
				if(items.getItemList().get(i).getPC().equals("EN5 2BB"))
				{
					items.getItemList().get(i).setLatitude("51.6417780");
					items.getItemList().get(i).setLongitude("-0.1862490");
				}
			}			
		}

		/**
		 * Sets GoogleMap.position_complete to 1 before posting success; only IOException and
		 * XmlPullParserException become message 1.
		 */
		public class Mythread implements Runnable {
			public void run() {
				try {
					getListShowContent();				
					GoogleMap.position_complete = 1;					
					mHandler.sendEmptyMessage(2);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(1);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(1);
				}
			}
		}
		
		
	/**
	 * Shows the shared item list. getCount and getView add advert rows, and a tap either loads the
	 * next page, opens an advert or opens item details.
	 */
	public class ResultListAdapter extends BaseAdapter {
	private Context mContext=null;
	private ArrayList<Item> itemList=null;
	private Item item=null;	
	private AsyncImageLoader asyncImageLoader=null;
	private ImageView advertView ;
	private ListView listview;
	
		public ResultListAdapter(Context context,ArrayList<Item> list,ListView listview){
			mContext=context;
			this.listview=listview;
			itemList=list;
			asyncImageLoader = new AsyncImageLoader();	
		}
		
		 /**
	    * 
	    *
	    *  Adapter number needed  
	    */
		public int getCount() {
			// With adverts on, lists under four items get one extra row and longer lists get one
			// per four items: 25 items give 31 rows, 3 give 4, and an empty list gives 1.
			int nrItems = itemList.size();
			
			if (AdvertInfo.sc_include_adverts != null && AdvertInfo.sc_include_adverts.equals("1")) {				
				if (nrItems < 4) {
					nrItems += 1;
				} else {					
					nrItems += (nrItems / 4);
				}
			}

			return nrItems;
		}

		/**
		 * Reads itemList directly with no advert mapping, so callers must convert a list position
		 * to an item index first.
		 */
		public Object getItem(int position) {
			return itemList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Maps a list position to an advert or item index: position 9 is advert 1, and position 7
		 * is item 7 - 8/5 = 6. With 25 items, the last position, 30, maps to item 30 - 6 = 24.
		 */
		public View getView(final int p, View convertView, ViewGroup parent) {
			int position = p;
			boolean advertflag = false;
			// every fifth row is an advert; a short list gets one advert row at its end
			if(AdvertInfo.sc_include_adverts != null && position < 4 && position ==  itemList.size() && AdvertInfo.sc_include_adverts.equals("1")){
				advertflag = true;
				position = 0;				
			}
			else if(AdvertInfo.sc_include_adverts != null && AdvertInfo.sc_include_adverts.equals("1")){
				
				if((position+1)%5==0){
					advertflag = true;
					position = (position+1)/5-1;
				}
				else{
					position = position - (position +1)/5;
					advertflag = false;
				}					
				
			}
			View view;
			ViewCache viewCache;

			/* Create of a new view and create cache*/
			if(advertflag){
				LayoutInflater inflater=LayoutInflater.from(mContext);
				view=inflater.inflate(R.layout.advert, null);
				viewCache=new ViewCache(view);
				view.setTag(viewCache);
			}
			else{
				LayoutInflater inflater=LayoutInflater.from(mContext);
				view=inflater.inflate(R.layout.result_list_content, null);
				viewCache=new ViewCache(view);
				view.setTag(viewCache);
			}
			
			/* Get cache*/
			viewCache = (ViewCache) view.getTag();		
			
			if(advertflag){
				position = position % Constants.advertlist.size() ;
				
				advertView = (ImageView)view.findViewById(R.id.advertView);
				if (advertView !=null ){
					if(new BitmapDrawable(Constants.g_setting.advertImage) !=null)
					advertView.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.advertImage));
					// The advert image is made visible only on rows after the first; at p = 0 the
					// layout's own visibility stays in effect.
					if(p>0)
						advertView.setVisibility(View.VISIBLE);
				}
			}
			else{
				
			
				/* show text content */
				ImageView starView = (ImageView)view.findViewById(R.id.starView);	
			
				// imageUrl() reads the item field, so it must be assigned before the URL is built.
				item = itemList.get(position);
				// updateData opens the favourites database for each row it binds, and it also
				// calls notifyDataSetChanged on the static adapter.
				boolean isFavourite = updateData(item.getPID());
				if (isFavourite == false ) {
					starView.setVisibility(View.INVISIBLE);
				}
				else{
					starView.setVisibility(View.VISIBLE);
				}
				
				String imageUrl = imageUrl();
				
				ImageView imageview = (ImageView)view.findViewById(R.id.result_list_content_image);
				// The URL tag lets the async callback find this ImageView by tag; if no view
				// carries that tag any more, the image is dropped.
				imageview.setTag(imageUrl);		
				Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,	
				new AsyncImageLoader.ImageCallback() 		
				{		
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {	
	
						ImageView imageViewByTag = (ImageView) listview.findViewWithTag(imageUrl);		
						if (imageViewByTag != null && imageDrawable != null) {		
							imageViewByTag.setBackgroundDrawable(imageDrawable);		
						}
					}
				});
			
				// Without a cached drawable, the app icon shows until the callback sets the
				// downloaded image.
				if (cachedImage == null) {		
					imageview.setBackgroundResource(R.drawable.icon);		
				} 
				else {		
					imageview.setBackgroundDrawable(cachedImage);		
				}
				
				// This listener is attached to every item row and repeats the decisions of
				// itemClickListener, working from the raw position p.
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent;
						Item item ;
						int index;
						// Loads the next page when the tapped row is the last index of itemList
						// and more results exist; with 25 items and no adverts, that is p = 24.
						if (itemList.size() == (p+1) && isMore ) {
							if(loadingProgressBar!=null){
								loadingProgressBar.setVisibility(View.VISIBLE);
							}
							selection = resultList.getSelectedItemPosition();
							from +=COUNT;
							to +=COUNT;
							
							// isMore stays true only while the reported total passes the new end:
							// a sum of 60 keeps it at to = 50 and clears it at to = 75.
							if(sum>to){
								isMore = true ;
							}
							else{
								isMore = false;
							}					
							getsearchUrl();
							getResult();		
							
						}  
						else if(((p+1)%5==0 || (p == itemList.size() && p < 5)) && AdvertInfo.sc_include_adverts != null && AdvertInfo.sc_include_adverts.equals("1")){	
							// Adverts are numbered by p/5 and wrap around the advert list: p = 9
							// picks index 1 of a list with at least two adverts.
							index = p/5%Constants.advertlist.size();
							intent = new Intent();
							intent.setClass(SearchResultList.this, PoweredBy.class);
							intent.putExtra("title", Constants.advertlist.get(index).getsca_title());
							intent.putExtra("back", String.valueOf(Items.getNrofprops()) + " found");
							intent.putExtra("url", Constants.advertlist.get(index).getsca_url());
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							goNextHistory("Advert", intent);
							
						} 
						else {
							index = p;
							if(AdvertInfo.sc_include_adverts != null && AdvertInfo.sc_include_adverts.equals("1")){
								// Removes the advert rows placed before p, so p = 7 becomes item
								// 6.
								index = p - (p +1)/5;
							}
							
							item = itemList.get(index);
							// The chosen item is handed to ItemDetails through Item.setNewItem,
							// not through an intent extra.
							Item.setNewItem(item);
							intent = new Intent(SearchResultList.this ,ItemDetails.class);
							intent.putExtra("action",2);
							intent.putExtra("extraFloorplansCount", Items.getNrofprops());
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							goNextHistory("ItemDetails", intent);
						}
					}
				});
				
				TextView textA2 = (TextView)view.findViewById(R.id.result_list_content_A2);
				textA2.setTextColor(Constants.g_setting.nTextPageColor);
			
				TextView textBD = (TextView)view.findViewById(R.id.result_list_content_BD);
				textBD.setTextColor(Constants.g_setting.nTextPageColor);
				
				TextView textMiles = (TextView)view.findViewById(R.id.result_list_content_miles);
				textMiles.setTextColor(Constants.g_setting.nTextPageColor);
			
				TextView textPR = (TextView)view.findViewById(R.id.result_list_content_PR);	
				textPR.setTextColor(Constants.g_setting.nTextPageColor);
				
				TextView textPT = (TextView)view.findViewById(R.id.result_list_content_PT);	
				
				String type = item.getStatus();
				// The status label is filled only for SR "2" with "Let" or SR "1" with "Under
				// Offer"; "Available" clears it, and any other pair leaves the layout's text.
				if(item.getSR().equals("2")){if("Available".equals(type))textPT.setText("");else if(type.equals("Let"))textPT.setText(type);}
				else if(item.getSR().equals("1")){if("Available".equals(type))textPT.setText("");else if(type.equals("Under Offer"))textPT.setText(type);}
				
				String strBedrooms = "";
				// Land shows "Land". Otherwise age and bedrooms are joined, so age "New" with BD
				// "3" gives "New, 3 Bedrooms". The next check then blanks the text whenever BD is
				// "0", in the land case too.
				if (item.getProperty_style().equals("LAND")) {
					strBedrooms = "Land"; 
				}
				else {
					if (!item.getProperty_age().equals(""))    strBedrooms += item.getProperty_age() + ", ";
					if (!item.getBD().equals("0")) strBedrooms += item.getBD() + " Bedrooms";
				}
				
				textBD.setText(strBedrooms);
				if (item.getBD().equals("0")) textBD.setText("");
				
				// A price of "0" is shown as POA, and any other price gets its currency and the
				// formatting from Constants.
				if (item.getPR() != null && item.getPR().equals("0")) {
					textPR.setText("POA");
				} else {
					textPR.setText(item.getCUR() + Constants.getPriceNeeded(item, item.getPR(), Constants.isRent(item))); 
				}
				
				String strAddress = item.getStreetAddress();
				// Addresses longer than 60 characters are shown at text size 10.
				if (strAddress.length() > 60) textA2.setTextSize(10); 
				textA2.setText(strAddress);
				
				// The distance stays empty when the own position is unknown or the item's
				// coordinates are missing or fail to parse.
				if ((my_lat == 0) && (my_lng == 0)) {
					textMiles.setText("");
				} else {
					
					String latStr = item.getLatitude();
					String lngStr = item.getLongitude();
					if (latStr == null || latStr.equals("") || lngStr == null || lngStr.equals("")) {
						textMiles.setText("");
					} else {
						try {
							double miles = ComputeDistance.GetDistance(my_lat, my_lng, Double.parseDouble(latStr), Double.parseDouble(lngStr));
							textMiles.setText(String.valueOf(miles) + " miles");
						} catch (Exception ex) {
							textMiles.setText("");
						}
					}
				}
			}
			return view;
		}

		
		/**
	     *  image url   
	     */
		public String imageUrl(){

			// Builds the thumbnail URL from the item bound most recently in getView.
			return Constants.getRequestUrl(item.getPID(), 1, "thumb", "");
	
		}
		
				
			}
			/**
			 * Holds a row view and, on its first getWebView call, looks up and keeps that row's
			 * image child as a WebView.
			 */
			class ViewCache{
				private View view;
				public ViewCache(View view){
					this.view=view;
				}
				
				private WebView webView=null;

				public WebView getWebView() {
					if (webView == null) {
						webView = (WebView)view.findViewById(R.id.result_list_content_image);
					}
					return webView;
				}
				}
	
	 
	  /** 
	    *  Implementation click listeners for Buttons controls
	    */

	private View.OnClickListener buttonListener = new View.OnClickListener() {	 
		 
			// Search resets the paging state and goes back. Map does nothing until results are
			// loaded, and then passes the whole loaded list to the map screen in an EntityList.
			public void onClick(View v) { 		
				int viewId = v.getId();
				switch (viewId) {
				case R.id.result_search_btn:
					from = 0 ;
					to = COUNT;
					isMore = false ;
					isInitLoad = true;
					sum = 0;
					onBackPressed();
					break;
					
				case R.id.result_map_btn:					
					 if(Constants.itemlist==null||Constants.itemlist.size()<1){
					 
					 }							 
					 else{					
						 Intent intent = new Intent();												 
						 intent.putExtra("action", action);						 
						 intent.putExtra("map_back_btn_title", String.valueOf(Items.getNrofprops()) + " found");
						 intent.setClass(SearchResultList.this, GoogleMap.class);
						 EntityList entityList = new EntityList(); 
						 entityList.setItemList(Constants.itemlist);						 
						 intent.putExtra("extraEntityList", entityList);
						 intent.putExtra("startMapType", "startMapBySearchResultList");
						 intent.putExtra("extraMapBackInfos", Constants.BACK_BUTTON_INFOS[2]);						 
						 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						 goNextHistory("Map", intent);
					 }
					
					break;
					
				}
			}
	};
	
	/**
	 * parent.getCount() includes the footer, so when a footer exists, position + 1 equal to the
	 * count means the footer row was tapped.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

			Intent intent;
			Item item ;
			
			if (parent.getCount()==position +1 && isMore) {
				if(loadingProgressBar!=null){
					loadingProgressBar.setVisibility(View.VISIBLE);
				}
				selection = resultList.getSelectedItemPosition();
				from +=COUNT;
				to +=COUNT;
				
				if(sum>to){
					isMore = true ;
				}
				else{
					isMore = false;
				}					
				getsearchUrl();
				getResult();		
				
				// Once no further pages remain, the footer is removed right after the final
				// request is sent.
				if(isMore == false && isInitLoad == false){
					if(loadLayout!=null){	
						resultList.removeFooterView(loadLayout);
					}
				}
			}  
			else if(((position+1)%5==0 || (position == itemList.size() && position < 5)) && AdvertInfo.sc_include_adverts != null && AdvertInfo.sc_include_adverts.equals("1")){
				
				// Turns the list position into a wrapping advert index: position 4 gives 0 and
				// position 9 gives 1.
				position = position/5%Constants.advertlist.size();
				intent = new Intent();
				intent.setClass(SearchResultList.this, PoweredBy.class);
				
				intent.putExtra("title", Constants.advertlist.get(position).getsca_title());
				intent.putExtra("back", String.valueOf(Items.getNrofprops()) + " found");
				intent.putExtra("url", Constants.advertlist.get(position).getsca_url());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				goNextHistory("Advert", intent);
				
			} 
			else {
				if(AdvertInfo.sc_include_adverts != null && AdvertInfo.sc_include_adverts.equals("1")){
					// Subtracts the advert rows before this position so that getItemAtPosition
					// reads the matching entry of itemList.
					position = position - (position +1)/5;
				}
				
				item = (Item)parent.getItemAtPosition(position);
				intent = new Intent(SearchResultList.this ,ItemDetails.class);
				intent.putExtra("action",2);
				intent.putExtra("extraFloorplansEntity", item);
				intent.putExtra("extraFloorplansCount", Items.getNrofprops());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				goNextHistory("ItemDetails", intent);
			}
			
		}
	};
	
	/**
	 * Created on the main thread with the activity, so the worker's messages are handled there,
	 * where views can be changed.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			switch (msg.what) {
			
			case 1:	
				showMessage1("No properties found", "Please make search range wider");
				progressBar.setVisibility(View.GONE);
				break;		
			
			case 2:
				// Pages accumulate: each fetch appends to itemList, and Constants.itemlist refers to
				// that same list. The list shows itemList, so it changes here, on the main thread.
				itemList.addAll(items.getItemList());
				Constants.itemlist = itemList;
				// start Download Images Service
					startService(new Intent(SearchResultList.this, DownloadImageService.class));
				
				if(isInitLoad){
					foundText.setText(String.valueOf(Items.getNrofprops())+" found");
					progressBar.setVisibility(View.GONE);		
					isInitLoad = false;
					boundAdapter();		
					// A reported total of "0" disables the map button.
					if(Items.getNrofprops().equals("0")){
						mapButtpn.setEnabled(false);}		
					else{mapButtpn.setEnabled(true);
					}
				}
				else{							
					if(loadingProgressBar!=null){
						loadingProgressBar.setVisibility(View.GONE);
					}
					if(isMore == false && isInitLoad == false){
						if(loadLayout!=null){	
							resultList.removeFooterView(loadLayout);
						}
					}
					// Restores the position saved before the request, then redraws with the
					// appended rows.
					resultList.setSelection(selection);					
					adapter.notifyDataSetChanged();					
				}
				break;	
			}
		}
    };
    
    /**
     * Opens the database, asks whether pID is stored as a favourite, then closes it again; it also
     * refreshes the adapter if one exists.
     */
    public boolean updateData(String pID){ 
		
    	if(adapter!=null){	
			adapter.notifyDataSetChanged();}
		Dao dao = new Dao(this); 
		dao.open();
		boolean isFavorites = dao.get(pID);
		dao.close();
		
    	return isFavorites;
	}
    
   @Override
    protected void onPause() { 		
    	super.onPause();
    	// Clears the loader's static context while the screen is not in front.
    	AsyncImageLoader.context = null;
    }	
    
    @Override
    protected void onDestroy() {
    	// Stops the network updates that getLocation registered.
    	super.onDestroy();
    	((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }
    
    @Override
    protected void onResume() { 
     super.onResume();
        // The first page is fetched once, from initData; coming back from details or an advert
        // keeps the rows already loaded.
     if(adapter != null) adapter.notifyDataSetChanged();
    }
}
