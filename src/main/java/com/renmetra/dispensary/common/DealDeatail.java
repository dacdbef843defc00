/*
 * Holds the details of one dispensary entry as public string fields, most with a set/get pair that
 * only assigns or returns the field. Coordinates, counts and ratings arrive and stay as text, so
 * callers convert them when they need numbers. Fields start as null, and setters accept null.
 */
package com.renmetra.dispensary.common;

public class DealDeatail {
	public String new_desc;
	public String address;
    public String dispensary_geo_id;
    /**
     * Latitude and longitude are strings; map code must parse them, and a null or non-numeric
     * value fails at that parse, not here.
     */
    public String lat;
    public String lon;
    public String city;
    public String state;
    public String stateshort;
    public String thumbnail;
    

	public String dispensaryName;
    /**
     * website has no setter or getter in this class; it can only be read or written through the
     * public field.
     */
    public String website;
   
    public String profileVisits;
    public String category;
    /**
     * overall, reviews and profileVisits are text too; compare them as numbers only after parsing.
     */
    public String overall;
    public String reviews;
    public String detailDescription;
    public String zip;
    public String phone;
    /**
     * Like website, email is reached only through the public field.
     */
    public String email;
    /**
     * rev1 to rev5 are five separate slots with their own accessors rather than a list, so a sixth
     * value has nowhere to go.
     */
    public String rev1;
    public String rev2;
    public String rev3;
    public String rev4;
    public String rev5;
  
    
    /**
     * Each setter below stores the argument as given, overwriting the previous value; none trims,
     * validates or copies.
     */
    public void setlat(String lat){
    	this.lat=lat;
    	
    }
    
    public String getlat(){	
    	return lat;   
    }
    
    public void setnew_desc(String new_desc){
    	this.new_desc=new_desc;
    	
    }
    
    public String getnew_desc(){	
    	return new_desc;   
    }
    
    public void setlon(String lon){
    	this.lon=lon;    	
    }
    
    public String getlon(){	
    	return lon;   
    }
    
    
    public void setdispensary_geo_id(String dispensary_geo_id){
    	this.dispensary_geo_id=dispensary_geo_id;
    	
    }
    
    /**
     * Returns whatever was last stored, or null if never set.
     */
    public String getdispensary_geo_id(){
    	return dispensary_geo_id;   
    }
    
    public void setthumbnail(String thumbnail){
    	this.thumbnail=thumbnail;
    	
    }
    
    public String getthumbnail(){
    	return thumbnail;   
    }
    
    
    public void setaddress(String address){
    	this.address=address;
    	
    }
    
    public String getaddress(){
    	return address;   
    }
    
   
	public void setcity(String city){
    	this.city=city;    	
    }
    
    public String getcity(){	
    	return city;   
    }
    
    public void setstate(String state){
    	this.state=state;    	
    }
    
    public String getstate(){	
    	return state;   
    }
    
    /**
     * stateshort is independent of state; setting one never updates the other.
     */
    public void setstateshort(String stateshort){
    	this.stateshort=stateshort;    	
    }
    
    public String getstateshort(){	
    	return stateshort;   
    }
    
   
    
    public void setdispensaryName(String dispensaryName){
    	this.dispensaryName=dispensaryName;
    	
    }
    
    public String getdispensaryName(){	
    	return dispensaryName;   
    }
   
    
    public void setprofileVisits(String profileVisits){
    	this.profileVisits=profileVisits;
    	
    }
    
    public String getprofileVisits(){
    	return profileVisits;   
    }
    
    public void setcategory(String category){
    	this.category=category;
    	
    }
    
    public String getcategory(){
    	return category;   
    }
    
    

    public void setreviews(String reviews){
    	this.reviews=reviews;
    	
    }
    
    public String getreviews(){
    	return reviews;   
    }
    
    public void setoverall(String overall){
    	this.overall=overall;
    	
    }
    
    public String getoverall(){
    	return overall;   
    }
    
    public void setphone(String phone){
    	this.phone=phone;
    	
    }
    
    public String getphone(){
    	return phone;   
    }
    
    public void setzip(String zip){
    	this.zip=zip;
    	
    }
    
    public String getzip(){
    	return zip;   
    }
    
    public void setdetailDescription(String detailDescription){
    	this.detailDescription=detailDescription;
    	
    }
    
    public String getdetailDescription(){
    	return detailDescription;   
    }
    
    /**
     * Each revN pair touches only its own field.
     */
    public void setrev1(String rev1){
    	this.rev1=rev1;
    	
    }
    
    public String getrev1(){
    	return rev1;   
    }
    
    public void setrev2(String rev2){
    	this.rev2=rev2;
    	
    }
    
    public String getrev2(){
    	return rev2;   
    }
    
    public void setrev3(String rev3){
    	this.rev3=rev3;
    	
    }
    
    public String getrev3(){
    	return rev3;   
    }
    
    public void setrev4(String rev4){
    	this.rev4=rev4;
    	
    }
    
    public String getrev4(){
    	return rev4;   
    }
    
    public void setrev5(String rev5){
    	this.rev5=rev5;
    	
    }
    
    public String getrev5(){
    	return rev5;   
    }
	
	


}
