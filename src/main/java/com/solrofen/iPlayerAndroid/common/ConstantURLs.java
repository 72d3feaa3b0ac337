/*
 * Holds the web addresses for the support, about, terms and privacy pages. It also holds an app
 * store details prefix that ends at an empty id parameter.
 */
package com.solrofen.iPlayerAndroid.common;

public class ConstantURLs {
		
	public static String strSupport = "http://www.google.com";
	
	public static String strAppUrl = "http://play.google.com/store/apps/details?id=";
	
	public static String strAboutUsURL = "http://www.google.com";
	public static String strTermsOfServiceURL = "http://www.google.com";
	public static String strPrivacyPolicyURL = "http://www.google.com";
}
