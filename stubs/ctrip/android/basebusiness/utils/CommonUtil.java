// A small working replacement of the maker's platform class ctrip.android.basebusiness.utils.CommonUtil.
package ctrip.android.basebusiness.utils;

import android.content.Context;
import android.widget.Toast;

import ctrip.foundation.FoundationContextHolder;

public class CommonUtil {

    public static void showToast(String message) {
        Context context = FoundationContextHolder.getContext();
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
