package com.solrofen.iPlayerAndroid.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.solrofen.iPlayerAndroid.activity.PlayerApplication;

/**
 * Counts started screens; when the first one starts again after all were stopped, the app has come
 * back from the background and the application observer is told so.
 */
public class ApplicationLifeCycle implements Application.ActivityLifecycleCallbacks {

	private int nStarted;
	private boolean isInBackground;

	public static void init(Application application) {
		application.registerActivityLifecycleCallbacks(new ApplicationLifeCycle());
	}

	@Override
	public void onActivityStarted(Activity activity) {
		nStarted++;
		if (nStarted == 1 && isInBackground) {
			isInBackground = false;
			((PlayerApplication) activity.getApplication()).getObserver().setValue(ObserverID.nComeFromBackGround);
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		nStarted--;
		// A screen stopped only to be recreated (e.g. turned) has not left for the background.
		if (nStarted == 0 && !activity.isChangingConfigurations()) {
			isInBackground = true;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
