/*
 * Shows the stored search records as a list, loaded through Dao and filtered by the All, Buy and
 * Rent tab buttons. The list blgList is created once and emptied and refilled in place by
 * getSearchHistory, so the adapter, which holds the same list, redraws new contents after
 * notifyDataSetChanged. The edit button toggles a delete image on each row. Tapping that image
 * posts a message to handler, which asks for confirmation before removing the record from the
 * database and the list. Tapping a row opens SearchResultList with that record.
 */
package com.zentezo.ui.history;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.bean.BrowserLog;
import com.zentezo.db.Dao;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.ui.search.SearchResultList;
import com.brivovo.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Show recent search history.
 */
public class Recent extends BasicUI {
	
	/**
	 * One list instance shared with RecentItemAdapter, which stores the same reference; replacing
	 * it instead of refilling it would leave the adapter drawing the old list.
	 */
	private ArrayList<BrowserLog> blgList = null; // BrowserLog object list.
	private BaseAdapter adapter = null; // List view adapter.

	private List<Map<String, String>> infoList; // Using BaseAdapter showing list view.
	private ListView recentInfoList; // List view.
	private Button allBtn; // In the top of the List view  -->  tab "Both".
	private Button buyBtn; // In the top of the List view  -->  tab "Buy".
	private Button rentBtn; //In the top of the List view  -->  tab "Rent".
	private Button editBtn; // Delete BrowserLog object.
	
	/**
	 * Read by getView on every row draw, so rows built or recycled after a toggle follow the
	 * current mode as well as rows changed directly by the click handler.
	 */
	private boolean isEdit = false; // Judge user whether Delete BrowserLog object. 
	/**
	 * The tab clicks keep exactly one of the three flags true; onResume reloads the list according
	 * to them.
	 */
	public boolean allSelected = true; // Whether tab "All" selected.
	public boolean buySelected; // Whether tab "Buy" selected.
	public boolean rentSelected; // Whether tab "Rent" selected.
	/**
	 *  click event. 
	 */
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Visible row views are counted before any tab reload below; the loops find each
			// delete image by the tag getView set to the record id, and skip ids that have no row
			// view.
			int count = recentInfoList.getChildCount();
			switch (v.getId()) {

			case R.id.edit_btn:
				// With no rows on screen, the edit button changes nothing.
				if (count > 0) {
					if (!isEdit) {
						editBtn.setBackgroundResource(R.drawable.done_down);
						isEdit = true;
						for (int i = 0; i < count; i++) {
							ImageView imageEdit = (ImageView) recentInfoList
									.findViewWithTag(blgList.get(i).getId());
							if (imageEdit != null) {
								imageEdit.setVisibility(View.VISIBLE);
							}
						}
					} else {
						editBtn.setBackgroundResource(R.drawable.edit_up);
						isEdit = false;
						for (int i = 0; i < count; i++) {
							ImageView imageEdit = (ImageView) recentInfoList
									.findViewWithTag(blgList.get(i).getId());
							if (imageEdit != null) {
								imageEdit.setVisibility(View.GONE);
							}
						}
					}
				}

				break;

			case R.id.recent_all_btn:
				// Clicking the tab that is already selected skips the reload, but the code after
				// the switch still resyncs the edit button and notifies the adapter.
				if (!allSelected) {
					allSelected = true;
					buySelected = false;
					rentSelected = false;
					allBtn.setBackgroundResource(R.drawable.recent_left_selected_btn);
					buyBtn.setBackgroundResource(R.drawable.recent_mid_nor_btn);
					rentBtn.setBackgroundResource(R.drawable.recent_right_nor_btn);
					getSearchHistory(0);
				}

				break;

			case R.id.recent_buy_btn:
				if (!buySelected) {
					allSelected = false;
					buySelected = true;
					rentSelected = false;
					allBtn.setBackgroundResource(R.drawable.recent_left_nor_btn);
					buyBtn.setBackgroundResource(R.drawable.recent_mid_selected_btn);
					rentBtn.setBackgroundResource(R.drawable.recent_right_nor_btn);
					getSearchHistory(1);
				}

				break;

			case R.id.recent_rent_btn:

				if (!rentSelected) {
					allSelected = false;
					buySelected = false;
					rentSelected = true;
					allBtn.setBackgroundResource(R.drawable.recent_left_nor_btn);
					buyBtn.setBackgroundResource(R.drawable.recent_mid_nor_btn);
					rentBtn.setBackgroundResource(R.drawable.recent_right_selected_btn);
					getSearchHistory(2);
				}

				break;

			}
			// Runs after every click: an empty list shows edit_up even though isEdit keeps its
			// value, so refilling the list later shows done_down again while edit mode is still
			// on.
			if (blgList.size() == 0) {
				editBtn.setBackgroundResource(R.drawable.edit_up);

			} else if ((blgList.size() > 0) && isEdit) {
				editBtn.setBackgroundResource(R.drawable.done_down);
			}
			adapter.notifyDataSetChanged();

		}

	};

	/**
	 *  list item adapter.(list view)
	 */
	private class RecentItemAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<BrowserLog> logList;
		private BrowserLog browserLog;

		public RecentItemAdapter(Context context, ArrayList<BrowserLog> logList) {
			this.context = context;
			this.logList = logList;
		}

		@Override
		public int getCount() {

			return logList.size();
		}

		@Override
		public Object getItem(int position) {
			return logList.get(position);
		}

		/**
		 * Ids are list positions, so they change whenever the list is reloaded or a record is
		 * removed.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 *  Get list view's view(include image and words).
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The position is captured for the delete listener; the message carries this position,
			// not the record id, and handler looks the record up by position.
			final int index = position;
			LayoutInflater inflater = LayoutInflater.from(context);
			// Recycled rows keep the previous row's tag, visibility, listener and background,
			// which is why each of them is set again below on every call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.recent_contents,
						null);
			}

		

			TextView goal_text = (TextView) convertView
					.findViewById(R.id.recent_goal);
			TextView price_text = (TextView) convertView
					.findViewById(R.id.recent_price);
			final ImageView imageView = (ImageView) convertView
					.findViewById(R.id.recent_delete_image);
			imageView.setTag(logList.get(position).getId());
			// Judge BrowserLog object whether be deleted.
			if (!isEdit) {
				imageView.setVisibility(View.GONE);
			} else if (isEdit) {
				imageView.setVisibility(View.VISIBLE);
			}			
			
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg=handler.obtainMessage();
					msg.what=1;
					msg.arg1=index;
					msg.sendToTarget();
				}
			});
			LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.recent_list_item);
			// With three records, position 0 gets recent_top_list, 1 gets recent_mid_list and 2
			// gets recent_bottom_list; a single record gets recent_one.
			if(logList.size()==1){
				layout.setBackgroundResource(R.drawable.recent_one);
			}else{
				if(position==0){
					layout.setBackgroundResource(R.drawable.recent_top_list);
				}else if(position==(logList.size()-1)){
					layout.setBackgroundResource(R.drawable.recent_bottom_list);
				}else{
					layout.setBackgroundResource(R.drawable.recent_mid_list);	
				}
			}
			browserLog = logList.get(position);
			String price = browserLog.getMinPrice();
			String strPriceFromTo = "";
			// Exact string comparison: a min of "250000" and a max of "500000" give "£250000 to
			// £500000", and a min of "0" gives "No Min Price to £500000".
			if ("0".equals(price)) {
				strPriceFromTo = "No Min Price to ";
			} else {
				strPriceFromTo = "£" + price + " to ";
			}

			price = browserLog.getMaxPrice();
			// Only this exact string shows the no-maximum label; any other value is printed after
			// a pound sign.
			if ("100000000".equals(price)) {
				strPriceFromTo += "No Max Price";
			} else {
				strPriceFromTo += "£" + price;
			}
			price_text.setText(strPriceFromTo);
			
			// Location "All"
			String location = browserLog.getLocation();
			// A location equal to the first entry of BrowserLog.LOCATION is shown as "All".
			if (BrowserLog.LOCATION[0].equals(location)) {
				location = "All";
			}

			goal_text.setText(location);
			return convertView;

		}

	}

	/**
	 *  Refresh Activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the database on every resume, so records added or removed by other screens
		// appear here.
		if(allSelected){
			getSearchHistory(0);
		}
		if(buySelected){
			getSearchHistory(1);
		}
		if(rentSelected){
			getSearchHistory(2);
		}
		if (blgList!= null) {
			if(blgList.size()==0){
				editBtn.setBackgroundResource(R.drawable.edit_up);
				
			}else if ((blgList.size() > 0) && isEdit) {
				editBtn.setBackgroundResource(R.drawable.done_down);
			}
			// The adapter is null only if initData has not run.
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			
		}
		

	}

	/**
	 *  Construction function.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setFullScreen();
		// The order matters: initViews finds recentInfoList, which initData needs to attach the
		// adapter, and setListener needs the buttons.
		setContentView(R.layout.recent);
		initViews();
		initData();
		setListener();

	}

	
	/**
	 *  Get BrowserLog object list(0 All, 1 Buy, 2 Rent).
	 */
	public void getSearchHistory(int goal) {	
		// A new Dao is opened and closed on each call, so no connection is held between reloads.
		Dao dao = new Dao(Recent.this);
		dao.open();
		BrowserLog[] blg = dao.get(goal);
		dao.close();
		// The list is emptied in place to keep the adapter's reference valid; a null result from
		// the Dao leaves it empty.
		blgList.removeAll(blgList);
		if (blg != null) {
			for (int i = 0; i < blg.length; i++) {
				blgList.add(blg[i]);
			}
		}
		return;		
	}

	/**
	 *  Init data.
	 */
	@Override
	public void initData() {
		// Must exist before getSearchHistory, which only clears and fills it.
		blgList = new ArrayList<BrowserLog>();
		
		//Refresh menu button.
		reFreshFavourtyButton(favourityCount);
		
		// For All.	
		getSearchHistory(0);
		infoList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < blgList.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("list1", "location");
			map.put("list2", "price");
			infoList.add(map);
		}
		// The adapter gets blgList itself, so later reloads reach it without a new adapter.
		adapter = new RecentItemAdapter(this, blgList);
		recentInfoList.setAdapter(adapter);

	}

	/**
	 *  Get view.
	 */
	@Override
	public void initViews() {
		editBtn = (Button) this.findViewById(R.id.edit_btn);
		allBtn = (Button) this.findViewById(R.id.recent_all_btn);
		buyBtn = (Button) this.findViewById(R.id.recent_buy_btn);
		rentBtn = (Button) this.findViewById(R.id.recent_rent_btn);
		recentInfoList = (ListView) findViewById(R.id.recent_infos_list);
	}

	/**
	 *  Invoke Listener's event.
	 */
	@Override
	public void setListener() {
		allBtn.setOnClickListener(click);
		buyBtn.setOnClickListener(click);
		rentBtn.setOnClickListener(click);
		editBtn.setOnClickListener(click);
		
		recentInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition returns the adapter's getItem result, which is the BrowserLog
				// at that position.
				BrowserLog bsg =(BrowserLog) parent.getItemAtPosition(position);
				Intent intent = new Intent(Recent.this, SearchResultList.class);
				// The target screen gets the action code 1 together with the chosen record.
				intent.putExtra("action", 1);
				intent.putExtra("BrowserLog", bsg);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				goNextHistory("SearchResultListFromRecent", intent);

			}
		});

	} 
	
	/**
	 *  Click delete button's Handle action.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Only what value 1 builds the dialog; the record lookup above the switch runs for
			// every message.
			final int index = msg.arg1;
			// The record is read when the message arrives, before the dialog opens, so "Yes"
			// deletes the record that sat at that position when its delete image was tapped.
			final BrowserLog log = blgList.get(index);
			final int id = log.getId();
			switch (msg.what) {
			case 1:
				//Delete BrowserLog object.
				AlertDialog.Builder builder = new AlertDialog.Builder(Recent.this.getParent());
				builder.setMessage("Are you sure ?");

				builder.setNegativeButton("NO",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Only the Yes button deletes: the database row goes first by id,
								// then the same object is removed from the list.
								Dao dao = new Dao(Recent.this);
								dao.open();
								dao.remove(id);
								dao.close();
								// Removal is by object, not by index, so it still targets the
								// record read when the message arrived even if positions have
								// changed since.
								blgList.remove(log);
								if (blgList.size() == 0) {
									editBtn.setBackgroundResource(R.drawable.edit_up);
								}
								adapter.notifyDataSetChanged();
							}
						});
				Dialog dialog = builder.create();
				dialog.show();
				// The handler returns as soon as the dialog is shown; the deletion happens later,
				// from the button callback.
				super.handleMessage(msg);

				break;

			}
		}

	};

}
