/*
 * Collects a first name, surname, phone, optional email and a viewing date. It hands them as a
 * UserInfo to MailToFriends, together with the Item that arrived in this screen's intent. One
 * click listener serves the back, submit and date-icon views. The date picker writes its choice
 * into requestYear, requestMonth and requestDay, and closing the picker copies those fields into
 * dateView; validFields reads the same fields to reject days before today. initData must run
 * before any click, since it stores the incoming intent and seeds the date fields with today.
 */
package com.zentezo.ui.search;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentezo.bean.Item;
import com.zentezo.bean.UserInfo;
import com.zentezo.constants.Constants;
import com.zentezo.ui.basic.BasicUI;
import com.brivovo.main.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Perform Viewing Request
 * 
 */
public class ViewingRequest extends BasicUI {

	LinearLayout layout_header = null;
	TextView txt_title = null;
	private Button btnSubmit = null;
	private Button property_detials_but = null;
	TextView txt_promptmessage = null;
	TextView txt_firstname = null;
	private EditText first_name = null;
	TextView txt_surname = null;
	private EditText last_name = null;
	TextView txt_telephone = null;
	private EditText p_tel = null;
	TextView txt_email = null;
	private EditText email = null;
	private TextView txt_viewdate = null;
	private TextView dateView = null;
	/**
	 * Emails equal to this value skip the format check in validFields, which makes the email field
	 * optional.
	 */
	private static final String EXAMPLE_MAIL = "";

	private ImageView requestDateImage;

	/**
	 * The date chosen for the viewing, with the month zero-based as Calendar and DatePicker use
	 * it; validFields compares these fields, not the text in dateView.
	 */
	private int requestYear;
	private int requestMonth;
	private int requestDay;

	/**
	 * Kept from initData so the submit branch can forward the extraFloorplansEntity extra this
	 * screen arrived with.
	 */
	private Intent intent;

	OnClickListener property_detialsListener = new OnClickListener() {
		/**
		 * 
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v) {
			Intent intentMail = new Intent();
			switch (v.getId()) {
			case R.id.property_but:
				onBackPressed();
				break;
			case R.id.submit_Button:
				if (validFields()) {
					intentMail.setClass(ViewingRequest.this,
							MailToFriends.class);
					// The date goes in as its displayed text, so its form varies: the seeded value
					// is zero-padded dd/MM/yyyy, while a picked date is written without padding.
					UserInfo userInfo = new UserInfo(first_name.getText()
							.toString(), last_name.getText().toString(), p_tel
							.getText().toString(), email.getText().toString(),
							dateView.getText().toString());

					intentMail.putExtra("startEmailType",
							"startEmailByViewing");

					intentMail.putExtra("extraUserInfoEntity", userInfo);
					// Forwarded unchanged from the incoming intent; if the caller sent none, the
					// extra is null.
					intentMail.putExtra("extraFloorplansEntity",
							(Item) intent.getSerializableExtra("extraFloorplansEntity"));
					startActivity(intentMail);
				}
				break;
			case R.id.request_date_image:
				// The parent activity serves as the dialog's context, so this screen expects to
				// run inside a parent activity.
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						ViewingRequest.this.getParent(), dateSetListener,
						requestYear, requestMonth, requestDay);

				datePickerDialog.setOnDismissListener(new OnDismissListener() {
					/**
					 * 
					 * @see android.content.DialogInterface.OnDismissListener#onDismiss
					 *      (android.content.DialogInterface)
					 */
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Runs on every close, including cancel; since the fields change only in
						// onDateSet, a cancel rewrites the previous date. Month index 2 and day 5
						// show as 5/3/ followed by the year.
						dateView.setText(requestDay + "/" + (requestMonth + 1)
								+ "/" + requestYear);
					}
				});

				datePickerDialog.show();
				break;
			}
		}
	};

	/**
	 * Store the selected date
	 * 
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new OnDateSetListener() {
		/**
		 * 
		 * @see android.app.DatePickerDialog.OnDateSetListener#onDateSet(android
		 *      .widget.DatePicker, int, int, int)
		 */
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Only stores the values; the visible text is updated by the dismiss listener added
			// when the picker is shown.
			requestYear = year;
			requestMonth = monthOfYear;
			requestDay = dayOfMonth;
		}
	};

	/**
	 * 
	 * 
	 * @see com.zentezo.ui.basic.BasicUI#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_request);
		// initViews must run before initData and setListener, which use the views it looks up.
		initViews();
		initData();
		setListener();
	}

	@Override
	public void initViews() {
		layout_header = (LinearLayout) findViewById(R.id.layout_header);
		txt_title = (TextView) this.findViewById(R.id.txt_header);
		property_detials_but = (Button) this.findViewById(R.id.property_but);
		btnSubmit = (Button) this.findViewById(R.id.submit_Button);

		first_name = (EditText) this.findViewById(R.id.request_first_name);
		last_name = (EditText) this.findViewById(R.id.request_last_name);
		p_tel = (EditText) this.findViewById(R.id.request_p_tel);
		email = (EditText) this.findViewById(R.id.request_email);
		requestDateImage = (ImageView) this
				.findViewById(R.id.request_date_image);
		txt_firstname = (TextView) this.findViewById(R.id.txt_firstname);
		txt_surname = (TextView) this.findViewById(R.id.txt_surname);
		txt_telephone = (TextView) this.findViewById(R.id.txt_telephone);
		txt_email = (TextView) this.findViewById(R.id.txt_email);
		txt_promptmessage = (TextView) this.findViewById(R.id.txt_promptmessage);
		txt_viewdate = (TextView) this.findViewById(R.id.txt_viewdate);
		dateView = (TextView) this.findViewById(R.id.request_date);

		// Theme images and colours apply only when the global setting and its image array are
		// loaded.
		if (Constants.g_setting != null
				&& Constants.g_setting.arrayImages != null) {
			property_detials_but.setBackgroundDrawable(new BitmapDrawable(
					Constants.g_setting.arrayImages[55]));
			property_detials_but
					.setTextColor(Constants.g_setting.nHeaderTextColor);
			txt_title.setTextColor(Constants.g_setting.nHeaderTextColor);
			txt_firstname.setTextColor(Constants.g_setting.nTextPageColor);
			txt_surname.setTextColor(Constants.g_setting.nTextPageColor);
			txt_telephone.setTextColor(Constants.g_setting.nTextPageColor);
			txt_email.setTextColor(Constants.g_setting.nTextPageColor);
			txt_promptmessage
					.setTextColor(Constants.g_setting.nTextPageColor);
			txt_viewdate.setTextColor(Constants.g_setting.nTextPageColor);
			dateView.setTextColor(Constants.g_setting.nTextPageColor);
			first_name.setTextColor(Constants.g_setting.nTextPageColor);
			last_name.setTextColor(Constants.g_setting.nTextPageColor);
			p_tel.setTextColor(Constants.g_setting.nTextPageColor);
			email.setTextColor(Constants.g_setting.nTextPageColor);

			layout_header.setBackgroundDrawable(new BitmapDrawable(
					Constants.g_setting.arrayImages[44]));
			btnSubmit.setBackgroundDrawable(new BitmapDrawable(
					Constants.g_setting.arrayImages[33]));
		}
	}

	@Override
	public void setListener() {
		property_detials_but.setOnClickListener(property_detialsListener);
		btnSubmit.setOnClickListener(property_detialsListener);
		requestDateImage.setOnClickListener(property_detialsListener);

		// set default message if you did not fill in the information
		email.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					if ("".equals(email.getText().toString())) {
						email.setText("");
					}
				} else if (!hasFocus) {
					if ("".equals(email.getText().toString())
							|| email.getText().toString() == null) {
						email.setText("");

					}
				}
			}
		});
	}

	/**
	 * Initialize data
	 * 
	 */
	@Override
	public void initData() {
		intent = getIntent();
		email.setText("");
		reFreshFavourtyButton(favourityCount);
		Date date = new Date();
		// Seeds the shown date as today in zero-padded day/month/year form; the fields below hold
		// the same date for the picker and the check.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		dateView.setText(sdf.format(date));

		Calendar rightNow = Calendar.getInstance();
		requestYear = rightNow.get(Calendar.YEAR);
		requestMonth = rightNow.get(Calendar.MONTH);
		requestDay = rightNow.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Valid the fields
	 * 
	 * @return true if all fields are valid
	 */
	public boolean validFields() {
		boolean valid = false;
		// First name, surname and telephone are required; any empty one stops validation with a
		// single message.
		if ("".equals(first_name.getText().toString())
				|| first_name.getText().toString() == null
				|| "".equals(last_name.getText().toString())
				|| last_name.getText().toString() == null
				|| "".equals(p_tel.getText().toString())
				|| p_tel.getText().toString() == null) {
			showMessage("Please fill in all mandatory fields");
		} else {
			String emailval = email.getText().toString();
			String emailParts[] = emailval.split("@");
			boolean hasDot = emailval.contains(".");
			if (emailval != null
					&& !emailval.equals(EXAMPLE_MAIL)
					&& (emailParts == null || emailParts.length != 2 || hasDot == false
							|| emailval == null || emailval.equals(EXAMPLE_MAIL))) {
				showMessage("", "Invalid Email Address");
			} else {
				// The date selected by the user should be in the future. A year counts as 12 months
				// of 31 days, so a later date always ranks higher.
				Calendar rightNow = Calendar.getInstance();
				// Month index 0 day 31 encodes as 31 and month index 1 day 1 as 32, so the order
				// holds. The last day of a year adds 11*31+31=372, which still ranks below the
				// next year's first day at 372+1.
				int currentDateInt = (rightNow.get(Calendar.YEAR) * 372
						+ rightNow.get(Calendar.MONTH) * 31 + rightNow
							.get(Calendar.DAY_OF_MONTH));
				int selectDateInt = (requestYear * 372 + requestMonth * 31 + requestDay);

				// The test is strict, so today's date is accepted and only earlier days are
				// refused.
				if (currentDateInt > selectDateInt) {
					showMessage("",
							"Please enter a Viewing Date that's in the future");
				} else {
					valid = true;
				}
			}
		}
		// Each failure path has already shown its own dialog, so the caller acts only on true.
		return valid;
	}
}
