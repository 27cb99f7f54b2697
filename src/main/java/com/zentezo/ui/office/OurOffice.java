/*
 * Lists each branch name from Constants.branchlist and opens OfficeDetails for the tapped branch,
 * passing its name as the "OFFICE" extra through goNextHistory. The header is themed from global
 * settings when they exist, and list rows get top, middle or bottom backgrounds by position.
 */
package com.zentezo.ui.office;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.constants.Constants;
import com.zentezo.ui.basic.BasicUI;
import com.brivovo.main.R;

public class OurOffice extends BasicUI {
	private ListView officeList;

	private LinearLayout layout_header = null;
	private TextView txt_header = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setFullScreen();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ouroffice);
		initViews();
		initData();
		setListener();
	}

	@Override
	public void initViews() {
		officeList = (ListView) findViewById(R.id.office_infos_list);
		layout_header = (LinearLayout) findViewById(R.id.layout_header1);
		txt_header = (TextView) findViewById(R.id.txt_title);

		if (Constants.g_setting != null && Constants.g_setting.arrayImages!=null) {
			layout_header.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[44]));
			txt_header.setTextColor(Constants.g_setting.nHeaderTextColor);
		}
	}

	@Override
	public void setListener() {
		officeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,    long id) {
				Intent intent = new Intent(OurOffice.this,OfficeDetails.class);
				String officeName = "";
				
				// The row position indexes branchlist directly; this holds because the adapter
				// shows that list in order.
				officeName = Constants.branchlist.get(position).getname();
				
				int action = 3;

				intent.putExtra("OFFICE", officeName);
				intent.putExtra("action", action);
		        
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

				goNextHistory("OfficeDetails", intent);
			}
		});
	}
	
	@Override
	public void initData() {		
		reFreshFavourtyButton(favourityCount);
		officeList.setAdapter(new MyAdapter());
	}
	

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return Constants.branchlist.size();
		}

		/**
		 * Returns the position itself rather than the branch, since callers read branchlist
		 * directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Recycled rows skip inflation; in both cases the text and background views are looked
			// up again.
			View v = view;
			TextView textView = null;
			RelativeLayout rl;

			if (v == null)
			{
				LayoutInflater li = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = li.inflate(R.layout.ouroffice_item, null);
				textView = (TextView) v.findViewById(R.id.oro_item_text);
				rl = (RelativeLayout) v.findViewById(R.id.oro_item_layout);
			} else
			{
				textView = (TextView) v.findViewById(R.id.oro_item_text);
				rl = (RelativeLayout) v.findViewById(R.id.oro_item_layout);
			}

			textView.setText(Constants.branchlist.get(position).getname());

			// Position 0 is tested first, so a one-branch list gets the top background; three
			// branches give top, middle and bottom.
			if(position ==0)
			{
				rl.setBackgroundResource(R.drawable.recent_top_list);	
			}else{
				if(position == Constants.branchlist.size()-1){
					rl.setBackgroundResource(R.drawable.recent_bottom_list);
				}else{
					rl.setBackgroundResource(R.drawable.recent_mid_list);
				}
			}

			return v;
		}
	}
}
