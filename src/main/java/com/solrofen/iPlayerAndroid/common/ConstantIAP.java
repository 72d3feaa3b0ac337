/*
 * Holds the product identifiers for in-app purchases, one for ad removal and eight for themes,
 * along with a license key constant. Only LICENSE_KEY is final.
 */
package com.solrofen.iPlayerAndroid.common;

public class ConstantIAP {
	
	public static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
	
	public static String IAPRemoveAd = "com.solrofen.iplayerandroid.adds";
	
	public static String IAPTheme1 = "android.test.purchased";
	/**
	 * From here the numeric suffix in each id is one lower than the field's number, so match ids
	 * by field, not by number.
	 */
	public static String IAPTheme2 = "com.solrofen.iplayerandroid.theme1";
	public static String IAPTheme3 = "com.solrofen.iplayerandroid.theme2";
	public static String IAPTheme4 = "com.solrofen.iplayerandroid.theme3";
	public static String IAPTheme5 = "com.solrofen.iplayerandroid.theme4";
	public static String IAPTheme6 = "com.solrofen.iplayerandroid.theme5";
	public static String IAPTheme7 = "com.solrofen.iplayerandroid.theme6";
	public static String IAPTheme8 = "com.solrofen.iplayerandroid.theme7";
}
