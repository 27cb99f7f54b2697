/*
 * Pairs a page's list of Item objects with a static getter and setter for the feed's reported
 * total.
 */
package com.zentezo.bean;

import java.util.ArrayList;

/**
 * One page of search results. nrofprops, the total number of matches the feed reports, is static:
 * one shared value for the whole process, replaced by every page parsed.
 */
public class Items
{
	private static String nrofprops;
	
	private ArrayList<Item> itemList;

	public static String getNrofprops() 
	{
		return nrofprops;
	}

	/**
	 * The last call wins for every reader, including code still showing an earlier page.
	 */
	public static void setNrofprops(String value) 
	{
		Items.nrofprops = value;
	}

	public ArrayList<Item> getItemList() 
	{
		return itemList;
	}

	public void setItemList(ArrayList<Item> itemList) 
	{
		this.itemList = itemList;
	}
}
