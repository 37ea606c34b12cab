/*
 * Shows a caller's own view as a dialog of the shared customer dialog type. The tag and the two
 * close flags go into an exchange model, and an anonymous callback hands the same view back
 * whenever the dialog manager asks for it. The dialog is placed in the fragment's manager, with
 * the activity passed along.
 */
package ctrip.android.flight.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;

public class FlightDialogManager {

    /**
     * Shows the given view as a dialog for the fragment and returns the dialog. spaceable: a tap
     * outside closes it; backable: the back key closes it.
     */
    public static CtripBaseDialogFragmentV2 showCustomViewDialog(Fragment fragment, FragmentActivity activity, final View view,
                                                                 boolean spaceable, boolean backable, String tag) {
        // creat() is the builder's own spelling; the CUSTOMER type makes the dialog take its
        // content from the callback rather than from a title and buttons in the model.
        CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, tag)
                .setSpaceable(spaceable).setBackable(backable).creat();
        CtripCustomerFragmentCallBack viewProvider = new CtripCustomerFragmentCallBack() {
            @Override
            public View getCustomerView(String dialogTag) {
                // dialogTag is ignored, so every request returns the one captured view, whatever
                // tag is asked for.
                return view;
            }
        };
        // The fragment's own manager is used, so the fragment must be attached when this is
        // called.
        return CtripDialogManager.showDialogFragment(fragment.getFragmentManager(), model, viewProvider, activity);
    }
}
