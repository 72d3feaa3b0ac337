// Stand-in for Fabric (not served here; no crash reports are sent): with() does nothing more.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
