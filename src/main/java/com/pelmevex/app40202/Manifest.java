/*
 * Holds the permission string for Baidu's location service.
 */
package com.pelmevex.app40202;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
