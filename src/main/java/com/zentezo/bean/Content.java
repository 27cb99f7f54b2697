/*
 * Groups an about-us text with lists of Testimonial and News objects; the getters return the
 * stored list reference itself, so changes made through a returned list show up here.
 */
package com.zentezo.bean;

import java.util.ArrayList;

public class Content 
{
	private String aboutUs;
	
	private ArrayList<Testimonial> testimonaials;
	
	private ArrayList<News> news;

	public String getAboutUs() 
	{
		return aboutUs;
	}

	public void setAboutUs(String aboutUs) 
	{
		this.aboutUs = aboutUs;
	}

	public ArrayList<Testimonial> getTestimonaials() 
	{
		return testimonaials;
	}

	public void setTestimonaials(ArrayList<Testimonial> testimonaials) 
	{
		this.testimonaials = testimonaials;
	}

	public ArrayList<News> getNews() 
	{
		return news;
	}

	public void setNews(ArrayList<News> news) 
	{
		this.news = news;
	}
	
}
