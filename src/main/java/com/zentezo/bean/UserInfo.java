/*
 * Read-only record of a viewing request's form fields: everything is set once in the constructor
 * and there are no setters, so an instance travels between screens unchanged.
 */
package com.zentezo.bean;

import java.io.Serializable;

/**
 * The details typed into a viewing request, passed to the mail screen.
 */
public class UserInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private String firstName;
	
	private String lastName;
	
	private String primaryTelephone;
	
	private String emailAddress;
	
	/**
	 * The date as the user entered it, kept as text.
	 */
	private String viewingDate;
	
	public UserInfo(String firstName, String lastName, String primaryTelephone, String emailAddress, String viewingDate)
	{
		this.firstName = firstName;
		this.lastName = lastName;
		this.primaryTelephone = primaryTelephone;
		this.emailAddress = emailAddress;
		this.viewingDate = viewingDate;
	}

	public String getFirstName() 
	{
		return firstName;
	}

	public String getLastName() 
	{
		return lastName;
	}

	public String getPrimaryTelephone() 
	{
		return primaryTelephone;
	}

	public String getEmailAddress() 
	{
		return emailAddress;
	}

	public String getViewingDate() 
	{
		return viewingDate;
	}
}
