// A small working replacement of the maker's platform class ctrip.foundation.FoundationContextHolder:
// holds the application context. The Application sets it; getContext falls back to the running
// CtripBaseApplication while it is unset.
package ctrip.foundation;

import android.content.Context;

import ctrip.base.component.CtripBaseApplication;

public class FoundationContextHolder {

    public static Context context;

    public static Context getContext() {
        return context != null ? context : CtripBaseApplication.getInstance();
    }
}
