// A small working replacement of the maker's platform class ctrip.business.util.CheckDoubleClick: a click
// within 500 ms after the last one counts as a double click and is to be ignored (a clock set back, as
// between test runs, starts afresh).
package ctrip.business.util;

import android.os.SystemClock;

public class CheckDoubleClick {

    private static final long INTERVAL = 500;

    private static long lastClickTime = -INTERVAL;

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now >= lastClickTime && now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
