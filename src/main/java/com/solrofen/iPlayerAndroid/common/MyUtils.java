package com.solrofen.iPlayerAndroid.common;

import android.app.Activity;
import android.app.ProgressDialog;

public class MyUtils {

	private static ProgressDialog progressDialog;

	public static void Log(String strMessage) {
		android.util.Log.d("iPlayer", strMessage);
	}

	/**
	 * One progress dialog at a time; showing a new one dismisses the last.
	 */
	public static void showProgress(Activity act, String strMessage) {
		dismissProgress();
		progressDialog = ProgressDialog.show(act, null, strMessage, true, false);
	}

	public static void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
