/*
 * Serializable holder of one branch's coordinates, phone, address and email, each a string set
 * through a setter.
 */
package com.zentezo.bean;

import java.io.Serializable;

/**
 * The branch shown on the office details screen, passed to the map and the mail screen. Latitude
 * and longitude are text; callers parse them.
 */
public class Office implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private String lat;
	
	private String lng;
	
	/**
	 * Kept as the feed gives it; no format is checked here.
	 */
	private String phone;
	
	private String address;
	
	private String email;

	public String getLat() 
	{
		return lat;
	}

	public void setLat(String lat) 
	{
		this.lat = lat;
	}

	public String getLng() 
	{
		return lng;
	}

	public void setLng(String lng) 
	{
		this.lng = lng;
	}

	public String getPhone() 
	{
		return phone;
	}

	public void setPhone(String phone) 
	{
		this.phone = phone;
	}

	public String getAddress() 
	{
		return address;
	}

	public void setAddress(String address) 
	{
		this.address = address;
	}

	public String getEmail() 
	{
		return email;
	}

	public void setEmail(String email) 
	{
		this.email = email;
	}
}
