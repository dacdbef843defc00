package com.renmetra.dispensary.common;

//Bean class for a title and its rating
public class POs {
	/**
	 * A title and rating pair, both kept as text.
	 */
	public String Titl;
	public String rat;
	
   public void setTitl(String Titl){
    	this.Titl=Titl;
    	
    }
    
    public String getTitl(){
    	return Titl;   
    }
    
    public void setrat(String rat){
    	this.rat=rat;
    	
    }
    
    public String getrat(){
    	return rat; 
    }
    

}
