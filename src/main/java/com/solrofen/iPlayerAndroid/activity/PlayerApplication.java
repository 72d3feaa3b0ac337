/*
 * Sets up the process and holds services shared by all screens. onCreate starts push messaging and
 * crash reporting, installs a default cookie manager that accepts all cookies, and creates the
 * AppObserver that activities register with. It also loads typefaces into static fields, fills
 * device and package values in Constant, builds the Volley queue and finally publishes itself
 * through getInstance. Network screens add tagged requests and cancel earlier ones by the same
 * tag. A private preferences file holds one cookie string.
 */
package com.solrofen.iPlayerAndroid.activity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.solrofen.iPlayerAndroid.R;
import com.solrofen.iPlayerAndroid.common.AppObserver;
import com.solrofen.iPlayerAndroid.common.ApplicationLifeCycle;
import com.solrofen.iPlayerAndroid.common.Constant;
import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class PlayerApplication extends Application {
    /**
     * Fonts Declarations
     */
    public static Typeface fontUltraLight, fontLight, fontRegular, fontMedium, fontBold, fontAppName;
    public static int nNotificationCount = 1;
    private RequestQueue mRequestQueue;
    public static final String PREFERENCES = "StoreCookie";
    private static final String COOKIE = "cookie";
    private AppObserver observer;

    private static PlayerApplication sInstance;
    NotificationManager mNotifM;
    NotificationCompat.Builder mBuilder;

    /**
     * The suppression covers the ANDROID_ID lookup below.
     */
    @SuppressLint("HardwareIds")
    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).init();
        Fabric.with(this, new Crashlytics());
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        ApplicationLifeCycle.init(this);
        observer = new AppObserver(getApplicationContext());

        initializeFonts();

        // If the package lookup throws, strPackageName and strAppName are never set, because they
        // come after it in this block.
        try {
            Constant.strDeviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            Constant.strAppversion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Constant.strPackageName = getPackageName();
            Constant.strAppName = getResources().getString(R.string.app_name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mRequestQueue = Volley.newRequestQueue(this);

        // initialize the singleton
        sInstance = this;
    }

    /**
     * This used to initialized fonts
     */
    private void initializeFonts() {
        fontUltraLight = Typeface.createFromAsset(getAssets(),
                "fonts/HelveticaNeue_UltraLight.otf");

        fontLight = Typeface.createFromAsset(getAssets(),
                "fonts/HelveticaNeue_Light.otf");

        fontRegular = Typeface.createFromAsset(getAssets(),
                "fonts/HelveticaNeue.otf");

        fontMedium = Typeface.createFromAsset(getAssets(),
                "fonts/helveticaNeue_medium.ttf");

        fontBold = Typeface.createFromAsset(getAssets(),
                "fonts/HelveticaNeue_Bold.otf");

        fontAppName = Typeface.createFromAsset(getAssets(), "fonts/SonsieOne_Regular.ttf");
    }

    public AppObserver getObserver() {
        return observer;
    }

    /**
     * Returns the application singleton.
     */
    public static synchronized PlayerApplication getInstance() {
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        // Builds the queue on demand if it is asked for before onCreate has created it.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * Adds the specified request to the global queue, if tag is specified
     * then it is used else Default TAG is used.
     */
    public <T> void addToRequestQueue(Request<T> req, int tag) {
        // Every request is sent uncached, with a 30000 ms timeout, no retries and a backoff
        // multiplier of 1. A tag of 0 is replaced by 111, so cancelPendingRequests(111) also
        // cancels untagged requests.
        req.setShouldCache(false);
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        req.setTag((tag == 0) ? 111 : tag);
        getRequestQueue().add(req);
    }

    /**
     * Cancels pending requests by the specified TAG, it is important
     * to specify a TAG so that the pending/ongoing requests can be
     * cancelled.
     */
    public void cancelPendingRequests(final int tag) {
        // Does nothing while no queue exists. Tags are compared by value, as each call boxes
        // its own Integer.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return Integer.valueOf(tag).equals(request.getTag());
                }
            });
        }
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences(PREFERENCES, MODE_PRIVATE);
    }

    public void saveCookie(String cookie) {
        if (cookie == null) {
            //an error is occurred
            return;
        }
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            //an error is occurred
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(COOKIE, cookie);
        // commit writes synchronously, while removeCookie uses apply, which writes in the
        // background.
        editor.commit();
    }

    public String getCookie() {
        SharedPreferences preferences = getPreferences();
        // Returns an empty string when no cookie was saved or after removeCookie.
        return preferences.getString(COOKIE, "");
    }

    public void removeCookie() {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(COOKIE);
        editor.apply();
    }
}
