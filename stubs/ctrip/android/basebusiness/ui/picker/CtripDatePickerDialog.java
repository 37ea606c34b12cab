// A small working replacement of the maker's platform dialog
// ctrip.android.basebusiness.ui.picker.CtripDatePickerDialog: a dialog holding a CtripDatePicker; 确定 hands
// the chosen date (month counted from 0) to the listener, 取消 closes it.
package ctrip.android.basebusiness.ui.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CtripDatePickerDialog extends AlertDialog {

    public interface OnCtripDateSetListener {
        void onDateSet(CtripDatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final CtripDatePicker mDatePicker;

    public CtripDatePickerDialog(Context context, final OnCtripDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context);
        mDatePicker = new CtripDatePicker(context);
        mDatePicker.updateDate(year, monthOfYear, dayOfMonth);
        setView(mDatePicker);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDatePicker.clearFocus();
                if (listener != null) {
                    listener.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }

    /** Days from min to max (yyyyMMdd) can be chosen; see CtripDatePicker. */
    public void setDateRange(String min, String max) {
        mDatePicker.setDateRange(min, max);
    }
}
