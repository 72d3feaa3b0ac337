// Stand-in for Google Mobile Ads' AdListener (not served here): only the callback this app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
