/*
 * Serializable draft record, passed between screens and mapped field by field onto a row of Dao's
 * mails table.
 */
package com.zentezo.bean;

import java.io.Serializable;

/**
 * A saved mail draft. _ID is the database row id as text, null until the draft is stored.
 */
public class Mail implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Filled by Dao.getEmails from the row id; modifyEmail and deleteSavedMailById select the row
	 * by this value.
	 */
	private String _ID;
	
	private String TARGET_MAIL;
	
	private String CC;
	
	private String BCC;
	
	private String SUBJECT;
	
	private String BODY;
	
	/**
	 * Free text, stored and read back unchanged; nothing here parses it.
	 */
	private String SAVE_DATE;

	public String get_ID() 
	{
		return _ID;
	}

	public void set_ID(String value) 
	{
		this._ID = value;
	}

	public String getTARGET_MAIL() 
	{
		return TARGET_MAIL;
	}

	public void setTARGET_MAIL(String value) 
	{
		this.TARGET_MAIL = value;
	}

	public String getCC() 
	{
		return CC;
	}

	public void setCC(String value) 
	{
		this.CC = value;
	}

	public String getBCC() 
	{
		return BCC;
	}

	public void setBCC(String value) 
	{
		this.BCC = value;
	}

	public String getSUBJECT() 
	{
		return SUBJECT;
	}

	public void setSUBJECT(String value) 
	{
		this.SUBJECT = value;
	}

	public String getBODY() 
	{
		return BODY;
	}

	public void setBODY(String value) 
	{
		this.BODY = value;
	}

	public String getSAVE_DATE() 
	{
		return SAVE_DATE;
	}

	public void setSAVE_DATE(String value) 
	{
		this.SAVE_DATE = value;
	}
}
