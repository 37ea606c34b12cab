// A small working replacement of the maker's platform class ctrip.business.util.DeviceInfoUtil: dip to
// pixel conversion.
package ctrip.business.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import ctrip.foundation.util.DeviceUtil;

public class DeviceInfoUtil {

    public static int getPixelFromDip(float dip) {
        return DeviceUtil.getPixelFromDip(dip);
    }

    public static int getPixelFromDip(DisplayMetrics metrics, float dip) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics) + 0.5f);
    }
}
