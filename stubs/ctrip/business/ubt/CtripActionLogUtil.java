// A small working replacement of the maker's user-behaviour tracking class ctrip.business.ubt.CtripActionLogUtil:
// each action code or page view is written to android.util.Log.
package ctrip.business.ubt;

import android.util.Log;

public class CtripActionLogUtil {

    private static final String TAG = "CtripActionLog";

    public static void logCode(String code) {
        Log.i(TAG, "code: " + code);
    }

    public static void logPage(String pageCode) {
        Log.i(TAG, "page: " + pageCode);
    }
}
