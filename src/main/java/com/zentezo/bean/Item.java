/*
 * Carries one property listing as string fields, many under short codes, with getters and setters
 * that store values unchanged. Two static slots, newItem and newItemFav, each hold a single Item
 * for the whole process. Every caller shares them rather than any one instance owning them, and
 * because they are static they are not written when an Item is serialized. getStreetAddress is an
 * alias over A2, and toString lists every instance field.
 */
package com.zentezo.bean;

import java.io.Serializable;

public class Item implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * This is one shared slot per process: setting it replaces whatever any other caller stored,
	 * and it stays null until it is first set.
	 */
	public static Item newItem;
	
	public static Item newItemFav;
	
	/**
	 * equals and hashCode are not overridden, so two Items with the same PID are still distinct
	 * objects in sets and maps.
	 */
	private String PID;
	
	private String SR;
	
	private String PRIORITY;
	
	private String A2;
	
	private String property_number;
	
	private String A3;
	
	private String TN;
	private String PC;
	
	private String PC_Short;
	
	private String BD;

	private String BT;
	
	private String PT;
	
	private String property_age;
	
	private String property_style;
	
	private String property_type_name;
	
	private String DS;
	private String PR;
	
	/**
	 * Price_text is read and written through getPriceText and setPriceText, not through accessors
	 * named after the field.
	 */
	private String Price_text;
	
	/**
	 * This count is held as a string, so callers that need a number must parse it and handle null
	 * or non-numeric text.
	 */
	private String nrofpics;
	
	private String floorplans;
	
	private String epc;
	
	private String CUR;	
			
	private String office;
	
	private String country;
	
	private String status;
	
	/**
	 * Latitude and longitude are strings too, so no range check applies and whatever text is set
	 * is returned.
	 */
	private String latitude;
	
	private String longitude;

	public static Item getNewItemFav() {
		return newItemFav;
	}

	public static void setNewItemFav(Item newItemFav) {
		Item.newItemFav = newItemFav;
	}

	public static Item getNewItem() {
		return newItem;
	}

	public static void setNewItem(Item newItem) {
		Item.newItem = newItem;
	}

	public String getPriceText() {
		return Price_text;
	}

	public void setPriceText(String value) {
		this.Price_text = value;
	}

	public String getPID() 
	{
		return PID;
	}

	public void setPID(String value) 
	{
		this.PID = value;
	}

	public String getSR() 
	{
		return SR;
	}

	public void setSR(String value) 
	{
		this.SR = value;
	}

	public String getPRIORITY() 
	{
		return PRIORITY;
	}

	public void setPRIORITY(String value) 
	{
		this.PRIORITY = value;
	}

	public String getA2() 
	{
		return A2;
	}

	public void setA2(String value) 
	{
		this.A2 = value;
	}
	
	public String getProperty_number() {
		return property_number;
	}

	public void setProperty_number(String property_number) {
		this.property_number = property_number;
	}

	public String getA3() 
	{
		return A3;
	}
	/**
	 * Returns A2, not A3, so it reflects whatever setA2 last stored and is null until then.
	 */
	public String getStreetAddress()
	{
		return getA2();
	}

	public void setA3(String value) 
	{
		this.A3 = value;
	}

	public String getTN() 
	{
		return TN;
	}

	public void setTN(String value) 
	{
		this.TN = value;
	}

	public String getPC() 
	{
		return PC;
	}

	public void setPC(String value) 
	{
		this.PC = value;
	}

	public String getPC_Short() 
	{
		return PC_Short;
	}

	public void setPC_Short(String value) 
	{
		this.PC_Short = value;
	}

	public String getBD() 
	{
		return BD;
	}

	public void setBD(String value) 
	{
		this.BD = value;
	}

	public String getBT() 
	{
		return BT;
	}

	public void setBT(String value) 
	{
		this.BT = value;
	}

	public String getPT() 
	{
		return PT;
	}

	public void setPT(String value) 
	{
		this.PT = value;
	}	
	
	public String getProperty_age() {
		return property_age;
	}

	public void setProperty_age(String property_age) {
		this.property_age = property_age;
	}

	public String getProperty_style() {
		return property_style;
	}

	public void setProperty_style(String property_style) {
		this.property_style = property_style;
	}

	public String getProperty_type_name() {
		return property_type_name;
	}

	public void setProperty_type_name(String property_type_name) {
		this.property_type_name = property_type_name;
	}

	public String getDS() 
	{
		return DS;
	}

	public void setDS(String value) 
	{
		this.DS = value;
	}

	public String getPR() 
	{
		return PR;
	}

	public void setPR(String value) {
		this.PR = value;
	}	
	
	public String getNrofpics() {
		return nrofpics;
	}

	public void setNrofpics(String nrofpics) {
		this.nrofpics = nrofpics;
	}

	public String getFloorplans() {
		return floorplans;
	}

	public void setFloorplans(String floorplans) {
		this.floorplans = floorplans;
	}

	public String getEpc() {
		return epc;
	}

	public void setEpc(String epc) {
		this.epc = epc;
	}
	
	public String getCUR() {
		return CUR;
	}

	public void setCUR(String value) {
		this.CUR = value;
	}
	
	public String getOffice() 
	{
		return office;
	}
	
	public void setOffice(String office) 
	{
		this.office = office;
	}
	
	public String getCountry() 
	{
		return country;
	}
	
	public void setCountry(String country) 
	{
		this.country = country;
	}
	
	public String getStatus() 
	{
		return status;
	}
	
	public void setStatus(String status) 
	{
		this.status = status;
	}
	
	public String getLatitude() 
	{
		return latitude;
	}
	
	public void setLatitude(String latitude) 
	{
		this.latitude = latitude;
	}
	
	public String getLongitude() 
	{
		return longitude;
	}
	
	public void setLongitude(String longitude) 
	{
		this.longitude = longitude;
	}

	/**
	 * Builds one line naming every instance field in declaration order and prints "null" for unset
	 * ones; the static slots are left out. Price_text appears under the label Price_Text.
	 */
	@Override
	public String toString() 
	{
		return "Item [PID=" + PID + ", SR=" + SR + ", PRIORITY=" + PRIORITY + ", A2=" + A2 + ", property_number="
				+ property_number + ", A3=" + A3 + ", TN=" + TN + ", PC=" + PC + ", PC_Short=" + PC_Short + ", BD=" + BD
				+ ", BT=" + BT + ", PT=" + PT + ", property_age=" + property_age + ", property_style=" + property_style
				+ ", property_type_name=" + property_type_name + ", DS=" + DS + ", PR=" + PR + ", Price_Text="
				+ Price_text + ", nrofpics=" + nrofpics + ", floorplans=" + floorplans + ", epc=" + epc + ", CUR=" + CUR
				+ ", office=" + office + ", country=" + country + ", status=" + status + ", latitude=" + latitude
				+ ", longitude=" + longitude + "]";
	}
}
