package com.solrofen.iPlayerAndroid.gesture;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Reports two two-finger taps in a row: the second must start within the double-tap timeout of the
 * first one's end.
 */
public abstract class SimpleTwoFingerDoubleTapDetector {

	private int nTwoFingerTaps;
	private long nLastUpTime;

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (event.getEventTime() - nLastUpTime > ViewConfiguration.getDoubleTapTimeout()) {
					nTwoFingerTaps = 0;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				if (event.getPointerCount() == 2) {
					nTwoFingerTaps++;
				}
				break;
			case MotionEvent.ACTION_UP:
				nLastUpTime = event.getEventTime();
				if (nTwoFingerTaps == 2) {
					nTwoFingerTaps = 0;
					onTwoFingerDoubleTap(event);
					return true;
				}
				break;
		}
		return false;
	}

	public abstract void onTwoFingerDoubleTap(MotionEvent event);
}
