/*
 * Small working replacement of the platform's callback that hands a CUSTOMER dialog the view to show.
 */
package ctrip.base.component.dialog;

import android.view.View;

public interface CtripCustomerFragmentCallBack {
    View getCustomerView(String tag);
}
