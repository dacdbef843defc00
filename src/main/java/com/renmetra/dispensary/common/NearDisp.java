/*
 * Mutable holder for one nearby entry: public string fields, each with a setter that overwrites it
 * and a getter that returns it, null until set.
 */
package com.renmetra.dispensary.common;

//Bean class for a nearby dispensary
public class NearDisp {
	
	
	public String name;
	public String nearImage;
	/**
	 * distance is text, so sorting by it needs parsing first.
	 */
	public String distance;
	public String link;
	public String dispid;

	public void setdispid(String dispid){
		this.dispid=dispid;
    	
    }
    
	public String getdispid(){

    	return dispid;
    	
    }
	
	/**
	 * link is stored unchanged; no format is checked.
	 */
	public void setlink(String link){
		this.link=link;
    	
    }
    
	public String getlink(){

    	return link;
    	
    }
		
	
	public void setdistance(String distance){
		this.distance=distance;
    	
    }
    
	public String getdistance(){

    	return distance;
    	
    }
   
	
	public void setname(String name){
		this.name=name;
    	
    }
    
	public String getname(){

    	return name;
    	
    }
	
	public void setnearImage(String nearImage){
	this.nearImage=nearImage;
    	
    }
    
	public String getnearImage(){

    	return nearImage;
    	
    }
	
}
