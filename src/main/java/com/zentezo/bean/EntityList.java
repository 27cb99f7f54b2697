/*
 * Serializable wrapper that lets a list of Item objects travel as one extra; serializing succeeds
 * only if every Item in the list is serializable.
 */
package com.zentezo.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Carries a list of properties through an intent extra.
 */
public class EntityList implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private ArrayList<Item> itemList;

	public ArrayList<Item> getItemList() 
	{
		return itemList;
	}

	public void setItemList(ArrayList<Item> itemList) 
	{
		this.itemList = itemList;
	}
}
