package com.renmetra.dispensary.common;

//Bean class for all Login details
public class Login{
	
	/**
	 * Plain holder with public fields and no accessors.
	 */
	public String userName;
	public String Password;

}
