/*
 * Lists news items from the parsed remote content; each row shows a title, a reformatted date and
 * body text, plus a link image that opens the item's link. initData checks connectivity, fetches
 * the content on the calling thread and attaches MyAdapter, which reads the activity's news field.
 * setListener installs an item-selected listener that wires a row's link image. MyAdapter.getView
 * invokes that listener for every row it draws, so it relies on setListener having run first,
 * which onCreate ensures before the list is laid out.
 */
package com.zentezo.ui.about;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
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

import com.zentezo.bean.Content;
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

public class News extends BasicUI{
		
	private Button aboutBtn;	
	private ListView newsList;
	private HttpConnectionUtil conn;
	private Content content;
	private List<Map<String, String>> listInfo;

	/**
	 * Items of the fetched content; stays null when offline or when content is null, and the
	 * adapter treats null as an empty list.
	 */
	private List<com.zentezo.bean.News> news;	
	private XmlPareser xmlParser;
	private ImageView linkImage;
	private TextView txt_header;
	private ImageView title_image;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setFullScreen();
		setContentView(R.layout.news);
		initViews();
		initData();		
		setListener();
		
	}

	@Override
	public void initData() {
		// When offline, the message is shown and no adapter is set, so the list stays empty.
		if (checkInternetConnection() == false){
			showMessage("The Internet connection appears to be offline.");
		}else{		
		reFreshFavourtyButton(favourityCount);
		conn = new HttpConnectionUtil();
		xmlParser = new XmlPareser(conn);
		try {
			content = xmlParser.getContent();
			if (content != null) {
				news = content.getNews();
			}
		} catch (IOException e) {
			// Fetch and parse failures report the same offline message and return before an
			// adapter is attached.
			showMessage("The Internet connection appears to be offline.");
			return;
		} catch (XmlPullParserException e) {
			showMessage("The Internet connection appears to be offline.");
			return;
		}
		listInfo = new ArrayList<Map<String,String>>();
		// The adapter reads this activity's news field rather than its constructor arguments, so
		// news must already be set here.
		MyAdapter adapter = new MyAdapter(this, listInfo, R.layout.news_items);
		newsList.setAdapter(adapter);
		}
	}
	
	/**
	 * Splits on "/" if the string contains one, else on "-". A first part longer than two
	 * characters is taken as the year and the parts are reversed, so YYYY-MM-DD becomes
	 * DD/MM/YYYY; otherwise the order is kept and only the separator becomes "/". Fewer than three
	 * parts throws ArrayIndexOutOfBoundsException.
	 */
	public String getFormattedDate(String strDate){
		String strExpr = "-";
		if(strDate.contains("/")){
			strExpr = "/";
		}
		String[] strYearMonthDay = strDate.split(strExpr);
		String formattedDate = "";
		if(strYearMonthDay[0].length()>2){
			formattedDate = strYearMonthDay[2] + "/" + strYearMonthDay[1] + "/" + strYearMonthDay[0];
		}else{
			formattedDate = strYearMonthDay[0] + "/" + strYearMonthDay[1] + "/" + strYearMonthDay[2];

		}
		return formattedDate;
		
	}
	@Override
	public void initViews() {
		newsList = (ListView) findViewById(R.id.news_list);		
		aboutBtn = (Button) findViewById(R.id.about_btn);
		txt_header = (TextView) findViewById(R.id.textView1);	
		title_image = (ImageView) findViewById(R.id.title_image);
		
		if (Constants.g_setting != null) {
			if (Constants.g_setting.arrayImages != null) {
				aboutBtn.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[55]));
				txt_header.setTextColor(Constants.g_setting.nHeaderTextColor);
				title_image.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[44]));
			}
		}
		
	}

	@Override
	public void setListener() {
		aboutBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					News.this.onBackPressed();
			}
		});
		
	newsList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Depends on the news_items row structure: the row's third child is a LinearLayout
			// whose first child is the link image.
			LinearLayout li = (LinearLayout) ((LinearLayout) view).getChildAt(2);
			linkImage = (ImageView) li.getChildAt(0);
			// Gives the row's link image a click listener that opens the link of this row.
			final int pos = position;
			linkImage.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {
					// pos is captured per row, so a tap opens that row's link with ACTION_VIEW and
					// the system picks the handler.
					String linkStr = news.get(pos).getLink(); 
					Uri uri = Uri.parse(linkStr);							
							
					Intent linkIntent = new Intent(Intent.ACTION_VIEW, uri);
					News.this.startActivity(linkIntent);
				}
				
			});
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	});
			
	}

	class MyAdapter extends BaseAdapter {
		public MyAdapter(News activity,
				List<Map<String, String>> listInfo, int newsItems) {
		}		
		@Override
		public int getCount() {
			// A null news list, after an offline or failed fetch, yields no rows.
			return news == null ? 0 : news.size();
		}

		@Override
		public Object getItem(int position) {
			return news.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
			
			// Rows are recycled: a new one is inflated only when the list offers none, and every
			// field is rewritten below, so a reused row shows no stale text.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.news_items, null);
			}
			TextView titleTxt =  (TextView) convertView.findViewById(R.id.news_title_txt);
			TextView dateTxt = (TextView) convertView.findViewById(R.id.news_date_txt);				
			TextView contentTxt = (TextView) convertView.findViewById(R.id.news_content_txt);
				
			titleTxt.setText(news.get(position).getTitle());
			titleTxt.setTextColor(Constants.g_setting.nTextPageColor);
			// The raw date goes through getFormattedDate, so a date with fewer than three parts
			// throws here while the row is drawn.
			dateTxt.setText(getFormattedDate(news.get(position).getDate()));
			dateTxt.setTextColor(Constants.g_setting.nTextPageColor);
			contentTxt.setText(news.get(position).getContent());
			contentTxt.setTextColor(Constants.g_setting.nTextPageColor);
			// Wires the row's link image as a selection does, since a touch screen selects no row.
			newsList.getOnItemSelectedListener().onItemSelected(newsList, convertView, position, position);
			return convertView;
		}
		
	}
}
