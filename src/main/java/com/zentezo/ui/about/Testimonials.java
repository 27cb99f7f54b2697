/*
 * Shows testimonials fetched from the server in a list, with a back button. onCreate runs
 * initViews, then initData, then setListener. initData checks connectivity, builds an HTTP helper
 * and an XML parser on it, takes the testimonial list from the parsed content, and attaches the
 * inner adapter. With no connection, or on a fetch or parse error, it shows the offline message
 * and returns before any adapter is set, leaving the list empty. The adapter reads the activity's
 * testimonials field directly for both its count and its rows.
 */
package com.zentezo.ui.about;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.bean.Content;
import com.zentezo.bean.Testimonial;
import com.zentezo.constants.Constants;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.xmlparser.XmlPareser;
import com.brivovo.main.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Lists the testimonials loaded from the server.
 */
public class Testimonials extends BasicUI {
	private ListView testimonialList;
	private Button aboutBtn;

	private HttpConnectionUtil conn;
	private XmlPareser xmlParser;
	private Content content;
	private List<Testimonial> testimonials = null;
	private List<Map<String, String>> listInfo;

	private ImageView title_image = null;
	private TextView txt_header = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setFullScreen();
		setContentView(R.layout.testimonials);
		initViews();
		initData();
		setListener();
	}

	/**
	 * initialize the datas
	 */
	@Override
	public void initData() {
		// With no connection nothing is fetched and no adapter is attached, so the list stays
		// blank.
		if (!checkInternetConnection()) {
			showMessage("The Internet connection appears to be offline.");
			return;
		}
		reFreshFavourtyButton(favourityCount);

		conn = new HttpConnectionUtil();
		xmlParser = new XmlPareser(conn);

		try {
			// The fetch runs synchronously inside initData. A null result leaves testimonials
			// null, which getCount reports as zero rows.
			content = xmlParser.getContent();

			if (content != null) {
				testimonials = content.getTestimonaials();
			}
		} catch (IOException e) {
			showMessage("The Internet connection appears to be offline.");
			return;
		} catch (XmlPullParserException e) {
			showMessage("The Internet connection appears to be offline.");
			return;
		}

		// Whatever this map list holds, each row's text is drawn from the testimonials field.
		listInfo = new ArrayList<Map<String, String>>();
		MyAdapter myAdapter = new MyAdapter(this, listInfo,
				R.layout.about_items);
		testimonialList.setAdapter(myAdapter);
	}

	/**
	 * get the values from layout
	 */
	@Override
	public void initViews() {
		testimonialList = (ListView) this.findViewById(R.id.testimonial_list);
		aboutBtn = (Button) this.findViewById(R.id.about_btn);

		title_image = (ImageView) findViewById(R.id.title_image);
		txt_header = (TextView) this.findViewById(R.id.textView1);
		// The themed button and header images and the header colour apply only when the shared
		// setting and its image array are loaded.
		if (Constants.g_setting != null
				&& Constants.g_setting.arrayImages != null) {
			aboutBtn.setBackgroundDrawable(new BitmapDrawable(
					Constants.g_setting.arrayImages[55]));
			title_image.setBackgroundDrawable(new BitmapDrawable(
					Constants.g_setting.arrayImages[44]));
			txt_header.setTextColor(Constants.g_setting.nHeaderTextColor);
		}
	}

	/**
	 * listener of the views
	 */
	@Override
	public void setListener() {
		aboutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Testimonials.this.onBackPressed();
			}
		});
	}

	class MyAdapter extends BaseAdapter {

		public MyAdapter(Testimonials activity, List<Map<String, String>> listInfo,
				int testimonial_items) {
		}

		/**
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 * @return Testimonial list number
		 */
		@Override
		public int getCount() {
			// A null list, from null content, counts as zero rows, so the list view never asks for
			// an item in that case.
			return testimonials == null ? 0 : testimonials.size();
		}

		/**
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			// The list view only passes positions below getCount, so each one is a valid index
			// into testimonials.
			return testimonials.get(position);
		}

		/**
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so an id names the same testimonial only while
			// the list is unchanged.
			return position;
		}

		/**
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) Testimonials.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled row is reused as is, and only a missing row is inflated. It is inflated
			// with no parent, so the list view supplies its layout params.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.about_items,
						null);
			}
			TextView user_info = (TextView) convertView
					.findViewById(R.id.user_info);
			TextView report_time = (TextView) convertView
					.findViewById(R.id.report_time);
			TextView report_content = (TextView) convertView
					.findViewById(R.id.report_content);
			user_info
					.setText(testimonials.get(position).getSubmitted_by());
			// The row text colour is read from the shared setting with no null check, so rows
			// assume that setting is loaded.
			user_info.setTextColor(Constants.g_setting.nTextPageColor);
			// The time field is blanked on every call, so a recycled row never keeps old text.
			report_time.setText("");
			report_time.setTextColor(Constants.g_setting.nTextPageColor);
			report_content.setText(testimonials.get(position).getContent());
			report_content.setTextColor(Constants.g_setting.nTextPageColor);
			return convertView;
		}
	}
}
