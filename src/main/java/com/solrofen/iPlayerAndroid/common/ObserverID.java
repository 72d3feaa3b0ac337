/*
 * Holds one shared observer identifier, 1, in a static field that is not final.
 */
package com.solrofen.iPlayerAndroid.common;

public class ObserverID {
	
	public static int nComeFromBackGround = 1;
}
