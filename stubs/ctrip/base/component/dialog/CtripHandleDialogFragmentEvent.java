/*
 * Small working replacement of the platform's callback for the two buttons of an EXCUTE dialog.
 */
package ctrip.base.component.dialog;

public interface CtripHandleDialogFragmentEvent {
    void onPositiveBtnClick(String tag);

    void onNegtiveBtnClick(String tag);
}
