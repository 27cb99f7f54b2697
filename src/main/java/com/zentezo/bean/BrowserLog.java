/*
 * Holds one saved search (goal, bedrooms, type, location, a price range and an int id) together
 * with static tables of the choices offered for those fields. The setters store each value exactly
 * as given, with no checks, so any string, including null, is kept.
 */
package com.zentezo.bean;

import java.io.Serializable;

public class BrowserLog implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * GOAL and TYPE hold codes as strings in a fixed order, so code that picks an entry by index
	 * depends on this order rather than on numeric sort.
	 */
	public static final String[] GOAL = new String[] {"1", "3", "2"};
	
	public static final String[] TYPE = new String[] {"0", "1", "4"};
	
	/**
	 * Unlike the other tables, this one is not final and starts null, so readers must cope with
	 * null until something assigns it.
	 */
	public static String[] LOCATION = null;
	
	/**
	 * These are plain digit strings with no currency sign or commas, unlike the display labels in
	 * MAXPRICE and MINPRICE.
	 */
	public static final String MAX_PRICE_VALUE = "100000000";
	
	public static final String MIN_PRICE_VALUE = "0";
	
	public static final String[] MAXPRICE = new String[] { "£100,000", "£125,000", "£150,000", "£200,000", "£250,000", "£350,000", "£500,000", "£750,000" ,"£1,000,000", "£1,500,000", "No Max Price" };
	
	public static final String[] MAXPRICE_RENT = new String[] { "£200", "£400", "£500", "£600", "£700", "£800", "£900" ,"£1,000", "£1,500", "£2,000",  "No Max Price" };
	
	public static final String[] MINPRICE = new String[] { "No Min Price" , "£75,000" , "£100,000" , "£125,000" , "£150,000" , "£200,000" , "£250,000" , "£350,000" , "£500,000" , "£750,000" , "£1,000,000" };
	
	public static final String[] MINPRICE_RENT = new String[] { "No Min Price" , "£200" , "£400" , "£500" , "£600" , "£700" , "£800" , "£900" , "£1,000" , "£1,500" };

	/**
	 * The entries are not in numeric order: index 1 holds "2" and index 5 holds "1", so index and
	 * value differ.
	 */
	public static final String[] BEDROOMS = new String[] { "0", "2", "3", "4", "5", "1" };
	
	private String goal;
	
	private String bd;
	
	private String type;
	
	private String location;
	
	private String maxPrice;
	
	private String minPrice;
	
	private int id;
	
	public void setGoal(String goal){
		this.goal = goal;
	}
	
	public String getGoal(){
		return goal;
	}
	
	public void setBd(String bd){
		this.bd = bd;
	}
	
	public String getBd(){
		return bd;
	}
	
	public void setType(String type){
		this.type = type;
	}
	
	public String getType(){
		return type;
	}
	
	public void setLocation(String location){
		this.location = location;
	}
	
	public String getLocation(){
		return location;
	}
	
	public void setMaxPrice(String maxPrice){
		this.maxPrice = maxPrice;
	}
	
	public String getMaxPrice(){
		return maxPrice;
	}
	
	public void setMinPrice(String minPrice){
		this.minPrice = minPrice;
	}
	
	public String getMinPrice(){
		return minPrice;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public int getId(){
		return id;
	}
	
}
