/*
 * Holds a single constant, the full name of this app's own custom permission.
 */
package com.solrofen.iPlayerAndroid;

public final class Manifest
{

    public static final class permission
    {

        public static final String C2D_MESSAGE = "com.solrofen.iPlayerAndroid.permission.C2D_MESSAGE";
    }
}
