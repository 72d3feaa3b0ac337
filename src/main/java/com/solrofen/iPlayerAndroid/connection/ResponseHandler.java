/*
 * Converts JSON returned by the service into app objects, using forgiving helpers that read typed
 * fields from a JSONObject. getOurApps walks the array and fills each object through getString and
 * getInt, using the key names in PlayerApiUrl. Each helper falls back to a default when a key is
 * absent, null, or unreadable as the requested type. The defaults are an empty string, zero,
 * false, or a new empty container, so parsing continues instead of throwing.
 */
package com.solrofen.iPlayerAndroid.connection;

import com.solrofen.iPlayerAndroid.common.MyUtils;
import com.solrofen.iPlayerAndroid.object.OurAppObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler {
	

	/**
	 * Returns an empty list rather than null when the array is null or empty. An element that is
	 * not an object is logged and skipped, so the result can be shorter than the input.
	 */
	public static ArrayList<OurAppObject> getOurApps(JSONArray array) {

		ArrayList<OurAppObject> arrResult = new ArrayList<OurAppObject>();
		
		if (array != null && array.length() > 0) {

			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject joApp = array.getJSONObject(i);

					
					OurAppObject ourApp = new OurAppObject();

					// Missing or null fields become 0 or an empty string rather than rejecting the
					// record; for example, an entry with no isPro gets isPro 0.
					ourApp.setId(getInt(joApp, PlayerApiUrl.strOurAppId));
					ourApp.setAppDescription(getString(joApp, PlayerApiUrl.strOurAppAppDescription));
					ourApp.setAppIcon(getString(joApp, PlayerApiUrl.strOurAppAppIcon));
					ourApp.setAppIconLocation(getString(joApp, PlayerApiUrl.strOurAppAppIconLocation));
					ourApp.setAppName(getString(joApp, PlayerApiUrl.strOurAppAppName));
					ourApp.setAppStoreURL(getString(joApp, PlayerApiUrl.strOurAppAppStoreURL));
					ourApp.setCreated_date(getString(joApp, PlayerApiUrl.strOurAppCreated_date));
					ourApp.setIsLive(getInt(joApp, PlayerApiUrl.strOurAppIsLive));
					ourApp.setIsPro(getInt(joApp, PlayerApiUrl.strOurAppIsPro));
					ourApp.setOrder(getInt(joApp, PlayerApiUrl.strOurAppOrder));
					ourApp.setUpdated_date(getString(joApp, PlayerApiUrl.strOurAppUpdated_date));

					arrResult.add(ourApp);

				} catch (Exception e) {
					e.printStackTrace();
					MyUtils.Log(e.toString());
				}
			}
		}

		return arrResult;
	}



	
	
	public static String getString(JSONObject jsonObject, String strKey) {
		String strResult = "";
		try {
			// Absent and JSON-null keys keep the empty default, and a JSONException from the
			// lookup is swallowed with the same result.
			if (!jsonObject.has(strKey) || jsonObject.isNull(strKey)) {
			} else {
				strResult = jsonObject.getString(strKey);
			}
		} catch (JSONException e) {
		}
		return strResult;
	}
	
	public static int getInt(JSONObject jsonObject, String strKey) {
		int nResult = 0;
		try {
			if (!jsonObject.has(strKey) || jsonObject.isNull(strKey)) {
			} else {
				// A value that cannot be read as an int raises JSONException, which is caught,
				// leaving 0.
				nResult = jsonObject.getInt(strKey);
			}
		} catch (JSONException e) {
		}
		return nResult;
	}
	
	
	public static float getFloat(JSONObject jsonObject, String strKey) {
		float fResult = 0f;
		try {
			if (!jsonObject.has(strKey) || jsonObject.isNull(strKey)) {
			} else {
				// Read as a double and then narrowed to float, so precision beyond float range is
				// lost.
				fResult = (float) jsonObject.getDouble(strKey);
			}
		} catch (JSONException e) {
		}
		return fResult;
	}
	
		
	public static boolean getBool(JSONObject jsonObject, String strKey) {
		boolean result = false;
		try {
			if (!jsonObject.has(strKey) || jsonObject.isNull(strKey)) {
			} else {
				result = jsonObject.getBoolean(strKey);
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	
	/**
	 * Unlike the scalar helpers, a missing, null, or non-object value yields a new empty
	 * JSONObject, so callers can chain lookups without null checks.
	 */
	public static JSONObject getJSONObject(JSONObject jsonObject, String strKey) {
		JSONObject result = null;
		try {
			if (!jsonObject.has(strKey) || jsonObject.isNull(strKey)) {
				result = new JSONObject();
			} else {
				result = jsonObject.getJSONObject(strKey);
			}
		} catch (JSONException e) {
			result = new JSONObject();
		}
		return result;
	}
	
	
	/**
	 * Like getJSONObject, every failure case returns a new empty JSONArray, so iterating over the
	 * result needs no null check.
	 */
	public static JSONArray getJSONArray(JSONObject jsonObject, String strKey) {
		JSONArray result = null;
		try {
			if (!jsonObject.has(strKey) || jsonObject.isNull(strKey)) {
				result = new JSONArray();
			} else {
				result = jsonObject.getJSONArray(strKey);
			}
		} catch (JSONException e) {
			result = new JSONArray();
		}
		return result;
	}
	
	
	
}
