/*
 * Small working replacement of the platform's callback for the button of a SINGLE dialog.
 */
package ctrip.base.component.dialog;

public interface CtripSingleDialogFragmentCallBack {
    void onSingleBtnClick(String tag);
}
