// A small working replacement of the maker's platform class ctrip.android.bundle.log.LogcatLogger: writes
// to android.util.Log under the name of the class it is made for.
package ctrip.android.bundle.log;

import android.util.Log;

public class LogcatLogger {

    private final String tag;

    public LogcatLogger(Class<?> owner) {
        tag = owner.getSimpleName();
    }

    public void e(String message) {
        Log.e(tag, String.valueOf(message));
    }
}
