/*
 * Holds one review of a strain as public string fields with set/get pairs that only assign and
 * return. Fields are null until set, and taste, potency, aroma and appearance are text, so callers
 * parse them before any arithmetic.
 */
package com.renmetra.dispensary.common;

//Bean class for a user review of a strain
public class StrainDetail {
public String userName;
/**
 * date is kept as the string supplied, with no parsing or format check.
 */
public String date;
public String ratingText;
public String taste;
public String potency;
public String aroma;
public String appearance;
public String userImage;





public void setuserName(String userName){
	this.userName=userName;
	
}

public String getuserName(){
	return userName; 
}

public void setdate(String date){
	this.date=date;
	
}

public String getdate(){
	return date; 
}

public void setratingText(String ratingText){
	this.ratingText=ratingText;
	
}

public String getratingText(){
	return ratingText; 
}

public void settaste(String taste){
	this.taste=taste;
	
}

public String gettaste(){
	return taste; 
}

public void setpotency(String potency){
	this.potency=potency;
	
}

public String getpotency(){
	return potency; 
}

public void setaroma(String aroma){
	this.aroma=aroma;
	
}

/**
 * The reader for aroma is named aroma() with no get prefix, unlike every other reader here.
 */
public String aroma(){
	return aroma; 
}

public void setappearance(String appearance){
	this.appearance=appearance;
	
}

public String getappearance(){
	return appearance; 
}

public void setuserImage(String userImage){
	this.userImage=userImage;
	
}

public String getuserImage(){
	return userImage; 
}





}
