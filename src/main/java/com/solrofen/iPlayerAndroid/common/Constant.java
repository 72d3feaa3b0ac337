/*
 * Holds process-wide static values for device, app and screen details, which stay null or 0 until
 * some code assigns them.
 */
package com.solrofen.iPlayerAndroid.common;

import android.os.Build;

public class Constant {

	public static String strDeviceToken;
	public static String strDeviceID;
	public static String strAppName;
	public static String strPackageName;
	public static String strAppversion;
	public static int nWidth;
	public static int nHeight;
	
	/**
	 * Joins the SDK level and release name: SDK 23 with release "6.0" gives "23 (6.0)".
	 */
	public static String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return "" + sdkVersion + " (" + release +")";
   }
}
