/*
 * Holds the settings and the single listener for finger gestures; each setter only stores its
 * value, and a new listener replaces the previous one.
 */
package com.solrofen.iPlayerAndroid.gesture;

/**
 * Settings and listener for multi-finger swipe, pinch and double-tap gestures.
 */
public class SimpleFingerGestures {

	private boolean isDebug;
	private boolean isConsumeTouchEvents;
	private OnFingerGestureListener onFingerGestureListener;

	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	public void setConsumeTouchEvents(boolean isConsumeTouchEvents) {
		this.isConsumeTouchEvents = isConsumeTouchEvents;
	}

	public void setOnFingerGestureListener(OnFingerGestureListener onFingerGestureListener) {
		this.onFingerGestureListener = onFingerGestureListener;
	}

	/**
	 * Each callback gets the number of fingers, and all but the double tap also get the gesture's
	 * duration and distance; each returns a boolean.
	 */
	public interface OnFingerGestureListener {
		boolean onSwipeUp(int fingers, long gestureDuration, double gestureDistance);

		boolean onSwipeDown(int fingers, long gestureDuration, double gestureDistance);

		boolean onSwipeLeft(int fingers, long gestureDuration, double gestureDistance);

		boolean onSwipeRight(int fingers, long gestureDuration, double gestureDistance);

		boolean onPinch(int fingers, long gestureDuration, double gestureDistance);

		boolean onUnpinch(int fingers, long gestureDuration, double gestureDistance);

		boolean onDoubleTap(int fingers);
	}
}
