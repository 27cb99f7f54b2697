/*
 * Shows a static screen with a back button. It skins the header, title image and background from
 * the shared settings when they exist, and the button triggers the normal back action.
 */
package com.zentezo.ui.about;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentezo.constants.Constants;
import com.zentezo.ui.basic.BasicUI;
import com.brivovo.main.R;

public class FaceBook extends BasicUI {
	
	private Button aboutFaceBook = null;
	private ImageView title_image = null;
	private TextView txtHeader = null;
	private LinearLayout layout_background = null;
	/** Called when the activity is first created. */
  @Override
   protected void onCreate(Bundle savedInstanceState) {
       	super.onCreate(savedInstanceState);
       	super.setFullScreen();
       	setContentView(R.layout.face_book);
       	// initViews must run before setListener, which attaches to the button that initViews looks
       	// up.
       	initViews();
		   initData();
		   setListener();
   }
   @Override
   public void initViews() {
	   aboutFaceBook = (Button) findViewById(R.id.about_faceBook);
	   title_image = (ImageView) findViewById(R.id.facebook_image);
	  	txtHeader = (TextView)findViewById(R.id.textView1);
	  	layout_background = (LinearLayout)findViewById(R.id.layout_background);
	   
	   	// Styling is skipped entirely unless both the settings and their image array are present,
	   	// so the layout defaults remain.
	   	if (Constants.g_setting!=null){
		if (Constants.g_setting.arrayImages!=null){
	   	 	aboutFaceBook.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[55]));
	   	 	title_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[44]));
	   	 	
	   	 	txtHeader.setTextColor(Constants.g_setting.nHeaderTextColor);
	   	 	layout_background.setBackgroundColor(Constants.g_setting.nBgColor);
		}
	   	}
   }
   @Override
   public void setListener() {
	   aboutFaceBook.setOnClickListener(aboutFaceBookListener);
   }
   View.OnClickListener aboutFaceBookListener = new View.OnClickListener() {
	   
	   	@Override
	   	public void onClick(View v) {
	   		// Delegates to onBackPressed, so leaving works the same as the back key.
	   		FaceBook.this.onBackPressed();  
	   	}
   };
   @Override
   public void initData() {
	   // Only calls the inherited reFreshFavourtyButton with favourityCount; this screen loads no
	   // data.
	   reFreshFavourtyButton(favourityCount);
	   
   }
}
