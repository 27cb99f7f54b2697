/*
 * Downloads XML feeds through a shared HttpConnectionUtil and turns each one into bean objects:
 * app settings, property entries, news and testimonials, adverts, branches, location strings and a
 * vendor login URL. Every reader follows the same pull-parser loop: it opens a stream, walks
 * events until END_DOCUMENT, and, on each START_TAG, compares the tag name with known names,
 * copying the element text into the object most recently created. Repeating elements such as
 * entry, news, advert and branch start a new bean that is appended to the result list at once, so
 * later child tags fill in that last bean. Each reader closes its stream in a finally block, so
 * the stream is released even when parsing throws.
 */
package com.zentezo.xmlparser;

import android.graphics.Color;
import android.util.Log;
import android.util.Xml;

import com.zentezo.bean.AdvertInfo;
import com.zentezo.bean.BranchInfo;
import com.zentezo.bean.Content;
import com.zentezo.bean.Item;
import com.zentezo.bean.Items;
import com.zentezo.bean.News;
import com.zentezo.bean.SettingData;
import com.zentezo.bean.Testimonial;
import com.zentezo.httpclient.HttpConnectionUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlPareser {
	/**
	 * Connection used by every reader to open its feed; getInputStream may return null, and each
	 * reader checks for that before it starts parsing.
	 */
	private HttpConnectionUtil conn;
	public static Hashtable<Character, Integer> hexTable = null;
	
	public XmlPareser(HttpConnectionUtil connection) {
		super();
		this.conn = connection;
	}
	
	/**
	 * Filter color extra character: drops the first character of an odd-length string.
	 */
	public static String filterColorString(String strColor) {
		// Returns the empty string for null input; otherwise only the length decides, so "#abcdef"
		// (7 characters) becomes "abcdef", while "abcdef" (6) is returned unchanged.
		String str = "";
		if (strColor != null) {
			if (strColor.length() % 2 != 0) {
				str = strColor.substring(1);
			}else {
				str = strColor;
			}
		}
		
		return str;
	}
	
	/**
	 * Fills a single SettingData from the settings feed; returns null only when no stream could be
	 * opened, and lets IOException, XmlPullParserException or a colour parse error reach the
	 * caller.
	 */
	public SettingData getSettingData() throws IOException, XmlPullParserException{
		
		InputStream is = conn.getInputStream("http://www.appfeeds.example/feed/app_property_settings.php?agent_id=768");
		if (is != null) try {
			XmlPullParser parser = Xml.newPullParser();
			// Text is decoded as UTF-8 here, whatever the feed itself declares.
			parser.setInput(is, "utf-8");
			
			int type = parser.getEventType();
			SettingData setting = new SettingData();
				
			// nextText reads an element's text and leaves the parser on that element's END_TAG, so
			// the parser.next() at the bottom of the loop moves past it; tags that match no name
			// are stepped over without being read.
			while(type != XmlPullParser.END_DOCUMENT){
				switch (type) {
	            case XmlPullParser.START_TAG:
	                String tag = parser.getName();
	                
	                //agent_id
	                if("agent_id".equals(tag)){
	                	setting.strAgentId = parser.nextText();
	                }
	                
	                //date_created
					if ("date_created".equals(tag)) {
						setting.strDateCreated = parser.nextText();
					}
					
					//date_updated
					if("date_updated".equals(tag)){
						setting.strDateUpdated = parser.nextText();
					}
					
					//app_icon_name
					if("app_icon_name".equals(tag)){
						setting.strAppIconName = parser.nextText();
					}
					
					//app_name
					if("app_name".equals(tag)){
						setting.strAppName = parser.nextText();
					}
					
					//text_page_color
					if("text_page_color".equals(tag)){
						String strText = parser.nextText();
						// A value without '#' has one prepended, so "029491" is parsed as
						// "#029491"; Color.parseColor throws IllegalArgumentException on text it
						// cannot read, and that exception leaves this method after the stream is
						// closed.
						if (strText != null && strText.length() > 0) {
							if (strText.contains("#")) {
								setting.nTextPageColor = Color.parseColor(strText);
							}else {
								setting.nTextPageColor = Color.parseColor("#"+strText);
							}
						}else {
							// An empty element falls back to a fixed default colour, so the int
							// colour field is filled whenever the tag is present.
							setting.nTextPageColor = Color.parseColor("#1aed28");
						}
					}
					
					//footer_color
					if("footer_color".equals(tag)){
						String strColor = parser.nextText();
						if (strColor != null && strColor.length() > 0) {
							// The raw text is kept only when it is non-empty; an empty
							// footer_color sets the int colour to its default but leaves
							// strFooterColor as it was.
							setting.strFooterColor = strColor;
							if (strColor.contains("#")) {
								setting.nFooterColor = Color.parseColor(strColor);
							}else {
								setting.nFooterColor = Color.parseColor("#"+strColor);
							}
						}else {
							setting.nFooterColor = Color.parseColor("#000000");
						}
					}
					
					//footer_text_color
					if("footer_text_color".equals(tag)){
						
						String strFooterText = parser.nextText();
						if (strFooterText != null && strFooterText.length() > 0) {
							setting.strFooterTextColor = strFooterText;
							if (strFooterText.contains("#")) {
								setting.nFooterTextColor = Color.parseColor(strFooterText);
							}else {
								setting.nFooterTextColor = Color.parseColor("#"+strFooterText);
							}
						}else {
							setting.nFooterTextColor = Color.parseColor("#ffffff");
						}
						
					}
					
					//header_color
					if("header_color".equals(tag)){
						
						String strHeaderColor = parser.nextText();
						if (strHeaderColor != null && strHeaderColor.length() > 0) {
							setting.strHeaderColor = strHeaderColor;
							if (strHeaderColor.contains("#")) {
								setting.nHeaderColor = Color.parseColor(strHeaderColor);
							}else {
								setting.nHeaderColor = Color.parseColor("#"+strHeaderColor);
							}
						}else {
							setting.nHeaderColor = Color.parseColor("#029491");
						}
						
					}
					
					//header_text_color
					if("header_text_color".equals(tag)){
						String strHeaderText = parser.nextText();
						if (strHeaderText != null && strHeaderText.length() > 0) {
							if (strHeaderText.contains("#")) {
								setting.nHeaderTextColor = Color.parseColor(strHeaderText);
							}else {
								setting.nHeaderTextColor = Color.parseColor("#"+strHeaderText);
							}
						}else {
							setting.nHeaderTextColor = Color.parseColor("#FFFFFF");
						}
					}
					
					//bg_color
					if("bg_color".equals(tag)){
						String strBgColor = parser.nextText();
						if (strBgColor != null && strBgColor.length() > 0) {
							if (strBgColor.contains("#")) {
								setting.nBgColor = Color.parseColor(strBgColor);
							}else {
								setting.nBgColor = Color.parseColor("#"+strBgColor);
							}
						}else {
							setting.nBgColor = Color.parseColor("#ffffff");
						}
					}
					
					//buttons_color_set
					if("buttons_color_set".equals(tag)){
						String strButtonsColorSet = parser.nextText();
						if (strButtonsColorSet != null) {
							// Every '#' is removed, not just a leading one, and the result is
							// stored even when it ends up empty.
							setting.strButtonsColorSet = strButtonsColorSet.replace("#", "");
						}
					}
					
					//incl_website
					if("incl_website".equals(tag)){
						setting.strInclWebsite = parser.nextText();
					}
					
					//agent_web_site
					if("agent_web_site".equals(tag)){
						setting.strAgentWebSite = parser.nextText();
					}
					
					//feedback_email_address
					if("feedback_email_address".equals(tag)){
						setting.strFeedbackEmailAddress = parser.nextText();
					}
					
					//powered_by
					if("powered_by".equals(tag)){
						setting.strPoweredBy = parser.nextText();
					}
					
					//incl_radio_stream
					if("incl_radio_stream".equals(tag)){
						setting.strInclRadioStream = parser.nextText();
						
					}
					
					//radio_url
					if("radio_url".equals(tag)){
						setting.strRadioUrl = parser.nextText();
					}
					
					//incl_property_sales
					if("incl_property_sales".equals(tag)){
						setting.strInclPropertySales = parser.nextText();
					}
					
					//incl_property_rent
					if("incl_property_rent".equals(tag)){
						setting.strInclPropertyRent = parser.nextText();
					}
					
					//incl_property_openhouse
					if("incl_property_openhouse".equals(tag)){
						setting.strInclPropertyOpenHouse = parser.nextText();
					}
					
					//incl_property_rent_student
					if("incl_property_rent_student".equals(tag)){
						setting.strInclPropertystudentRent = parser.nextText();
					}
					
					//incl_app_sharing
					if("incl_app_sharing".equals(tag)){
						setting.strInclAppSharing = parser.nextText();
					}
					
					//incl_property_sharing
					if("incl_property_sharing".equals(tag)){
						setting.strInclPropertySharing = parser.nextText();
					}
					
					//incl_stats
					if("incl_stats".equals(tag)){
						setting.strInclStats = parser.nextText();
					}
					
					//incl_about_us
					if("incl_about_us".equals(tag)){
						setting.strInclAboutUs = parser.nextText();
					}
					
					//incl_testimonials
					if("incl_testimonials".equals(tag)){
						setting.strInclTestimonials = parser.nextText();
					}
					
					//incl_news
					if("incl_news".equals(tag)){
						setting.strInclNews = parser.nextText();
					}
					
					//incl_facebook
					if("incl_facebook".equals(tag)){
						setting.strInclFacebook = parser.nextText();
					}
					
					//facebook_link
					if("facebook_link".equals(tag)){
						setting.strFacebookLink = parser.nextText();
					}
					
					//incl_twitter
					if("incl_twitter".equals(tag)){
						setting.strInclTwitter = parser.nextText();
					}
					
					//twitter_link
					if("twitter_link".equals(tag)){
						setting.strTwitterLink = parser.nextText();
					}
					
					//incl_vendorlogin
					if("incl_vendorlogin".equals(tag)){
						setting.strInclVendorLogin = parser.nextText();
					}
					
					//vendorlogin_link
					if("vendorlogin_link".equals(tag)){
						setting.strVendorLoginLink = parser.nextText();
					}
					
					//version_android
					if("version_android".equals(tag)){
						setting.strVersionAndroid = parser.nextText();
					}
					
					//copyright_name
					if("copyright_name".equals(tag))
					{
						setting.strCopyRightName = parser.nextText();
					}
					
					//icon_img_url
					if("icon_img_url".equals(tag))
					{
						setting.strIconImgUrl = parser.nextText();
					}
					
					if("logo_img_url".equals(tag))
					{
						setting.strLogoImgUrl = parser.nextText();
					}
					
					if("splash_iphone_android_url".equals(tag))
					{
						setting.strSplashIphoneAndroidUrl = parser.nextText();
					}
					
					if("icon_img".equals(tag))
					{
						setting.strIconImg = parser.nextText();
					}
					
					if("logo_img".equals(tag))
					{
						setting.strLogoImg = parser.nextText();
					}
					
					if("splash_iphone_android_img".equals(tag))
					{
						setting.strSplashIphoneAndroidImg = parser.nextText();
					}
					
					// Each if above is tested in turn, but tag names are distinct, so at most one
					// branch handles a given start tag.
					break;

				default:
					break;
				}
				
				type = parser.next();
			}
			
			return setting;
		} finally {
			// Runs on the normal return and on any exception, so the stream is closed in both
			// cases.
			is.close();
		}
		return null;
	}

	/**
	 * Parses the entries feed at the given path into an Items holding one Item per entry element,
	 * in document order; returns null only when no stream could be opened.
	 */
	public Items getItems(String path) throws IOException, XmlPullParserException{
		InputStream is = conn.getInputStream(path);
		
		if (is != null) try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			
			int type = parser.getEventType();
			Items items = null;
			Item item = null;
			ArrayList<Item> itemList = null;
			
			while(type != XmlPullParser.END_DOCUMENT){
				switch (type) {
	            // The parser reports START_DOCUMENT as its first event, so the containers exist
	            // before any tag is handled.
	            case XmlPullParser.START_DOCUMENT:
	            	items = new Items();
	            	itemList = new ArrayList<Item>();
	            	
					break;
			            
	            case XmlPullParser.START_TAG:
	                String tag = parser.getName();
	                
	                //properties
	                if("entries".equals(tag)){
	                	// Reads the first attribute by position, not by name, so the count is
	                	// whichever attribute comes first on the entries tag.
	                	items.setNrofprops(parser.getAttributeValue(0));
	                }
	                
	                //property
	                if("entry".equals(tag)){
	                	// The new Item is added to the list before its fields are read; the field
	                	// tags below then update it through the item reference.
	                	item = new Item();
	                	itemList.add(item);
	                }
	                
	                //PID
	                if("PID".equals(tag)){
	                	// Every field tag writes to the most recently opened entry, so a field is
	                	// attributed to whichever entry element precedes it.
	                	item.setPID(parser.nextText());
	                }
	                
	                //SR
					if ("SR".equals(tag)) {
						item.setSR(parser.nextText());
					}
					
					//PRIORITY
					if("PRIORITY".equals(tag)){
						item.setPRIORITY(parser.nextText());
					}
					
					//A2
					if("A2".equals(tag)){
						item.setA2(parser.nextText());
					}
					
					//property_number
					if("property_number".equals(tag)){
						item.setProperty_number(parser.nextText());
					}
					
					//A3
					if("A3".equals(tag)){
						item.setA3(parser.nextText());
					}
					
					//TN
					if("TN".equals(tag)){
						item.setTN(parser.nextText());
					}
					
					//PC
					if("PC".equals(tag)){
						item.setPC(parser.nextText());
					}
					
					//PC_Short
					if("PC_Short".equals(tag)){
						item.setPC_Short(parser.nextText());
					}
					
					//BD
					if("BD".equals(tag)){
						item.setBD(parser.nextText());
					}
					
					//BT
					if("BT".equals(tag)){
						item.setBT(parser.nextText());
					}
					
					//PT
					if("PT".equals(tag)){
						item.setPT(parser.nextText());
					}
					
					//property_age
					if("property_age".equals(tag)){
						item.setProperty_age(parser.nextText());
					}
					
					//property_style
					if("property_style".equals(tag)){
						item.setProperty_style(parser.nextText());
					}
					
					//property_type_name
					if("property_type_name".equals(tag)){
						item.setProperty_type_name(parser.nextText());
					}
					
					//DS
					if("DS".equals(tag)){
						item.setDS(parser.nextText());
					}
					
					//PR
					if("PR".equals(tag)){
						item.setPR(parser.nextText());
					}
					
					//PRICE_TEXT
					if("PRICE_TEXT".equals(tag)){
						item.setPriceText(parser.nextText());
					}
					
					//nrofpics
					if("nrofpics".equals(tag)){
						item.setNrofpics(parser.nextText());
					}
					
					//floorplans
					if("floorplans".equals(tag)){
						item.setFloorplans(parser.nextText());
					}
					
					//epc
					if("epc".equals(tag)){
						item.setEpc(parser.nextText());
					}
					
					//CUR
					if("CUR".equals(tag)){
						item.setCUR(parser.nextText());
					}
					
					//office
					if("office".equals(tag)){
						item.setOffice(parser.nextText());
					}
					
					//country
					if("country".equals(tag)){
						item.setCountry(parser.nextText());
					}
					
					//status
					if("status".equals(tag)){
						item.setStatus(parser.nextText());
					}

					//latitude
					if("latitude".equals(tag)){
						item.setLatitude(parser.nextText());
                    }

					//longitude
					if("longitude".equals(tag)){
						item.setLongitude(parser.nextText());
                    }
					
					break;

				default:
					break;
				}
				
				type = parser.next();
			}
			// The list is attached only after the whole document has been read; an empty feed
			// gives an Items whose list has no elements.
			items.setItemList(itemList);
			return items;
		} finally {
			is.close();
		}
		return null;
	}

	/**
	 * Reads the whole stream as UTF-8 text line by line and always closes it; a null stream gives
	 * the empty string.
	 */
	public String convertinputStreamToString(InputStream inputStream) throws IOException{
        if(inputStream != null)
        {
        	StringBuilder sb = new StringBuilder();
            String line;
            try {
            	BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
            	while ((line = reader.readLine()) != null) {
                    // readLine drops each line terminator and a "\n" is appended instead, so
                    // "a\r\nb" becomes "a\nb\n", with a trailing newline even when the input had
                    // none.
                    sb.append(line).append("\n");
                                  }
            }
            finally {
                            // The stream is closed here, so callers must not read or close it
                            // again.
                            inputStream.close();
                    }
            return sb.toString();
        }
        else
        {
                return "";
        }
 }

	/**
	 * Downloads the content feed as text, rewrites it, then parses it into one Content object
	 * holding the about-us text plus lists of News and Testimonial beans.
	 */
	public Content getContent() throws IOException, XmlPullParserException{
		int state = 0;//1 for news, 2 for testimonial
		InputStream is = conn.getInputStream("http://www.appfeeds.example/feed/content.php?agent_id=768");
		Log.v("DEV is about url",is+"---"+"http://www.appfeeds.example/feed/content.php?agent_id=768");
		// The whole response is read into memory first so the string replacements below can run
		// before parsing starts.
		String strContent = convertinputStreamToString(is);
		Log.v("DEV is String: ",strContent);
		// Only the exact form "<br/>" becomes a newline; the pattern "<br />" with a space is left
		// untouched. In the next step "&amp;lt;" becomes "&lt;" and "&amp;#39;" becomes "&#39;",
		// so the parser decodes these once into their characters.
		strContent = strContent.replaceAll("<br/>", "\n");
		// A doubly escaped entity is unescaped once; a plain &amp; is left to the parser.
		strContent = strContent.replaceAll("&amp;(amp|lt|gt|quot|apos|#\\d+);", "&$1;");
		// The rewritten text is turned back into bytes and parsed from memory; the original
		// network stream was already closed by convertinputStreamToString.
		InputStream contentStream = new ByteArrayInputStream(strContent.getBytes());
		Log.v("DEV is String: ",strContent);
		if (contentStream != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(contentStream, "utf-8");
			
			int type = parser.getEventType();
			Content object = null;
			ArrayList<News> news = null;
			ArrayList<Testimonial> testimonials = null;
			News objectNews = null;
			Testimonial objectTestimonial = null;
			
			Log.v("DEV parser ","" + parser);
			while(type != XmlPullParser.END_DOCUMENT){
				switch (type) {
	            // The two lists are attached to the Content object as soon as they are created, so
	            // the beans added to them later are reachable from the result without a final
	            // assignment.
	            case XmlPullParser.START_DOCUMENT:
	            	object = new Content();
	            	
	            	news = new ArrayList<News>();
	            	object.setNews(news);
	            	
	            	testimonials = new ArrayList<Testimonial>();
	            	object.setTestimonaials(testimonials);
	            	break;
			            
	            // Each matched tag ends with break, which leaves the switch, so only one branch
	            // handles a given start tag.
	            case XmlPullParser.START_TAG:
	                String tag = parser.getName();
	                
	                //about_us
	                if("about_us".equals(tag)){
	                	object.setAboutUs(parser.nextText());
	                	break;
	                }
	                
	                //news
	                if("news".equals(tag)){
	                	// state records which kind of record was opened last; content and date are
	                	// routed by it, and while it is still 0 both tags are skipped without
	                	// reading their text.
	                	state = 1;
	                	objectNews = new News();
	                	news.add(objectNews);
	                	break;
	                }
	                
	                //testimonial
	                if("testimonial".equals(tag)){
	                	state = 2;
	                	objectTestimonial = new Testimonial();
	                	testimonials.add(objectTestimonial);
	                	break;
	                }
	                
	                //submitted_by
	                if("submitted_by".equals(tag)){
	                	objectTestimonial.setSubmitted_by(parser.nextText());
	                	break;
	                }
	                
	                //content
					if ("content".equals(tag)) {
						// Example: a testimonial element sets state to 2, so its content text goes
						// to the current Testimonial; a later news element switches it to 1.
						if (state == 2) {
							objectTestimonial.setContent(parser.nextText());
						} else if (state == 1) {
							objectNews.setContent(parser.nextText());
						}
						break;
					}
					
					//date
					if("date".equals(tag)){
						if (state == 2) {
							objectTestimonial.setDate(parser.nextText());
						} else if (state == 1) {
							objectNews.setDate(parser.nextText());
						}
						break;
					}
					
					//type
					if("type".equals(tag)){
						// type, title and link always write to the current News, whatever state
						// is, and submitted_by always writes to the current Testimonial.
						objectNews.setType(parser.nextText());
						break;
					}
					
					//title
					if("title".equals(tag)){
						objectNews.setTitle(parser.nextText());
						break;
					}
					
					//link
					if("link".equals(tag)){
						objectNews.setLink(parser.nextText());
						break;
					}
					
					break;

				default:
					break;
				}
				
				type = parser.next();
			}
			
			// Reached only when parsing finishes without throwing; closing an in-memory
			// ByteArrayInputStream releases no outside resource.
			contentStream.close();
			return object;
		}
		return null;
	}
	
	/**
	 * Builds the list of adverts from the Android adverts feed; feed-wide values go to static
	 * fields of AdvertInfo, and null is returned only when no stream could be opened.
	 */
	public ArrayList<AdvertInfo> getAdvertInfo() throws IOException, XmlPullParserException{
		
		InputStream is = conn.getInputStream("http://www.appfeeds.example/feed/adverts.php?agent_id=768&type=Android");
		
		if (is != null) try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			
			int type = parser.getEventType();
			AdvertInfo advertInfo = null;
			ArrayList<AdvertInfo> advertInfos = null;
				
			while(type != XmlPullParser.END_DOCUMENT){
				switch (type) {
	            case XmlPullParser.START_DOCUMENT:
	            	advertInfos = new ArrayList<AdvertInfo>();
	            	break;
			            
	            case XmlPullParser.START_TAG:
	                String tag = parser.getName();
	                
	                //sc_include_adverts
	                if("sc_include_adverts".equals(tag)){
	                	// These static fields are shared by every AdvertInfo and keep their values
	                	// across calls, so each call overwrites what the previous one stored.
	                	AdvertInfo.sc_include_adverts = parser.nextText();
	                	break;
	                }
	                
	                //images_url
	                if("images_url".equals(tag)){
	                	AdvertInfo.images_url = parser.nextText();
	                	break;
	                }
	                
	                //advert
	                if("advert".equals(tag)){
	                	advertInfo = new AdvertInfo();
	                	advertInfos.add(advertInfo);
	                	break;
	                }
	                
	                //sca_id
	                if("sca_id".equals(tag)){
	                	advertInfo.setsca_id(parser.nextText());
	                	break;

	                }
	                
	                //agent_id
	                if("agent_id".equals(tag)){
	                	advertInfo.setagent_id(parser.nextText());
	                	break;

	                }
	                 
	                //sca_type
	                if("sca_type".equals(tag)){
	                	advertInfo.setsca_type(parser.nextText());
	                	break;

	                }
	                 
	                //sca_title
	                if("sca_title".equals(tag)){
	                	advertInfo.setsca_title(parser.nextText());
	                	break;

	                }
	                 
	                //sca_image
	                if("sca_image".equals(tag)){
	                	advertInfo.setsca_image(parser.nextText());
	                	// The static advertImg is overwritten for every advert, so after parsing
	                	// it holds the image of the last advert that had a sca_image tag, even if
	                	// that advert was later removed.
	                	AdvertInfo.advertImg = advertInfo.getsca_image();
	                	break;
	                }
	                 
	                //sca_url
	                if("sca_url".equals(tag)){
	                	advertInfo.setsca_url(parser.nextText());
	                	break;

	                }
	                 
	                //sca_sortorder
	                if("sca_sortorder".equals(tag)){
	                	advertInfo.setsca_sortorder(parser.nextText());
	                	break;

	                }
	                
	                //sca_active: inactive adverts are dropped from the list
	                if("sca_active".equals(tag)){
	                	String actText = parser.nextText();
	                	// nextText gives "" for an empty element, so an empty or any value other
	                	// than "1" removes the advert; an advert with no sca_active tag stays in
	                	// the list.
	                	if (!actText.equals("1")) {
	                		advertInfos.remove(advertInfo);
	                		break;
						}
	                	advertInfo.setsca_active(actText);
	                	break;

	                }
	                
	                //sca_timestamp
	                if("sca_timestamp".equals(tag)){
	                	advertInfo.setsca_timestamp(parser.nextText());
	                	break;

	                }
	                
					break;
	                
				default:
					break;
				}
				
				type = parser.next();
			}
			
			// The removed adverts are gone from this list, while any tags that follow sca_active
			// inside them are still written to the detached object.
			return advertInfos;
		} finally {
			is.close();
		}
		return null;
	}
	
	/**
	 * Builds one BranchInfo per branch element from the branches feed, keeping document order;
	 * returns null only when no stream could be opened.
	 */
	public ArrayList<BranchInfo> getBranches() throws IOException, XmlPullParserException{
		
		InputStream is = conn.getInputStream("http://www.appfeeds.example/feed/branches_details.php?agent_id=768");
		if (is != null) try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			
			int type = parser.getEventType();
			BranchInfo branchinfo = null;
			ArrayList<BranchInfo> branchinfos = null;
				
			while(type != XmlPullParser.END_DOCUMENT){
				switch (type) {
	            case XmlPullParser.START_DOCUMENT:
	            	branchinfos = new ArrayList<BranchInfo>();
	            	break;
			            
	            case XmlPullParser.START_TAG:
	                String tag = parser.getName();
	                
	                //branch
	                if("branch".equals(tag)){
	                	// The branch is added to the list before its fields are read, and every
	                	// field tag below writes to the most recently opened branch.
	                	branchinfo = new BranchInfo();
	                	branchinfos.add(branchinfo);
	                	break;
	                }
	                
	                //name
	                if("name".equals(tag)){
	                	// Tag names are matched wherever they appear in the document, not only
	                	// directly inside a branch element.
	                	branchinfo.setname(parser.nextText());
	                	break;

	                }
	                
	                //latitude
	                if("latitude".equals(tag)){
                    	branchinfo.setlatitude(parser.nextText());
                    	break;

                    }

	                //longitude
	                if("longitude".equals(tag)){
                    	branchinfo.setlongitude(parser.nextText());
                    	break;

                    }
	                
	                //image
	                if("image".equals(tag)){
	                	branchinfo.setimage(parser.nextText());
	                	break;

	                }
	                 
	                //fax
	                if("fax".equals(tag)){
	                	branchinfo.setfax(parser.nextText());
	                	break;

	                }
	                 
	                //telephone
	                if("telephone".equals(tag)){
	                	branchinfo.settelephone(parser.nextText());
	                	break;

	                }
	                 
	                //email
	                if("email".equals(tag)){
	                	branchinfo.setemail(parser.nextText());
	                	break;

	                }
	                 
	                //manager
	                if("manager".equals(tag)){
	                	branchinfo.setmanager(parser.nextText());
	                	break;

	                }
	                
	                //address1
	                if("address1".equals(tag)){
	                	branchinfo.setaddress1(parser.nextText());
	                	break;

	                }
	                
	                //address2
	                if("address2".equals(tag)){
	                	branchinfo.setaddress2(parser.nextText());
	                	break;

	                }
	                
	                //town
	                if("town".equals(tag)){
	                	branchinfo.settown(parser.nextText());
	                	break;

	                }
	                
	                //county
	                if("county".equals(tag)){
	                	branchinfo.setcounty(parser.nextText());
	                	break;

	                }
	                
	                //postcode
	                if("postcode".equals(tag)){
	                	branchinfo.setpostcode(parser.nextText());
	                	break;

	                }
	                
	                //country
	                if("country".equals(tag)){
	                	branchinfo.setcountry(parser.nextText());
	                	break;

	                }
	                
	                //radius
	                if("radius".equals(tag)){
	                	branchinfo.setradius(parser.nextText());
	                	break;

	                }
	                
					break;
	                
				default:
					break;
				}
				
				type = parser.next();
			}
			
			return branchinfos;
		} finally {
			is.close();
		}
		return null;
	}

	/*
	 * To get the real location information for each property.
	 * Parse the xml file and get all the strings within the <location></location> tags. 
	 */
	public ArrayList<String> getLocationDatas() throws IOException, XmlPullParserException{

		// Returns every non-empty location text in document order, duplicates included; the list
		// is created first so an empty list, never null, is returned when no stream could be
		// opened.
		ArrayList<String> arrayLocation = new ArrayList<String>();
		InputStream is = conn.getInputStream("http://www.appfeeds.example/feed/locations.php?agent_id=768");
        Log.i("Location url","http://www.appfeeds.example/feed/locations.php?agent_id=768");
		if (is != null) try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			
			int type = parser.getEventType();
				
			while(type != XmlPullParser.END_DOCUMENT){
				switch (type) {
	            case XmlPullParser.START_TAG:
	                String tag = parser.getName();
	                
	                //location
	                if("location".equals(tag)){
	                	String strLocation = parser.nextText();
	                	
	                	// Only empty text is skipped; whitespace-only text is kept as a location.
	                	if (!strLocation.equals("")) {
	                		arrayLocation.add(strLocation);
						}
	                	
	                	break;
	                }
					break;
	                
				default:
					break;
				}
				
				type = parser.next();
			}
			
			return arrayLocation;
		} finally {
			is.close();
		}
		// Reached only when the stream was null, giving the still-empty list.
		return arrayLocation;
	}
	
		/**
		 * Returns the text of the url element in the vendor login feed, or null when there is no
		 * such element or no stream could be opened.
		 */
		public String getVendorUrl() throws IOException, XmlPullParserException{
		
		String vendorurl=null;
		InputStream is = conn.getInputStream("http://www.appfeeds.example/feed/app_property_vendorlogin.php?agent_id=768");
		if (is != null) try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			
			int type = parser.getEventType();
			
				
			while(type != XmlPullParser.END_DOCUMENT){
				switch (type) {
	            case XmlPullParser.START_TAG:
	                String tag = parser.getName();
	                
	               
	            	if("url".equals(tag)){
	            		// Each url element overwrites the value, so with two url elements the
	            		// second one is returned.
	            		vendorurl=parser.nextText();
	            		break;
	            	}
	                
	               
					break;
	                
				default:
					break;
				}
				
				type = parser.next();
			}
			
			return vendorurl;
		} finally {
			is.close();
		}
		// Reached only when the stream was null, so vendorurl is still null here.
		return vendorurl;
		
		}
	
	
}
