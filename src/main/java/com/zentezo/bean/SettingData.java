/*
 * Holds the app's settings as public fields (text, links, feature switches, colours and decoded
 * bitmaps) plus two static tables of image asset paths and ints. There are no methods, so code
 * with an instance reads and writes the fields directly, and nothing checks or converts values on
 * the way in. Header and footer colours appear both as strings and as ints, and the class does not
 * keep each pair in step, so code that changes one must update the other itself. Unlike the bean
 * classes, it does not implement Serializable.
 */
package com.zentezo.bean;

import android.graphics.Bitmap;

public class SettingData 
{
	/**
	 * Holds 84 relative paths, some under folders such as Android/ or HomePage/. Names repeat; for
	 * example, EmailAgent.png sits at positions 15, 66 and 79. An entry is therefore identified by
	 * its position, and a name search such as indexOf stops at the first match.
	 */
	public static final String[] IMAGE_NAMES = new String[]{
		"AddContactBtn.png",                                    
		"AddNoteBtn.png",                                       
		"Advanced/bathroom.png",                                
		"Advanced/bedroom.png",                                 
		"Advanced/date.png",                                    
		"Advanced/endTime.png",                                 
		"Advanced/HomeSize.png",                                
		"Advanced/house.png",                                   
		"Advanced/LotSize.png",                                 
		"Advanced/price.png",                                   
		"Advanced/startTime.png",                               
		"btnZip.png",                                           
		"buy-screen.png",                                       
		"CallAgentBtn.png",                                     
		"EmailAFriendBtn.png",                                  
		"EmailAgent.png",                                       
		"FavoriteBtn.png",                                      
		"grayButton.png",                                       
		"HomePage/advanceSearch.png",                           
		"HomePage/contactUsIndicator.png",                      
		"HomePage/favorites.png",                               
		"HomePage/info.png",                                    
		"HomePage/panelEff1.png",                               
		"HomePage/panelEff2.png",                               
		"HomePage/recentSearch.png",                            
		"Info/closeBtn.png",                                    
		"Info/roundRectBtn.png",                                
		"noteback.png",                                         
		"noteBtn.png",                                          
		"pin.png",                                              
		"radio.png",                                            
		"result_btn.png",                                       
		"result_btn1.png",                                      
		"screen3-bot.png",                                      
		"Segment/leftArrow.png",                                
		"Segment/panelEff3.png",                                
		"Segment/pauseRadio.png",                               
		"Segment/rightArrow.png",                               
		"Segment/sort.png",                                     
		"Segment/startRadio.png",                               
		"ShareBtn.png",                                         
		"star.png",                                             
		"TakeMeThereBtn.png",                                   
		"searchBtnBg.png",
		"Android/header_background.png",
		"Android/footer_background.png",
		"Android/left_rect_btn.png",
		"Android/left_rect_btn_focus.png",
		"Android/middle_rect_btn.png",
		"Android/middle_rect_btn_focus.png",
		"Android/right_rect_btn.png",
		"Android/right_rect_btn_focus.png",
		"Android/headset_rect_btn.png",
        "Android/speaker_rect_btn.png",
        "Android/delete_up.png",
        "Android/back_short_up.png",
        "Android/back_long_up.png",
        "Android/rect_long_up.png",
        "Android/rect_short_up.png",
        "Android/left_rect_btn.png",
        "Android/middle_rect_btn.png",
        "Android/right_rect_btn.png",
        "Android/rect_long_up.png",
        "Android/middle_rect_btn.png",
        "CallAgentBtn.png",
        "EmailAFriendBtn.png",
        "EmailAgent.png",
        "epcBtn.png",
        "FavoriteBtn.png",
        "FavoriteUKBtn.png",
        "FloorplanBtn.png",
        "RequestViewingBtn.png",
        "ShareBtn.png",
        "TakeMeThereBtn.png",
        "AddContactBtn.png",
        "AddNoteBtn.png",
        "Android/rect_short_up.png",
        "Android/round_rect_btn_up.png",
        "result_btn.png",
        "EmailAgent.png",
        "slider_bg.png",
        "slider_btn.png",
        "slider_left.png",
        "slider_right.png"};
	
	/**
	 * Twenty-two ints in strictly ascending order from 33 to 79; every value is below 84, the
	 * length of IMAGE_NAMES.
	 */
	public static final int[] IMAGE_FIRST_INDEX = new int[]{
		33, 39, 44, 46, 49, 50, 52, 53,
		55, 58, 59, 60, 63, 64, 67, 69,
		70, 71, 72, 73, 77, 79};
	
	//data for setting page
	public String strDateCreated;
	public String strPoweredBy;
	public String strCopyRightName;
	public String strAgentWebSite;
	/**
	 * Explicitly null, which is the same default Java gives the other reference fields, so every
	 * string here starts null until assigned.
	 */
	public String strAboutData       = null;
	
	public String strAgentId;
	public String strAppName;
	public String strAppIconName;
	public String strLogoImgUrl;
	public String strLogoImg;
	public String strIconImgUrl;
	public String strIconImg;
	public String strVendorLoginLink;
	
	public String strButtonsColorSet;
	public String strHeaderColor;
	public String strFooterColor;
	public String strHeaderTextColor;
	public String strFooterTextColor;
	/**
	 * These two int colours have no string twin, unlike the header and footer colours below.
	 */
	public int    nTextPageColor;
	public int    nBgColor;
	
	public String strSplashIphoneAndroidUrl;
	public String strSplashIphoneAndroidImg;
	public String strVersionAndroid;
	public String strTwitterLink;
	public String strFacebookLink;
	public String strFeedbackEmailAddress;
	public String strDateUpdated;
	/**
	 * Feature switches are held as strings, not booleans, and a switch that is never assigned
	 * reads as null.
	 */
	public String strInclPropertySales;
	public String strInclPropertyRent;
	public String strInclPropertystudentRent;
	public String strInclPropertyOpenHouse;
	public String strInclStats;
	public String strInclAboutUs;
	public String strInclNews;
	public String strInclTestimonials;
	public String strInclPropertySharing;
	public String strInclAppSharing;
	public String strInclRadioStream;
	public String strRadioUrl;
	public String strInclWebsite;
	public String strInclFacebook;
	public String strInclTwitter;
	public String strInclVendorLogin;
	
	/**
	 * Int forms of the string colours above; both sets are plain public fields, so reading one
	 * after setting only the other gives a stale or default value (0 for the ints).
	 */
	public int      nHeaderColor;
	public int      nFooterColor;
	public int      nHeaderTextColor;
	public int      nFooterTextColor;
	/**
	 * Bitmaps are stored by reference; the class makes no copy and never recycles them.
	 */
	public Bitmap   bmpLogo;
	public Bitmap   advertImage;
	public Bitmap   iconLogo;
	/**
	 * Starts null and has no set length.
	 */
	public Bitmap[] arrayImages;
}
