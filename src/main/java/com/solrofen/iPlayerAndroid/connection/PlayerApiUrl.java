/*
 * Holds the service base address and the JSON key names used to read each app record. The list
 * endpoint is built by appending a path to the base address. ResponseHandler looks up each field
 * by these names, so they must match the server's spelling exactly.
 */
package com.solrofen.iPlayerAndroid.connection;

public class PlayerApiUrl {
	
	public static String strHostName = "http://apps-host.example/iplayer/";
	
	
	
	/**
	 * Concatenated once during static initialization, so later assignments to strHostName do not
	 * change this value.
	 */
	public static String strOurApps = strHostName + "appslist.php";

	
	public static String strParamOurAppPackage = "packageName";
	/**
	 * JSONObject lookups are case-sensitive, so a mismatch in any of these names silently yields
	 * that field's default.
	 */
	public static String strOurAppAppDescription = "AppDescription";
	public static String strOurAppAppIcon = "AppIcon";
	public static String strOurAppAppName = "AppName";
	public static String strOurAppAppStoreURL = "AppStoreURL";
	public static String strOurAppAppIconLocation = "AppIconLocation";
	public static String strOurAppCreated_date = "created_date";
	public static String strOurAppUpdated_date = "updated_date";
	public static String strOurAppId = "id";
	public static String strOurAppIsLive = "isLive";
	public static String strOurAppIsPro = "isPro";
	public static String strOurAppOrder = "order";
	
	
	
	
}
