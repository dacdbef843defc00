/*
 * Holds one strain entry as public string fields, each with a setter that overwrites it and a
 * getter that returns it; fields are null until set.
 */
package com.renmetra.dispensary.common;

//Bean class for all Strains of a Dispensary
public class Strains {
	public String id;
	/**
	 * name is stored exactly as supplied.
	 */
	public String name;
	public String image;
	public String type;
	/**
	 * reviews, rating, dispensariesNearby and photos are text, so counts or ratings must be parsed
	 * before sorting or arithmetic.
	 */
	public String reviews;
	public String rating;
	public String dispensariesNearby;
	public String photos;
	

	
	
	/**
	 * Setters accept null and do no validation.
	 */
	public void setid(String id){
		this.id=id;
		
	}
	
	public String getid(){
		return id; 
	}
	
	public void setname(String name){
		this.name=name;
		
	}
	
	public String getname(){
		return name; 
	}
	
	public void setimage(String image){
		this.image=image;
		
	}
	
	public String getimage(){
		return image; 
	}
	
	public void settype(String type){
		this.type=type;
		
	}
	
	public String gettype(){
		return type; 
	}
	
	public void setreviews(String reviews){
		this.reviews=reviews;
		
	}
	
	public String getreviews(){
		return reviews; 
	}
	
	
	public void setdispensariesNearby(String dispensariesNearby){
		this.dispensariesNearby=dispensariesNearby;
		
	}
	
	public String getdispensariesNearby(){
		return dispensariesNearby; 
	}
	
	public void setphotos(String photos){
		this.photos=photos;
		
	}
	
	public String getphotos(){
		return photos; 
	}
	
	
	public void setrating(String rating){
		this.rating=rating;
		
	}
	
	public String getrating(){
		return rating; 
	}
	
}
