package com.zentezo.bean;

import java.io.Serializable;

/**
 * Plain holder for one advert row. Every value is kept as a String, including sort order, active
 * flag and timestamp, so callers must parse them.
 */
public class AdvertInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * These four are public and static. Each holds one value for the whole process, can be written
	 * from anywhere and is never part of the serialized form.
	 */
	public static String sc_include_adverts = null;
	public static String images_url = null;
	public static String advertImgUrl = null;
	public static String advertImg = null;
	
	/**
	 * Each advert keeps its own image and url.
	 */
	private String sca_image = null;
	private String sca_url = null;
	
	private String sca_id         = null;
	private String agent_id       = null;
	private String sca_type       = null;
	private String sca_title      = null;
	private String sca_sortorder  = null;
	private String sca_active     = null;
	private String sca_timestamp  = null;
    
	/**
	* 
	* Returns the value of the sca_id property.
	* 
	* @return the value of property sca_id
	*/
	public String getsca_id()
	{
		return sca_id;
	}
		
	/**
	* 
	* Sets the value of the sca_id property.
	* 
	* @param String - the value of property sca_id
	*/
	public void setsca_id(String val)
	{
		this.sca_id = val;
	}
	
	/**
	* 
	* Returns the value of the agent_id property.
	* 
	* @return the value of property agent_id
	*/
	public String getagent_id()
	{
		return agent_id;
	}
		
	/**
	* 
	* Sets the value of the agent_id property.
	* 
	* @param String - the value of property agent_id
	*/
	public void setagent_id(String val)
	{
		this.agent_id = val;
	}
	
	/**
	* 
	* Returns the value of the sca_type property.
	* 
	* @return the value of property sca_type
	*/
	public String getsca_type()
	{
		return sca_type;
	}
		
	/**
	* 
	* Sets the value of the sca_type property.
	* 
	* @param String - the value of property sca_type
	*/
	public void setsca_type(String val)
	{
		this.sca_type = val;
	}
	
	/**
	* 
	* Returns the value of the sca_title property.
	* 
	* @return the value of property sca_title
	*/
	public String getsca_title()
	{
		return sca_title;
	}
		
	/**
	* 
	* Sets the value of the sca_title property.
	* 
	* @param String - the value of property sca_title
	*/
	public void setsca_title(String val)
	{
		this.sca_title = val;
	}
	
	/**
	* 
	* Returns the value of the sca_image property.
	* 
	* @return the value of property sca_image
	*/
	public String getsca_image()
	{
		return sca_image;
	}
		
	/**
	* 
	* Sets the value of the sca_image property.
	* 
	* @param String - the value of property sca_image
	*/
	public void setsca_image(String val)
	{
		this.sca_image = val;
	}
	
	/**
	* 
	* Returns the value of the sca_url property.
	* 
	* @return the value of property sca_url
	*/
	public String getsca_url()
	{
		return sca_url;
	}
		
	/**
	* 
	* Sets the value of the sca_url property.
	* 
	* @param String - the value of property sca_url
	*/
	public void setsca_url(String val)
	{
		if(val != null && !val.contains("://"))
		{
			val = "http://" + val;
		}
		
		this.sca_url = val;
	}
	
	/**
	* 
	* Returns the value of the sca_sortorder property.
	* 
	* @return the value of property sca_sortorder
	*/
	public String getsca_sortorder()
	{
		return sca_sortorder;
	}
		
	/**
	* 
	* Sets the value of the sca_sortorder property.
	* 
	* @param String - the value of property sca_sortorder
	*/
	public void setsca_sortorder(String val)
	{
		this.sca_sortorder = val;
	}
	
	/**
	* 
	* Returns the value of the sca_active property.
	* 
	* @return the value of property sca_active
	*/
	public String getsca_active()
	{
		return sca_active;
	}
		
	/**
	* 
	* Sets the value of the sca_active property.
	* 
	* @param String - the value of property sca_active
	*/
	public void setsca_active(String val)
	{
		this.sca_active = val;
	}
	
	/**
	* 
	* Returns the value of the sca_timestamp property.
	* 
	* @return the value of property sca_timestamp
	*/
	public String getsca_timestamp()
	{
		return sca_timestamp;
	}
		
	/**
	* 
	* Sets the value of the sca_timestamp property.
	* 
	* @param String - the value of property sca_timestamp
	*/
	public void setsca_timestamp(String val)
	{
		this.sca_timestamp = val;
	}
}
