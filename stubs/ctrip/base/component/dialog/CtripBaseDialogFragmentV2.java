/*
 * Small working replacement of the platform's dialog fragment: shows a CtripDialogExchangeModel (views built in
 * code) and reports its buttons to the object that asked for it, or else to the activity, with the dialog's tag.
 */
package ctrip.base.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The model is read from the arguments under KEY_MODEL. A CUSTOMER dialog shows the view its
 * callback returns, taken off any old parent, or else an empty View. An EXCUTE dialog gets a
 * negative then a positive button, and other types get one button, each with fixed text when its
 * own text is empty. A click dismisses first, allowing state loss, then passes the model's tag to
 * callBackTarget if it implements the interface, else to the given or attached activity if that
 * does, else to nobody. Back closes the dialog only when the model is backable.
 */
public class CtripBaseDialogFragmentV2 extends DialogFragment {
    static final String KEY_MODEL = "CtripDialogExchangeModel";

    /** The fragment (or other object) that asked for the dialog; the activity is asked when it does not answer. */
    Object callBackTarget;
    /** The activity named by the caller, if any; otherwise the one the dialog is attached to. */
    Activity callBackActivity;

    protected CtripDialogExchangeModel getExchangeModel() {
        return (CtripDialogExchangeModel) getArguments().getSerializable(KEY_MODEL);
    }

    public void dismissSelf() {
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final CtripDialogExchangeModel model = getExchangeModel();
        Dialog dialog = new Dialog(getActivity()) {
            @Override
            public void onBackPressed() {
                if (model.isBackable()) {
                    super.onBackPressed();
                }
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(model.isSpaceable());
        dialog.setContentView(createContentView(model));
        return dialog;
    }

    protected View createContentView(CtripDialogExchangeModel model) {
        if (model.getType() == CtripDialogType.CUSTOMER) {
            CtripCustomerFragmentCallBack callBack = (CtripCustomerFragmentCallBack) findCallBack(CtripCustomerFragmentCallBack.class);
            View view = callBack == null ? null : callBack.getCustomerView(model.getTag());
            if (view == null) {
                view = new View(getActivity());
            } else if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        root.setPadding(padding, padding, padding, padding);
        if (model.isHasTitle() && !TextUtils.isEmpty(model.getDialogTitle())) {
            TextView title = new TextView(getActivity());
            title.setText(model.getDialogTitle());
            title.setTextSize(18);
            title.setGravity(Gravity.CENTER);
            root.addView(title);
        }
        TextView content = new TextView(getActivity());
        content.setText(model.getDialogContext());
        content.setGravity(Gravity.CENTER);
        content.setPadding(0, padding, 0, padding);
        root.addView(content);
        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons);
        if (model.getType() == CtripDialogType.EXCUTE) {
            addButton(buttons, textOr(model.getNegativeText(), "取消"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSelf();
                    CtripHandleDialogFragmentEvent callBack = (CtripHandleDialogFragmentEvent) findCallBack(CtripHandleDialogFragmentEvent.class);
                    if (callBack != null) {
                        callBack.onNegtiveBtnClick(getExchangeModel().getTag());
                    }
                }
            });
            addButton(buttons, textOr(model.getPostiveText(), "确定"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSelf();
                    CtripHandleDialogFragmentEvent callBack = (CtripHandleDialogFragmentEvent) findCallBack(CtripHandleDialogFragmentEvent.class);
                    if (callBack != null) {
                        callBack.onPositiveBtnClick(getExchangeModel().getTag());
                    }
                }
            });
        } else {
            addButton(buttons, textOr(model.getSingleText(), "知道了"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSelf();
                    CtripSingleDialogFragmentCallBack callBack = (CtripSingleDialogFragmentCallBack) findCallBack(CtripSingleDialogFragmentCallBack.class);
                    if (callBack != null) {
                        callBack.onSingleBtnClick(getExchangeModel().getTag());
                    }
                }
            });
        }
        return root;
    }

    /** The object that asked when it takes this kind of callback, else the activity when it does. */
    private Object findCallBack(Class<?> type) {
        if (type.isInstance(callBackTarget)) {
            return callBackTarget;
        }
        Activity activity = callBackActivity != null ? callBackActivity : getActivity();
        return type.isInstance(activity) ? activity : null;
    }

    private void addButton(LinearLayout buttons, String text, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setOnClickListener(listener);
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private static String textOr(String text, String defaultText) {
        return TextUtils.isEmpty(text) ? defaultText : text;
    }

    protected int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
