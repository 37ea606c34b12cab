/*
 * Writes a place name and its exception to the Android error log under one tag.
 */
package ctrip.android.flight.util;

import android.util.Log;

public class FlightExceptionLogUtil {

    private static final String TAG = "FlightException";

    public static void logException(String where, Throwable e) {
        Log.e(TAG, where, e);
    }
}
