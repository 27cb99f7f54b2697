package com.zentezo.bean;

import java.io.Serializable;

/**
 * Serializable value holder for one branch. Every field starts null, and every setter stores its
 * argument as given, with no trimming, checks or conversion.
 */
public class BranchInfo implements Serializable 
{
	/**
	 * This is fixed at 1. Changing it makes previously serialized BranchInfo data fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String name;
	/**
	 * Latitude, longitude and radius are Strings, so nothing here checks that they are numeric or
	 * in range. Callers must parse them and handle null or malformed text.
	 */
	private String latitude;
	private String longitude;
	/**
	 * The image field holds whatever string the caller supplies, and this class neither loads nor
	 * validates it.
	 */
	private String image;
	private String fax;
	private String telephone;
	private String email;
	private String manager;
	/**
	 * The address parts are separate fields. A caller building one address line has to skip the
	 * null or empty ones itself.
	 */
	private String address1;
	private String address2;
	private String town;
	private String county;
	private String postcode;
	private String country;
	private String radius;
    
	/**
	* 
	* Returns the value of the name property.
	* 
	* @return the value of property name
	*/
	public String getname()
	{
		// Accessors use the lowercase form getname/setname rather than getName. Code that calls
		// them by method name must use this exact spelling.
		return name;
	}
		
	/**
	* 
	* Sets the value of the name property.
	* 
	* @param String - the value of property name
	*/
	public void setname(String value)
	{
		this.name = value;
	}
	
	/**
	* 
	* Returns the value of the latitude property.
	* 
	* @return the value of property latitude
	*/
	public String getlatitude()
	{
		return latitude;
	}
		
	/**
	* 
	* Sets the value of the latitude property.
	* 
	* @param String - the value of property latitude
	*/
	public void setlatitude(String value)
	{
		this.latitude = value;
	}
	
	/**
	* 
	* Returns the value of the longitude property.
	* 
	* @return the value of property longitude
	*/
	public String getlongitude()
	{
		return longitude;
	}
		
	/**
	* 
	* Sets the value of the longitude property.
	* 
	* @param String - the value of property longitude
	*/
	public void setlongitude(String value)
	{
		this.longitude = value;
	}
	
	/**
	* 
	* Returns the value of the image property.
	* 
	* @return the value of property image
	*/
	public String getimage()
	{
		return image;
	}
		
	/**
	* 
	* Sets the value of the image property.
	* 
	* @param String - the value of property image
	*/
	public void setimage(String value)
	{
		this.image = value;
	}
	
	/**
	* 
	* Returns the value of the fax property.
	* 
	* @return the value of property fax
	*/
	public String getfax()
	{
		return fax;
	}
		
	/**
	* 
	* Sets the value of the fax property.
	* 
	* @param String - the value of property fax
	*/
	public void setfax(String value)
	{
		this.fax = value;
	}
	
	/**
	* 
	* Returns the value of the telephone property.
	* 
	* @return the value of property telephone
	*/
	public String gettelephone()
	{
		return telephone;
	}
		
	/**
	* 
	* Sets the value of the telephone property.
	* 
	* @param String - the value of property telephone
	*/
	public void settelephone(String value)
	{
		this.telephone = value;
	}
	
	/**
	* 
	* Returns the value of the email property.
	* 
	* @return the value of property email
	*/
	public String getemail()
	{
		return email;
	}
		
	/**
	* 
	* Sets the value of the email property.
	* 
	* @param String - the value of property email
	*/
	public void setemail(String value)
	{
		this.email = value;
	}
	
	/**
	* 
	* Returns the value of the manager property.
	* 
	* @return the value of property manager
	*/
	public String getmanager()
	{
		return manager;
	}
		
	/**
	* 
	* Sets the value of the manager property.
	* 
	* @param String - the value of property manager
	*/
	public void setmanager(String value)
	{
		this.manager = value;
	}
	
	/**
	* 
	* Returns the value of the address1 property.
	* 
	* @return the value of property address1
	*/
	public String getaddress1()
	{
		return address1;
	}
		
	/**
	* 
	* Sets the value of the address1 property.
	* 
	* @param String - the value of property address1
	*/
	public void setaddress1(String value)
	{
		this.address1 = value;
	}
	
	/**
	* 
	* Returns the value of the address2 property.
	* 
	* @return the value of property address2
	*/
	public String getaddress2()
	{
		return address2;
	}
		
	/**
	* 
	* Sets the value of the address2 property.
	* 
	* @param String - the value of property address2
	*/
	public void setaddress2(String value)
	{
		this.address2 = value;
	}
	
	/**
	* 
	* Returns the value of the town property.
	* 
	* @return the value of property town
	*/
	public String gettown()
	{
		return town;
	}
		
	/**
	* 
	* Sets the value of the town property.
	* 
	* @param String - the value of property town
	*/
	public void settown(String value)
	{
		this.town = value;
	}
	
	/**
	* 
	* Returns the value of the county property.
	* 
	* @return the value of property county
	*/
	public String getcounty()
	{
		return county;
	}
		
	/**
	* 
	* Sets the value of the county property.
	* 
	* @param String - the value of property county
	*/
	public void setcounty(String value)
	{
		this.county = value;
	}
	
	/**
	* 
	* Returns the value of the postcode property.
	* 
	* @return the value of property postcode
	*/
	public String getpostcode()
	{
		return postcode;
	}
		
	/**
	* 
	* Sets the value of the postcode property.
	* 
	* @param String - the value of property postcode
	*/
	public void setpostcode(String value)
	{
		this.postcode = value;
	}
	
	/**
	* 
	* Returns the value of the country property.
	* 
	* @return the value of property country
	*/
	public String getcountry()
	{
		return country;
	}
		
	/**
	* 
	* Sets the value of the country property.
	* 
	* @param String - the value of property country
	*/
	public void setcountry(String value)
	{
		this.country = value;
	}

	/**
	* 
	* Returns the value of the radius property.
	* 
	* @return the value of property radius
	*/
	public String getradius()
	{
		return radius;
	}
		
	/**
	* 
	* Sets the value of the radius property.
	* 
	* @param String - the value of property radius
	*/
	public void setradius(String value)
	{
		this.radius = value;
	}
}
