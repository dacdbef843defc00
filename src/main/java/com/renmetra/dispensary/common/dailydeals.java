/*
 * Holds one daily deal's heading, image, body and exp as public strings with set/get pairs that
 * only assign and return; nothing is checked.
 */
package com.renmetra.dispensary.common;

//Bean class for all daily daeals of a Dispensary
public class dailydeals
{
	public String dealheading;
	public String image;
	public String body;
	/**
	 * exp is text, kept as supplied.
	 */
	public String exp;
	
	public void setdealheading(String dealheading){
		this.dealheading=dealheading;
		
	}
	
	public String getdealheading(){
		return dealheading; 
	}
	
	public void setimage(String image){
		this.image=image;
		
	}
	
	public String getimage(){
		return image; 
	}
	
	public void setbody(String body){
		this.body=body;
		
	}
	
	public String getbody(){
		return body; 
	}
	
	public void setexp(String exp){
		this.exp=exp;
		
	}
	
	public String getexp(){
		return exp; 
	}
}
