/*
 * Plain holder for one news entry's fields, filled through the setters as the feed is parsed;
 * every value stays text.
 */
package com.zentezo.bean;

/**
 * One news entry of the content feed.
 */
public class News
{
	private String title;
	
	private String date;
	
	private String content;
	
	/**
	 * Written by setType but has no getter in this class.
	 */
	private String type;
	
	private String link;

	public String getTitle() 
	{
		return title;
	}

	public void setTitle(String title) 
	{
		this.title = title;
	}

	public String getDate() 
	{
		return date;
	}

	public void setDate(String date) 
	{
		this.date = date;
	}

	public String getContent() 
	{
		return content;
	}

	public void setContent(String content) 
	{
		this.content = content;
	}

	public void setType(String type) 
	{
		this.type = type;
	}

	public String getLink() 
	{
		return link;
	}

	public void setLink(String link) 
	{
		this.link = link;
	}
}
