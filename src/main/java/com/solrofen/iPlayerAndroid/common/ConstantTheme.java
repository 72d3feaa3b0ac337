/*
 * Stores the chosen theme's name and id in the "Theme" preferences file, and the ad-removal
 * purchase flag in the "adRemoved" file. Both files are private to the app. The eight theme names
 * are mutable static strings.
 */
package com.solrofen.iPlayerAndroid.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ConstantTheme {

	
	public static String strTheme1 = "Default";
	public static String strTheme2 = "Modern";
	public static String strTheme3 = "Classic";
	public static String strTheme4 = "Orange";
	public static String strTheme5 = "Pink";
	public static String strTheme6 = "LightGreen";
	public static String strTheme7 = "Christmas";
	public static String strTheme8 = "Halloween";
	
	
	public static SharedPreferences getThemePreference(Activity act) {
		
		return act.getSharedPreferences("Theme", Context.MODE_PRIVATE);
	}
	
	/**
	 * apply() updates the in-memory values at once and writes to disk in the background, so a read
	 * straight after sees the new name and id.
	 */
	public static void saveTheme(Activity act, String strThemeName, int nThemeId) {
		
		SharedPreferences prefThemes = getThemePreference(act);
		
		Editor editor = prefThemes.edit();
		editor.putString("name", strThemeName);
		editor.putInt("id", nThemeId);
		editor.apply();
	}
	
	public static int getThemeId(Activity act) {
		
		SharedPreferences prefThemes = getThemePreference(act);
		
		// With no theme saved, the id is 0 and the name is strTheme1.
		return prefThemes.getInt("id", 0);
	}
	
	public static String getThemeName(Activity act) {
		
		SharedPreferences prefThemes = getThemePreference(act);
		
		return prefThemes.getString("name", strTheme1);
	}
	
	public static SharedPreferences getAddPreference(Activity act) {
		
		return act.getSharedPreferences("adRemoved", Context.MODE_PRIVATE);
	}
	
	/**
	 * The flag is stored under the key "purchased", which all three ad methods share.
	 */
	public static void saveAddPurchase(Activity act, boolean bRemoved) {
		
		SharedPreferences prefAdd = getAddPreference(act);
		
		Editor editor = prefAdd.edit();
		editor.putBoolean("purchased", bRemoved);
		editor.apply();
	}
	
	public static boolean getAddPurchase(Activity act) {
		
		SharedPreferences prefAdd = getAddPreference(act);
		
		return prefAdd.getBoolean("purchased", false);
	}
	
	/**
	 * Tells a flag never saved apart from one saved as false, which getAddPurchase cannot, since
	 * it returns false for both.
	 */
	public static boolean containAddPurchase(Activity act) {
			
		SharedPreferences prefAdd = getAddPreference(act);
		
		return prefAdd.contains("purchased");
	}
}
