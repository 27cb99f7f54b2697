/*
 * Collects a person's name, phone, email and message about a property passed in the launching
 * intent, checks them, and hands a prefilled email to the system chooser. onCreate looks up the
 * views and applies the theme, then reads the property from the "extraFloorplansEntity" extra, and
 * then wires the buttons. The submit button runs onSubmit. It validates the fields and picks the
 * recipient by matching the property's office against branch names in Constants.branchlist,
 * falling back to Constants.TO. It then builds a plain-text body, launches the chooser and closes
 * the screen.
 */
package com.zentezo.ui.search;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentezo.bean.Item;
import com.zentezo.constants.Constants;
import com.zentezo.ui.basic.BasicUI;
import com.brivovo.main.R;

/**
 * Email the agent
 * @category UI
 *
 */
public class EmailAgentView extends BasicUI{
		// Send Button
		public Button btnSubmit;
		// return button
		public Button btnBack;

		// first Name
		public EditText editFirstName;
		// surname
		public EditText editSurname;
		// telephone
		public EditText editTelephone;
		// email
		public EditText editEmail;
		// message
		public EditText editMessage;
		
		// current property
		public Item itemSelected;
		
		/**
		 * These labels are only looked up so they can be recoloured from the theme; they hold no
		 * data.
		 */
		LinearLayout layout_header			= null;
		TextView  txt_title       			= null;
		TextView txt_firstname 				= null;
		TextView txt_surname 				= null;
		TextView txt_telephone 				= null;
		TextView txt_email 					= null;
		TextView txt_message 				= null;

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        super.setFullScreen();
	        setContentView(R.layout.email_agent_view);
	        
	        initViews();
	        initData();
	        setListener();
	        
	    }
	    
	    /**
		 * initial data
		 */
		@Override
	    public void initData() {
			// This is null when the extra is absent; onSubmit checks for that only after the field
			// validation passes.
			itemSelected = (Item)getIntent().getSerializableExtra("extraFloorplansEntity");
		}
		
		/**
		 * view init
		 */
		@Override
		public void initViews() {
        	btnSubmit = (Button)findViewById(R.id.submit_Button);
        	btnBack = (Button)findViewById(R.id.btn_back);
        	
        	layout_header = (LinearLayout)findViewById(R.id.layout_header);
    		txt_title = (TextView)findViewById(R.id.txt_title);
    		txt_firstname = (TextView)findViewById(R.id.txt_firstname); 
    		txt_surname = (TextView)findViewById(R.id.txt_surname); 
    		txt_telephone = (TextView)findViewById(R.id.txt_telephone); 
    		txt_email = (TextView)findViewById(R.id.txt_email); 
    		txt_message = (TextView)findViewById(R.id.TextView05);
    		
        	editFirstName = (EditText)findViewById(R.id.request_first_name);
        	editSurname = (EditText)findViewById(R.id.request_last_name);
        	editTelephone = (EditText)findViewById(R.id.request_p_tel);
        	editEmail = (EditText)findViewById(R.id.request_email);
        	editMessage = (EditText)findViewById(R.id.edit_message);
        	
        	// Theming is applied only when the global setting and its image array both exist;
        	// otherwise the layout defaults stay.
        	if(Constants.g_setting != null && Constants.g_setting.arrayImages != null){
    			btnBack.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[55]));
    			btnBack.setTextColor(Constants.g_setting.nHeaderTextColor);
    			
    			txt_title.setTextColor(Constants.g_setting.nHeaderTextColor);
    			txt_firstname.setTextColor(Constants.g_setting.nTextPageColor);
    			txt_surname.setTextColor(Constants.g_setting.nTextPageColor);
    			txt_telephone.setTextColor(Constants.g_setting.nTextPageColor);
    			txt_email.setTextColor(Constants.g_setting.nTextPageColor);
    			txt_message.setTextColor(Constants.g_setting.nTextPageColor);
    			editFirstName.setTextColor(Constants.g_setting.nTextPageColor);
    			editSurname.setTextColor(Constants.g_setting.nTextPageColor);
    			editTelephone.setTextColor(Constants.g_setting.nTextPageColor);
    			editEmail.setTextColor(Constants.g_setting.nTextPageColor);
    			editMessage.setTextColor(Constants.g_setting.nTextPageColor);
    		    			
    			layout_header.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[44]));
    			btnSubmit.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[33]));
    		}

		}

		/**
		 * add click listener
		 */
		@Override
		public void setListener() {
			btnBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPressed();
					
				}
			});
			btnSubmit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onSubmit();
				}
			});
		}
		
		/**
		 * onSubmit Operation
		 */
		@SuppressWarnings("deprecation")
		public void onSubmit(){
			String strFirstName = editFirstName.getText().toString();
			String strSurname = editSurname.getText().toString();
			String strPhone = editTelephone.getText().toString();
			String strEmail = editEmail.getText().toString();
			
			// Checks run in order and only the first failure is shown. First name, surname and
			// telephone are required; the message is optional.
			if(strFirstName == null || strFirstName.length() < 1 ||
					strSurname == null || strSurname.length() < 1 ||
					strPhone == null || strPhone.length() < 1){
				showMessage("Please fill in all mandatory fields.");
			}else if(strPhone.length() < 10 || strPhone.length() > 15){
				showMessage("Invalid Telephone No");
			}else if(strEmail.indexOf("@") < 0 || strEmail.indexOf("@") + 1 == strEmail.length()){
				showMessage("Invalid Email Address");
			}else if(strEmail.indexOf(".") < 0){
				showMessage("Invalid Email Address");
			}else{
				

				// With no property there is nothing to describe, so the user is told and the
				// screen closes without sending.
				if(itemSelected == null){
					//Empty Property 
					Toast.makeText(EmailAgentView.this,
						"Empty Property",
						Toast.LENGTH_LONG)
						.show();
					onBackPressed();
					return;
				}
				
				Intent mEmailIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				// The message/rfc822 type restricts the chooser to apps that handle email.
				mEmailIntent.setType("message/rfc822");
				
				// This is the default recipient. It is replaced by the email of the first branch
				// whose name equals the property's office, and the loop stops at that match.
				String strEmailReceiver = Constants.TO;
				if(Constants.branchlist != null){
					for (int i = 0; i < Constants.branchlist.size(); i++) {
						if (Constants.branchlist.get(i).getname()
								.equals(itemSelected.getOffice())) {
							strEmailReceiver = Constants.branchlist.get(i).getemail();
							break;
						}
					}
				}
				
				mEmailIntent.putExtra(
						android.content.Intent.EXTRA_EMAIL,
						new String[] { strEmailReceiver });
				mEmailIntent.putExtra(
						android.content.Intent.EXTRA_CC,
						"");
				mEmailIntent.putExtra(
						android.content.Intent.EXTRA_BCC,
						"");
				mEmailIntent
						.putExtra(
								android.content.Intent.EXTRA_SUBJECT,
								"Property Information Request");
				
				String strEmailBody = "Property for ";
				if(Constants.isRent(itemSelected)){
					strEmailBody += "Rent";
				}else{
					strEmailBody += "Sale";
				}
				
				
				strEmailBody += "\nProperty ID: " + itemSelected.getPID();
				
				// The address is the town plus the short postcode when a town exists, or the
				// postcode alone otherwise. If that result is still empty, the A2 field is used.
				// For example, "Leeds" and "LS1" give "Leeds, LS1".
				String strAddress = itemSelected.getTN();
				if(strAddress != null && strAddress.length() > 0){
					strAddress += ", " + itemSelected.getPC_Short();
				}else{
					strAddress = itemSelected.getPC_Short();
				}
				
				if(strAddress == null || strAddress.length() < 1){
					strAddress = itemSelected.getA2();
				}
				
				strEmailBody += "\nProperty Address: " + strAddress;
				// The currency code is placed directly before the formatted price. The price comes
				// from Constants.getPriceNeeded, using the same rent flag that chose "Rent" or
				// "Sale" above.
				strEmailBody += "\nPrice: " + itemSelected.getCUR() + 
						Constants.getPriceNeeded(itemSelected, itemSelected.getPR(), Constants.isRent(itemSelected));
				strEmailBody += "\n\nFirst Name: " + strFirstName;
				strEmailBody += "\nSurname: " + strSurname;
				strEmailBody += "\nTelephone: " + strPhone;
				strEmailBody += "\nEmail Address: " + strEmail;
				strEmailBody += "\nMessage: " + editMessage.getText().toString();
				strEmailBody += "\n\n\nSent from my Android";
				
				
				mEmailIntent.putExtra(
						android.content.Intent.EXTRA_TEXT,
						strEmailBody);
				
				// The chooser title comes from a string resource. The screen then closes straight
				// away, and the email app carries on separately.
				startActivity(Intent.createChooser(mEmailIntent, getResources().getString(R.string.str_message)));

				onBackPressed();
			}
		}
}
