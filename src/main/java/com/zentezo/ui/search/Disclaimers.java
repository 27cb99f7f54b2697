/*
 * Shows the disclaimers screen. onCreate inflates the layout, then looks up the header, back
 * button and content text, and restyles them from the shared Constants.g_setting theme when that
 * setting and its image array exist. It then wires the back button to onBackPressed. The view
 * lookups must finish before the listener is attached, and the call order in onCreate ensures
 * this.
 */
package com.zentezo.ui.search;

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

/**
 * Disclaimers detail
 * @category UI
 *
 */
public class Disclaimers extends BasicUI {

	// disclaimers content
	private TextView aboutusTxt;
	// return button
	private Button backBtn;
	// title
	private TextView txt_header;
	private LinearLayout layout_background;
	private ImageView title_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setFullScreen();
        // The layout must be set before initViews, because findViewById only finds views in the
        // current content view.
        setContentView(R.layout.disclaimers);
        
        initViews();
        initData();
        setListener();
    }
    
    /**
	 * initial data
	 */
	@Override
    public void initData() {
    	// Only the inherited favourite counter is refreshed here; the disclaimer text itself comes
    	// from the layout.
    	reFreshFavourtyButton(favourityCount);
	}
	
	/**
	 * view init
	 */
	@Override
	public void initViews() {
		backBtn 		= (Button) findViewById(R.id.back_property_details);
		aboutusTxt		= (TextView) findViewById(R.id.about_us_txt);
		txt_header 		= (TextView) findViewById(R.id.txt_title);
		layout_background = (LinearLayout) findViewById(R.id.layout_header);
		title_image		= (ImageView) findViewById(R.id.title_image);
		
		// If either the setting or its images are missing, all theming is skipped and the layout's
		// own colours and drawables stay.
		if(Constants.g_setting != null && Constants.g_setting.arrayImages != null){
			backBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[55]));
			backBtn.setTextColor(Constants.g_setting.nHeaderTextColor);
			txt_header.setTextColor(Constants.g_setting.nHeaderTextColor);
			aboutusTxt.setTextColor(Constants.g_setting.nTextPageColor);
			layout_background.setBackgroundColor(Constants.g_setting.nBgColor);
			title_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[44]));
		}
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the back button is given this listener, so every other id falls through to the
			// empty default.
			switch (v.getId()) {
			case R.id.back_property_details:
				onBackPressed();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * add click listener
	 */
	@Override
	public void setListener() {
		backBtn.setOnClickListener(click);
	}
}
