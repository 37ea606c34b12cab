/*
 * Small working replacement of the platform's dialog manager: shows the dialog a CtripDialogExchangeModel
 * describes as a DialogFragment, added under the model's tag, and returns it.
 */
package ctrip.base.component.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class CtripDialogManager {

    /**
     * callBackTarget is the fragment (or other object) that asked; its callbacks (onSingleBtnClick,
     * onPositiveBtnClick, onNegtiveBtnClick, getCustomerView) get the dialog's tag. A callback it does not
     * implement goes to the activity instead (the given one, or else the one the dialog is attached to).
     */
    public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager manager, CtripDialogExchangeModel model,
                                                               Object callBackTarget, FragmentActivity activity) {
        if (manager == null || model == null) {
            return null;
        }
        CtripBaseDialogFragmentV2 dialog = model.getType() == CtripDialogType.PROGRESS
                ? new CtripProcessDialogFragmentV2() : new CtripBaseDialogFragmentV2();
        Bundle args = new Bundle();
        args.putSerializable(CtripBaseDialogFragmentV2.KEY_MODEL, model);
        dialog.setArguments(args);
        dialog.callBackTarget = callBackTarget;
        dialog.callBackActivity = activity;
        manager.beginTransaction().add(dialog, model.getTag()).commitAllowingStateLoss();
        return dialog;
    }
}
