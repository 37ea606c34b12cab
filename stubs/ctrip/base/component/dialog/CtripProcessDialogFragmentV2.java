/*
 * Small working replacement of the platform's progress dialog: a spinner with the model's text (for example
 * "保存中…"), closed by the caller with dismissSelf. Cancelling a dialog whose request may be cancelled (back key,
 * or a tap outside when spaceable) cancels the request that has the dialog's tag as its token.
 */
package ctrip.base.component.dialog;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.business.sotp.CtripServerManager;

public class CtripProcessDialogFragmentV2 extends CtripBaseDialogFragmentV2 {

    @Override
    protected View createContentView(CtripDialogExchangeModel model) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        root.setPadding(padding, padding, padding, padding);
        root.addView(new ProgressBar(getActivity()));
        TextView text = new TextView(getActivity());
        text.setText(model.getDialogContext());
        text.setPadding(padding, 0, 0, 0);
        root.addView(text);
        return root;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (getExchangeModel().isBussinessCancleable()) {
            CtripServerManager.cancelRequest(getExchangeModel().getTag());
        }
    }
}
