// A small working replacement of the maker's platform view ctrip.android.basebusiness.ui.picker.CtripTimePicker:
// a wheel of the times of day, one every interval minutes, kept within a range.
package ctrip.android.basebusiness.ui.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Locale;

public class CtripTimePicker extends LinearLayout {

    private final NumberPicker mWheel;
    private final ArrayList<Integer> mTimes = new ArrayList<Integer>();
    private int mInterval = 1;
    private boolean mIs24Hour = true;

    public CtripTimePicker(Context context) {
        this(context, null);
    }

    public CtripTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mWheel = new NumberPicker(context);
        mWheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(mWheel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Offers the times from min to max ("HHmm"; empty means 00:00 and 23:59) that fall on the interval,
     * or min alone when none does, and selects the first one at or after hour:minute.
     */
    void setTimes(int hour, int minute, int interval, boolean is24Hour, String min, String max) {
        mInterval = interval > 0 ? interval : 1;
        mIs24Hour = is24Hour;
        int from = toMinutes(min, 0);
        int to = toMinutes(max, 23 * 60 + 59);
        mTimes.clear();
        for (int t = (from + mInterval - 1) / mInterval * mInterval; t <= to; t += mInterval) {
            mTimes.add(t);
        }
        if (mTimes.isEmpty()) {
            mTimes.add(from);
        }
        String[] labels = new String[mTimes.size()];
        int selected = mTimes.size() - 1;
        for (int i = mTimes.size() - 1; i >= 0; i--) {
            labels[i] = label(mTimes.get(i));
            if (mTimes.get(i) >= hour * 60 + minute) {
                selected = i;
            }
        }
        mWheel.setDisplayedValues(null);
        mWheel.setMinValue(0);
        mWheel.setMaxValue(labels.length - 1);
        mWheel.setDisplayedValues(labels);
        mWheel.setWrapSelectorWheel(false);
        mWheel.setValue(selected);
    }

    public int getCurrentHour() {
        return mTimes.get(mWheel.getValue()) / 60;
    }

    public int getCurrentMinute() {
        return mTimes.get(mWheel.getValue()) % 60;
    }

    private String label(int time) {
        int hour = time / 60;
        if (mIs24Hour) {
            return String.format(Locale.US, "%02d:%02d", hour, time % 60);
        }
        return String.format(Locale.US, "%s %d:%02d", hour < 12 ? "上午" : "下午", hour % 12 == 0 ? 12 : hour % 12, time % 60);
    }

    private static int toMinutes(String time, int fallback) {
        if (time == null) {
            return fallback;
        }
        String digits = time.replace(":", "");
        if (digits.length() < 3 || digits.length() > 4) {
            return fallback;
        }
        try {
            int value = Integer.parseInt(digits);
            return Math.min(value / 100, 23) * 60 + Math.min(value % 100, 59);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
