// A small working replacement of the maker's platform class ctrip.android.basebusiness.utils.ResoucesUtils:
// reads resources through the application context.
package ctrip.android.basebusiness.utils;

import ctrip.foundation.FoundationContextHolder;

public class ResoucesUtils {

    public static String getString(int resId) {
        return FoundationContextHolder.getContext().getResources().getString(resId);
    }
}
