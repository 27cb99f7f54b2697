/*
 * Plain holder for one testimonial: author, text and date, all as text.
 */
package com.zentezo.bean;

/**
 * One testimonial of the content feed.
 */
public class Testimonial
{
	private String submitted_by;
	
	private String content;
	
	/**
	 * Settable but not readable through this class.
	 */
	private String date;

	public String getSubmitted_by() 
	{
		return submitted_by;
	}

	public void setSubmitted_by(String submitted_by) 
	{
		this.submitted_by = submitted_by;
	}

	public String getContent() 
	{
		return content;
	}

	public void setContent(String content) 
	{
		this.content = content;
	}

	public void setDate(String date) 
	{
		this.date = date;
	}
}
