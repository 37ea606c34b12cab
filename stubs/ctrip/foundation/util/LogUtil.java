// A small working replacement of the maker's platform class ctrip.foundation.util.LogUtil: writes to android.util.Log.
package ctrip.foundation.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "CtripLog";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, Throwable throwable) {
        Log.d(tag, String.valueOf(throwable), throwable);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
