/*
 * Holds one shared, mutable static counter, nOurApps, initialized to 1.
 */
package com.solrofen.iPlayerAndroid.connection;

public class PendingID {

	public static int nOurApps = 1;
	
}
