/*
 * A broadcast receiver whose onReceive returns at once, without reading its context or intent.
 */
package com.solrofen.iPlayerAndroid.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VolumeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
	
}
