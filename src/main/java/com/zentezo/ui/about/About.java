/*
 * Shows the about-us text taken from the parsed remote content. It offers a feedback button that
 * opens the mail screen, and a back button that is visible only when AdditionalInfo opened this
 * screen. onCreate sets the layout, then runs initViews, initData and setListener in that order.
 * initData fetches and parses the content on the calling thread before the text is shown.
 */
package com.zentezo.ui.about;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentezo.bean.Content;
import com.zentezo.constants.Constants;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.ui.search.MailToFriends;
import com.zentezo.xmlparser.XmlPareser;
import com.brivovo.main.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class About extends BasicUI {

	private Button aboutBtn;
	private Button feedbackBtn;
	private TextView aboutusTxt;
	private TextView txt_header;
	private ImageView title_image;

	private HttpConnectionUtil conn;
	private XmlPareser xmlParser;

	private Content content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setFullScreen();
		setContentView(R.layout.about);

		// Views are looked up first because initData writes into aboutusTxt and setListener
		// attaches to the buttons; running those before initViews would dereference null fields.
		initViews();
		initData();
		setListener();
	}

	@Override
	public void initData() {

		reFreshFavourtyButton(favourityCount);
		conn = new HttpConnectionUtil();
		xmlParser = new XmlPareser(conn);
		// The content is fetched and parsed on the calling thread; an IOException or parse error
		// is only printed, leaving content null.
		try {
			content = xmlParser.getContent();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		String info;
		// A null content, whether from a failed fetch or from the parser returning none, falls
		// back to the fixed placeholder text.
		if (content != null) {
			info = content.getAboutUs();
		} else {
			info = "nothing to show";
		}
		aboutusTxt.setText(info);

	}

	@Override
	public void initViews() {
		aboutBtn = (Button) findViewById(R.id.about_btn);
		feedbackBtn = (Button) findViewById(R.id.feedback_btn);
		aboutusTxt = (TextView) findViewById(R.id.about_us_txt);
		txt_header = (TextView) findViewById(R.id.txt_header);
		title_image = (ImageView) findViewById(R.id.title_image);

		// Skin images and colours are applied only when both the shared settings and their image
		// array exist; otherwise the layout's own look stays.
		if (Constants.g_setting != null) {
			if (Constants.g_setting.arrayImages != null) {
				aboutBtn.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[55]));
				aboutBtn.setTextColor(Constants.g_setting.nHeaderTextColor);
				feedbackBtn.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[58]));
				feedbackBtn.setTextColor(Constants.g_setting.nHeaderTextColor);
				txt_header.setTextColor(Constants.g_setting.nHeaderTextColor);
				aboutusTxt.setTextColor(Constants.g_setting.nTextPageColor);
				title_image.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[44]));
			}
		}

		// flag_back is the static flag that AdditionalInfo sets to true in its about-us branch;
		// only then is the back button shown and clickable.
		if (AdditionalInfo.flag_back) {
			aboutBtn.setVisibility(View.VISIBLE);
			aboutBtn.setEnabled(true);
		} else if (!AdditionalInfo.flag_back) {
			aboutBtn.setVisibility(View.INVISIBLE);
			aboutBtn.setEnabled(false);
		}

	}

	@Override
	public void setListener() {
		aboutBtn.setOnClickListener(click);
		feedbackBtn.setOnClickListener(click);
	}

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// intent stays null for the back button, so only the feedback branch reaches
			// startActivity.
			Intent intent = null;
			switch (v.getId()) {
			case R.id.about_btn:
				About.this.onBackPressed();
				break;
			case R.id.feedback_btn:
				// Feedback opens MailToFriends with a caller tag, the recipient from Constants.TO
				// and a fixed subject.
				intent = new Intent(About.this, MailToFriends.class);
				intent.putExtra("startEmailType", "startEmailByAbout");
				intent.putExtra("To", Constants.TO);
				intent.putExtra("Subject", "Android Feedback");
				break;
			}
			if (intent != null) {

				About.this.startActivity(intent);
			}
		}
	};

}
