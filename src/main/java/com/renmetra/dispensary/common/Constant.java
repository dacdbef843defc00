/*
 * Every field is static, so one value per process is seen by all callers. Each getter and setter
 * pair only reads or overwrites its field, and a set replaces the last value with no check for
 * null or empty.
 */
package com.renmetra.dispensary.common;

import java.util.ArrayList;

/**
 * Contains setters and getters for different global variables.
 * This will help to pass and store values throughout the application.
 */
public class Constant {
	
	/**
	 * Read through getUserId and written through setUserId; starts as an empty string, not null.
	 */
	public static String uuserid ="";
	
	public static String userName = "";
	public static String strainName ="";
	public static String StrainId ="";
	public static String StrainType="";
	public static String StrainDes="";
	public static String StrainImg="";
	public static String StrainRat = "";
	
	/**
	 * Has no initializer, so getStrainImguppp returns null until setStrainImguppp is called,
	 * unlike the string fields above, which start non-null.
	 */
	public static String StrainImguppp;
	
	public static String checkFrmWhr="";
	public static String DescriID = "'";
	
	/**
	 * Null until setAct is called; setAct keeps the caller's list reference, so later changes to
	 * that list show up here.
	 */
	public static ArrayList<String> activate = null;	
	
	/**
	 * Defaults to 0 until setheig stores a value.
	 */
	public static int heig = 0;
	
	public static ArrayList<String> getAct() {
		return activate;
	}

	public static void setAct(ArrayList<String> activating) {
		activate = activating;
	}
	
	public static void setheig(int height) {
		heig = height;
	}

	public static int getheig() {
		return heig;
	}
	
	public static void setStrainImguppp(String setStrainImguppp) {
		StrainImguppp = setStrainImguppp;
	}

	public static String getStrainImguppp() {
		return StrainImguppp;
	}
	
	public static void setUserId(String userid) {
		uuserid = userid;
	}

	public static String getUserId() {
		return uuserid;

	}
	
	/**
	 * Despite the parameter name, the value is stored into userName, not uuserid.
	 */
	public static void setuserName(String userid) {
		userName = userid;
	}

	public static String getuserName() {
		return userName;

	}
	
	public static void setDescriID(String descID) {
		DescriID = descID;
	}

	public static String getDescriID() {
		return DescriID;

	}
	
	public static void setcheckFrmWhr(String chekDispe) {
		checkFrmWhr = chekDispe;
	}

	public static String getcheckFrmWhr() {
		return checkFrmWhr;

	}
	
	public static void setStrainName(String name) {
		strainName = name;
	}

	public static String getStrainName() {
		return strainName;

	}
	
	public static void setStrainId(String Id) {
		StrainId = Id;
	}

	/**
	 * Reader for StrainId; note the capitalised ID in this name versus setStrainId.
	 */
	public static String getStrainID() {
		return StrainId;

	}
	
	public static void setStrainType(String StrainTy) {
		StrainType = StrainTy;
	}

	public static String getStrainType() {
		return StrainType;

	}
	
	public static void setStrainDes(String StarinDes) {
		StrainDes = StarinDes;
	}

	public static String getStrainDes() {
		return StrainDes;

	}	
	
	public static void setStrainImg(String StarinImg) {
		StrainImg = StarinImg;
	}

	public static String getStrainImg() {
		return StrainImg;

	}
	
	public static void setStrainRat(String StarinRat) {
		StrainRat = StarinRat;
	}

	public static String getStrainRat() {
		return StrainRat;

	}
	
}
