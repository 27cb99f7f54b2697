/*
 * Serializable pair of user name and password that Dao writes to and reads from its twitter table,
 * which keeps at most one such pair.
 */
package com.zentezo.bean;

import java.io.Serializable;

/**
 * The stored TwitPic login.
 */
public class TwitterInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private String username;
	
	private String password;

	public String getusername() 
	{
		return username;
	}

	public void setusername(String value) 
	{
		this.username = value;
	}

	public String getpassword() 
	{
		return password;
	}

	public void setpassword(String value) 
	{
		this.password = value;
	}
}
