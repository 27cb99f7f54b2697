/*
 * Composes an email about a property, an office, a viewing request or a saved draft, then either
 * hands it to an external mail app or stores it as a draft. onCreate binds the views, fills them
 * in initData according to the "startEmailType" intent extra, starts saveThread to write any
 * screenshot to external storage as photo.jpg, and then wires the buttons. Send reads the fields
 * through getMailData, joins saveThread so the attachment is written, launches an ACTION_SEND
 * chooser and finishes. Cancel opens a dialog that closes itself, discards the mail, or saves the
 * fields through Dao: an insert when mailId is -1, an update of the loaded draft otherwise.
 */
package com.zentezo.ui.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentezo.bean.Item;
import com.zentezo.bean.Mail;
import com.zentezo.bean.Office;
import com.zentezo.bean.UserInfo;
import com.zentezo.constants.Constants;
import com.zentezo.db.Dao;
import com.zentezo.ui.basic.BasicUI;
import com.brivovo.main.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class MailToFriends extends BasicUI {

	private String imageUrl;
	/**
	 * These four fields are filled by getMailData from the edit texts and read by both the send
	 * handler and saveMail, so each of those calls getMailData first.
	 */
	private String strEmailReciver;
	private String strEmailCcBcc;
	private String strEmailSubject;
	private String strEmailBody;
	private String toAddress;
	private String subject;
	private Mail mail;
	private Button cancelButton = null;
	private Button sendButton = null;
	private TextView toText = null;
	private TextView cc_bcc_text = null;
	private TextView bcc_text_view = null;
	private EditText bcc_edit_text = null;
	private TextView subject_textview = null;
	private EditText hello_text = null;
	private EditText mailContentEditText = null;
	private EditText toEditText = null;
	private EditText ccBccEditText = null;
	private EditText subjectEditText = null;
	private ImageView header_image;
	private TextView txt_header;
	private Button cancleDialog = null;

	private Button deleteDraft = null;
	private Button saveDraft = null;
	private UserInfo userInfo;
	private Office ouroffice;
	/**
	 * Id passed to showDialog and matched in onCreateDialog and dismissDialog.
	 */
	private final int CUSTOM_DIALOG = 5;
	private EditText mailContentTitleEditText;
	/**
	 * Set in initData before saveThread starts, so the thread sees the screenshot or null.
	 */
	private Bitmap bmpToSend;
	/**
	 * Written by saveThread and read by the send handler only after saveThread.join().
	 */
	private File fileToSend;
	private String firstName;
	private String lastName;
	private String startType;
	/**
	 * -1 marks a new mail; a draft opened from the saved list stores its parsed id here, so
	 * saveMail updates that row instead of inserting.
	 */
	private int mailId = -1;
	private ImageView mailPhoto;
	private Item itemSelected;
	private ItemDetails m_itemDetails = null;
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_to_friends);

		initViews();
		initData();
		// Started after initData because initData is what sets bmpToSend.
		saveThread.start();
		setListener();
	}

	@Override
	public void initViews() {
		toText = (TextView) findViewById(R.id.To_TextView);
		cc_bcc_text = (TextView) findViewById(R.id.Cc_Bcc_TextView);

		bcc_text_view = (TextView) findViewById(R.id.Bcc_TextView);
		bcc_edit_text = (EditText) findViewById(R.id.Bcc_EditText);

		subject_textview = (TextView) findViewById(R.id.Subject_TextView);
		hello_text = (EditText) findViewById(R.id.hollow_text);

		toEditText = (EditText) findViewById(R.id.To_EditText);
		ccBccEditText = (EditText) findViewById(R.id.Cc_Bcc_EditText);
		subjectEditText = (EditText) findViewById(R.id.Subject_EditText);

		mailContentEditText = (EditText) findViewById(R.id.content_text);
		mailContentTitleEditText = (EditText) findViewById(R.id.content_title_text);
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		sendButton = (Button) findViewById(R.id.Send_btn);

		cancleDialog = (Button) findViewById(R.id.canceldialog);

		header_image = (ImageView) findViewById(R.id.result_image);
		txt_header = (TextView) findViewById(R.id.txt_title);
		
		mailPhoto = (ImageView)findViewById(R.id.content_photo);
		
		toEditText.requestFocus();// 在第一个EditText中取得焦点
		
		// Theme images and colours are applied only once the global settings hold loaded images;
		// otherwise the layout's own styling stays.
		if (Constants.g_setting != null && Constants.g_setting.arrayImages != null) {
			cancelButton.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[58]));
			sendButton.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[58]));
			cancelButton.setTextColor(Constants.g_setting.nHeaderTextColor);
			sendButton.setTextColor(Constants.g_setting.nHeaderTextColor);
			header_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[44]));
			txt_header.setTextColor(Constants.g_setting.nHeaderTextColor);
			cc_bcc_text.setTextColor(Constants.g_setting.nTextPageColor);
			bcc_text_view.setTextColor(Constants.g_setting.nTextPageColor);
			bcc_edit_text.setTextColor(Constants.g_setting.nTextPageColor);
			toEditText.setTextColor(Constants.g_setting.nTextPageColor);
			ccBccEditText.setTextColor(Constants.g_setting.nTextPageColor);
			subjectEditText.setTextColor(Constants.g_setting.nTextPageColor);
			mailContentEditText.setTextColor(Constants.g_setting.nTextPageColor);
			mailContentTitleEditText.setTextColor(Constants.g_setting.nTextPageColor);
		}
	}
	
	// Writes the screenshot to external storage so it can be attached
	private Thread saveThread = new Thread(){
		// Runs off the UI thread; fileToSend stays null when there is no screenshot or the write
		// fails.
		public void run(){
			if(bmpToSend != null){
				fileToSend = saveMyBitmap(bmpToSend);
			}
			
		}
	};

	@Override
	public void setListener() {
		cancelButton.setOnClickListener(buttonClickListener);
		sendButton.setOnClickListener(buttonClickListener);
	}

	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.cancel_btn:
				showDialog(CUSTOM_DIALOG);
				
				break;
			case R.id.Send_btn: {

				getMailData();
				// the screenshot has to be written before it can be attached
				try {
					// Blocks until the screenshot write ends; if interrupted, sending goes ahead
					// and fileToSend may still be null, so nothing is attached.
					saveThread.join();
				} catch (InterruptedException e) {
				}
				Intent mEmailIntent = new Intent(android.content.Intent.ACTION_SEND);
				if(fileToSend != null){
					// Attaches the fixed photo.jpg path that saveMyBitmap writes to, not
					// fileToSend itself.
					mEmailIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/photo.jpg")));
				}
				// The message/rfc822 type limits the chooser to apps that handle email.
				mEmailIntent.setType("message/rfc822");
				// Each address field carries the raw field text as a single array entry, so a
				// comma-separated list is passed as one string.
				mEmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { strEmailReciver });
				mEmailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] { strEmailCcBcc });
				mEmailIntent.putExtra(android.content.Intent.EXTRA_BCC, new String[] { strEmailCcBcc });
				mEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, strEmailSubject);
				mEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT, strEmailBody);
				startActivity(Intent.createChooser(mEmailIntent,
						getResources().getString(R.string.str_message)));
				// The composer closes as soon as the chooser opens; nothing is saved as a draft on
				// this path.
				finish();
				break;
			}

			}
		}

	};

	/**
	 * onCreate has already filled the fields from the launching intent; a resume keeps what the
	 * user has typed since.
	 */
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds the mail subject.
	 * @param isRent
	 * @return
	 */
	private String getSubject(boolean isRent) {
		// Example: with app_name "Homes" the result is "Found this property on the Homes Android
		// App".
		String subjectStart = "Found this property on the ";
		String subjectMid = "";
		String subjectEnd = " Android App";
		return subjectStart + subjectMid + getString(R.string.app_name)
				+ subjectEnd;
	}

	@Override
	public void initData() {
		m_itemDetails = Constants.itemDetails;
		Intent intent = getIntent();
		startType = intent.getStringExtra("startEmailType");
		StringBuffer contentText = new StringBuffer();
		StringBuffer contentTitleText = null;
		// With no "startEmailType" extra, every field keeps its layout default.
		if(startType != null){
			if (startType.equals("startVByItemDetails")) {
				contentTitleText = new StringBuffer();
				contentTitleText.append("\n" + Constants.getHI_FRIENDS(this) + "\n\n");
				bmpToSend = ItemDetails.myScreenshot;
				// On this path the item is read before the shared item block below, which is why
				// that block runs here and contentTitleText is non-null when it appends.
				itemSelected = (Item) intent.getSerializableExtra("extraFloorplansEntity");

			} else if (startType.equals("startEmailByAbout")) {
				Bundle mBundle = getIntent().getExtras();
				toAddress = mBundle.getString("To");
				subject = mBundle.getString("Subject");
				toEditText.setText(toAddress);
				subjectEditText.setText(subject);
			}else if (startType.equals("startEmailByViewing")) { //发送预约邀请
				userInfo = (UserInfo) intent.getSerializableExtra("extraUserInfoEntity");
			} else if (startType.equals("startEmailByOfficeDetails")) {
				ouroffice = (Office) getIntent().getSerializableExtra(
						"extraEmailAddress");
				toAddress = ouroffice.getEmail();
				toEditText.setText(toAddress);
				subjectEditText.setText("Android Feedback");
				contentText.append("\nHello\n\n");
				contentText.append("Sent from my android");
			}else if(startType.equals(Constants.START_EMAIL_TYPE_SAVED_MAILLSIT)){
				// Fills the fields from the stored draft; the body is not overwritten later
				// because of the check before the final setText.
				Mail mailExtra = (Mail)intent.getSerializableExtra(Constants.EXTRA_ENTITY_MAIL);
				toEditText.setText(mailExtra.getTARGET_MAIL());
				ccBccEditText.setText(mailExtra.getCC());
				mailContentEditText.setText(mailExtra.getBODY());
				subjectEditText.setText(mailExtra.getSUBJECT());
				// get_ID is parsed as an int, so a non-numeric id throws NumberFormatException
				// here.
				mailId = Integer.parseInt(mailExtra.get_ID());
			}
			
			if(!startType.equals(Constants.START_EMAIL_TYPE_SAVED_MAILLSIT)){
				if(itemSelected != null){
					String strAddress = itemSelected.getStreetAddress();
					contentTitleText.append(strAddress + "\n\n");
					contentTitleText.append(itemSelected.getCUR()
							+ Constants.getPriceNeeded(itemSelected,
									itemSelected.getPR(),
									Constants.isRent(itemSelected)) + "\n\n");
					
					// Example: age "New", BD "3", style "Detached" gives "New, 3 Bedrooms,
					// Detached"; an empty age gives "3 Bedrooms, Detached"; BD "0" drops the
					// bedroom part; style "LAND" gives just "Land".
					String strSummary = "";
					if(itemSelected.getProperty_style().equals("LAND")){
						strSummary = "Land";
					}else{
						if(!itemSelected.getProperty_age().equals("")){
							strSummary = (strSummary + itemSelected.getProperty_age());
						}
						if(!itemSelected.getBD().equals("0")){
							strSummary += ((strSummary.equals("") ? "" : ", ") + itemSelected.getBD() + " Bedrooms");
						}
						if(!itemSelected.getProperty_style().equals("")){
							strSummary += ((strSummary.equals("") ? "" : ", ") + itemSelected.getProperty_style());
						}
					}
					contentText.append(strSummary + "\n\n");
					
					// Html.fromHtml turns the HTML description into plain text, and replaceAll
					// then removes any literal "<br/>" left in that text.
					String strDescription = Html.fromHtml(itemSelected.getDS()).toString();
					contentText.append(strDescription.replaceAll("<br/>", " ") + "\n\n");
					contentText.append("Have you tried the "
							+ Constants.g_setting.strAppName
							+ " Agents Android App? Free to download at the Google Market store, just search "
							+ Constants.g_setting.strAppName + " Agents.\n\n");
					
					// OurOffice Emailaddress
					if(!startType.equals("startVByItemDetails")){
						toEditText
						.setText(Constants.getEmailAddressByOffice(itemSelected.getOffice(), this));
					}
					subjectEditText.setText(getSubject(Constants.isRent(itemSelected)));
				}
			}
			
			// Viewing request: the body lists the property and the user's contact details, and the
			// mail goes to the item's office address.
			if(userInfo != null){
				firstName = userInfo.getFirstName();
				lastName = userInfo.getLastName();
				
				itemSelected = (Item) intent.getSerializableExtra("extraFloorplansEntity");
				contentText.append("Property for " + (Constants.isRent(itemSelected)?"Rent":"Sale") + "\n");
				// Town and short postcode are appended only when non-empty and not already in the
				// address, e.g. "1 High St" with "Town" and "AB1" becomes "1 High St, Town, AB1".
				String strAddress = itemSelected.getA3();
				if (!itemSelected.getTN().equals("")
						&& !strAddress.contains(itemSelected.getTN())) {
					strAddress += ", " + itemSelected.getTN();
				}
				if (!itemSelected.getPC_Short().equals("")
						&& !strAddress.contains(itemSelected.getPC_Short())) {
					strAddress += ", " + itemSelected.getPC_Short();
				}
				contentText.append("Property Address: " + strAddress + "\n");

				String priceStr = itemSelected.getPR();
				// The price line is skipped when the item has no price string.
				if (priceStr != null) {
					contentText.append("Price: " + itemSelected.getCUR()
							+ Constants.getPriceNeeded(itemSelected,
									itemSelected.getPR(),
									Constants.isRent(itemSelected)) + "\n\n");
				}
				// OurOffice Emailaddress
				toEditText
				.setText(Constants.getEmailAddressByOffice(itemSelected.getOffice(), this));
				subjectEditText.setText("Viewing request from android app");
				
				// Clearing this keeps the item block above from running on any later initData call,
				// where contentTitleText would be null.
				itemSelected = null;
				contentText.append("First Name: " + firstName + "\n");
				contentText.append("Surame: " + lastName + "\n");
				contentText.append("Telephone: "
						+ userInfo.getPrimaryTelephone() + "\n");
				contentText
						.append("Email Address: " + userInfo.getEmailAddress()
								+ "\n");
				contentText.append("Viewing Date: "
						+ userInfo.getViewingDate() + "\n\n\n");
			}
			
			if(bmpToSend != null){
				mailPhoto.setImageBitmap(bmpToSend);
			}
			// Only the item-details path creates the title text, so the title field is left
			// untouched for other start types.
			if(contentTitleText != null){
				mailContentTitleEditText.setText(contentTitleText.toString());
			}
			// a draft keeps the body set from it above
			if(!startType.equals(Constants.START_EMAIL_TYPE_SAVED_MAILLSIT)){
				mailContentEditText.setText(contentText.toString());
			}
		}
	}
	
	/**
	 * Scans the directory and returns the last regular file whose path ends in "photo.jpg", or
	 * null if none matches.
	 */
	private File getPhotoFile(File home){
		File fileReturn = null;
		String[] files = home.list();
		File tmpFile = null;
		for(int i = 0; i < files.length; i++){
			tmpFile = new File(home.getAbsolutePath() + "/"+files[i]);
			if(tmpFile.isFile() && tmpFile.getAbsolutePath().endsWith("photo.jpg")){
				fileReturn = tmpFile.getAbsoluteFile();
			}
		}
		return fileReturn;
	}
	
	/**
	 * The JPEG is written at quality 100 and overwrites the same photo.jpg each time. The result
	 * is looked up from the directory afterwards, so it is null if storage is not mounted or the
	 * write failed or left no file.
	 */
	private File saveMyBitmap(Bitmap bmp){
		File f = null;
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)){
		FileOutputStream fOut = null;
		try {
			// Compresses into memory first so the file is written in one call.
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
			byte[]array = os.toByteArray();
			fOut = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/photo.jpg");
			fOut.write(array);
			fOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally{
			// Runs on the early return too, so the stream is closed even when compress or write
			// throws.
			if(fOut != null){
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		f = getPhotoFile(Environment.getExternalStorageDirectory());
		}
		
		return f;
	}
	
	/**
	 * The null checks guard against empty text; an empty field yields "" either way.
	 */
	private void getMailData(){
		strEmailReciver = toEditText.getText().toString();
		if (strEmailReciver == null) {
			strEmailReciver = "";
		}
		strEmailCcBcc = ccBccEditText.getText().toString();
		if (strEmailCcBcc == null) {
			strEmailCcBcc = "";
		}
		strEmailSubject = subjectEditText.getText().toString();
		if (strEmailSubject == null) {
			strEmailSubject = "";
		}
		// The title is prepended with no separator; the generated title ends in "\n\n", so the
		// body then starts on its own paragraph, e.g. "\nHi\n\n1 High St\n\n£200\n\n" + body.
		if (!"".equals(mailContentTitleEditText.getText().toString())) {
			strEmailBody = (mailContentTitleEditText.getText().toString())
					+ (mailContentEditText.getText().toString());
		} else {
			strEmailBody = mailContentEditText.getText().toString();
		}
		if (strEmailBody == null) {
			strEmailBody = "";
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Android calls this only the first time each id is shown and reuses the returned dialog
		// on later showDialog calls.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case CUSTOM_DIALOG:
			addingList(CUSTOM_DIALOG, builder);
			break;

		default:
			break;
		}
		AlertDialog dialog = builder.create();
		Window mWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		// Applies the fixed position and size from setAttributes to the dialog window.
		setAttributes(lp);
		return dialog;
	}

	private void addingList(int id, AlertDialog.Builder builder) {
		LayoutInflater inflater = getLayoutInflater();
		// The cancel_dialog layout supplies the three buttons looked up below.
		View layout = inflater.inflate(R.layout.cancel_dialog,
				(ViewGroup) findViewById(R.id.dialog));

		cancleDialog = (Button) layout.findViewById(R.id.canceldialog);
		cancleDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog and leaves the composer open with its contents.
				dismissDialog(CUSTOM_DIALOG);
			}
		});

		deleteDraft = (Button) layout.findViewById(R.id.delete_draft);
		deleteDraft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discards the mail: finishes without saving.
				finish();
			}
		});

		saveDraft = (Button) layout.findViewById(R.id.save_draft);
		saveDraft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the current fields, then shows a confirmation whose Ok button closes the
				// composer.
				dismissDialog(CUSTOM_DIALOG);
				saveMail();
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						MailToFriends.this);
				dialog.setMessage("save success!");
				dialog.setNegativeButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								MailToFriends.this.finish();
							}
						});
				dialog.show();
			}

		});
		builder.setView(layout);
	}

	private void saveMail() {
		// Refreshes the str fields from the views so the stored row matches what is on screen.
		getMailData();
		// save mail
		mail = new Mail();
		Dao dao = new Dao(this);
		dao.open();
		mail.setTARGET_MAIL(strEmailReciver);
		mail.setCC(strEmailCcBcc);
		// The single Cc/Bcc field is stored as both CC and BCC, matching what the send intent
		// does.
		mail.setBCC(strEmailCcBcc);
		mail.setSUBJECT(strEmailSubject);
		mail.setBODY(strEmailBody);
		Date date = new Date();
		// The save time is stored as a device-locale string, not a timestamp.
		String saveDate = date.toLocaleString();
		mail.setSAVE_DATE(saveDate);
		if(mailId == -1){
			dao.newEmail(mail);
		}else{
			mail.set_ID(mailId+"");
			dao.modifyEmail(mail);
		}
		// Dao is opened and closed within this call, so no database handle outlives it.
		dao.close();
	}

	private void setAttributes(WindowManager.LayoutParams lp) {
		// Fixed pixel values: the window is placed 160 down from its default position and sized
		// 300 wide by 500 high whatever the screen size.
		lp.x = 0;
		lp.y = 160;
		lp.height = 500;
		lp.width = 300;
	}

}
