package ctrip.android.flight.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import ctrip.business.ubt.CtripActionLogUtil;

/**
 * Action codes and traces of the flight pages.
 */
public class FlightActionLogUtil {

    private static final String TAG = "FlightActionLog";

    public static void logCode(String code) {
        CtripActionLogUtil.logCode(code);
    }

    /** Codes shared by the inland and international pages. */
    public static void logCodeForCommonAction(String code) {
        CtripActionLogUtil.logCode(code);
    }

    /** A trace: its key, the value it is about (written as JSON) and a description. */
    public static void logTrace(String key, Object value, String desc) {
        String valueText = value == null || value instanceof CharSequence ? String.valueOf(value) : JSON.toJSONString(value);
        Log.i(TAG, "trace: " + key + " " + desc + " " + valueText);
    }
}
