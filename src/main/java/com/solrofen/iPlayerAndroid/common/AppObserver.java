package com.solrofen.iPlayerAndroid.common;

import android.content.Context;

import java.util.Observable;

/**
 * Application-wide events (ObserverID values) for the screens registered as observers.
 */
public class AppObserver extends Observable {

	private int nValue;

	public AppObserver(Context context) {
	}

	public int getValue() {
		return nValue;
	}

	public void setValue(int nValue) {
		this.nValue = nValue;
		setChanged();
		notifyObservers(nValue);
	}
}
