// A small working replacement of the maker's platform class ctrip.foundation.util.DeviceUtil: screen size
// and dip conversion from the application's display metrics.
package ctrip.foundation.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import ctrip.foundation.FoundationContextHolder;

public class DeviceUtil {

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getPixelFromDip(float dip) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getDisplayMetrics()) + 0.5f);
    }

    static DisplayMetrics getDisplayMetrics() {
        Context context = FoundationContextHolder.getContext();
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }
}
