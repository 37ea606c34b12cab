// A small working replacement of the maker's platform dialog
// ctrip.android.basebusiness.ui.picker.CtripTimePickerDialog: a dialog holding a CtripTimePicker; 确定 hands
// the chosen hour and minute to the listener, 取消 closes it.
package ctrip.android.basebusiness.ui.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CtripTimePickerDialog extends AlertDialog {

    public interface OnCtripTimeSetListener {
        void onTimeSet(CtripTimePicker view, int hourOfDay, int minute);
    }

    private final CtripTimePicker mTimePicker;
    private final int mHour;
    private final int mMinute;
    private final int mInterval;
    private final boolean mIs24Hour;

    /** interval: the minutes between two times offered. */
    public CtripTimePickerDialog(Context context, final OnCtripTimeSetListener listener, int hourOfDay, int minute,
                                 int interval, boolean is24HourView) {
        super(context);
        mHour = hourOfDay;
        mMinute = minute;
        mInterval = interval;
        mIs24Hour = is24HourView;
        mTimePicker = new CtripTimePicker(context);
        mTimePicker.setTimes(hourOfDay, minute, interval, is24HourView, null, null);
        setView(mTimePicker);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }

    /** Only times from min to max ("HHmm") are offered; an empty end leaves that side of the day open. */
    public void setTimeRange(String min, String max) {
        mTimePicker.setTimes(mHour, mMinute, mInterval, mIs24Hour, min, max);
    }
}
