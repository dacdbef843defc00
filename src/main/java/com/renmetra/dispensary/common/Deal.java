/*
 * Mutable holder for one deal as shown in lists, with public string fields and matching set/get
 * pairs that just copy a value in or out. Nothing is validated or defaulted, so each field is null
 * until set.
 */
package com.renmetra.dispensary.common;

//Bean class for all Daily Deals of a Dispensary
public class Deal{
	
	 public String name;
     public String citystate;
     public String img;
     public String expires;
     public String body;
     /**
      * Distance, reviews and rating are all text; code that sorts or compares them numerically
      * must parse them first.
      */
     public String distance;
     public String reviews;
     /**
      * Stored as given, with no trimming or format check.
      */
     public String dispid;
     public String rating;
     
   
   /**
    * Setters accept null and overwrite any earlier value; writing the public fields directly
    * bypasses them entirely.
    */
   public void setName(String name){
    	this.name=name;
    	
    }
    
    public String getName(){

    	return name;
    	
    	
    }
    
   
	public void setcitystate(String citystate){
    	this.citystate=citystate;
    	
    }
    
    public String getcitystate(){

    	return citystate;
    	
    	
    }
    
    public void setimg(String img){
    	this.img=img;
    	
    }
    
    public String getimg(){

    	return img;
    	
    	
    }
    
    public void setexpires(String expires){
    	this.expires=expires;
    	
    }
    
    public String getexpires(){

    	return expires;
    	
    	
    }
    
    public void setbody(String body){
    	this.body=body;
    	
    }
    
    public String getbody(){

    	return body;
    	
    	
    }
    
    public void setdistance(String distance){
    	this.distance=distance;
    	
    }
    
    public String getdistance(){

    	return distance;
    	
    	
    }
    
    public void setreviews(String reviews){
    	this.reviews=reviews;
    	
    }
    
    public String getreviews(){

    	return reviews;
    	
    	
    }
    
    public void setrating(String rating){
    	this.rating=rating;
    	
    }
    
    public String getrating(){

    	return rating;
    	
    	
    }
    
    public void setdispid(String dispid){
    	this.dispid=dispid;
    	
    }
    
    public String getdispid(){

    	return dispid;
    	
    	
    }
    
   

}
