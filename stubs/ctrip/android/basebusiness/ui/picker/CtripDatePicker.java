// A small working replacement of the maker's platform view ctrip.android.basebusiness.ui.picker.CtripDatePicker:
// the system date picker, kept within a range of days.
package ctrip.android.basebusiness.ui.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

import java.util.Calendar;

import ctrip.foundation.util.DateUtil;

public class CtripDatePicker extends DatePicker {

    public CtripDatePicker(Context context) {
        super(context);
    }

    public CtripDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Limits the choice to the days from min to max (yyyyMMdd); an empty or unreadable end leaves that
     * side open. The date shown moves into the range.
     */
    void setDateRange(String min, String max) {
        Calendar minDay = DateUtil.getCalendarByDateStr(min);
        Calendar maxDay = DateUtil.getCalendarByDateStr(max);
        int year = getYear();
        int month = getMonth();
        int day = getDayOfMonth();
        if (maxDay != null) {
            maxDay.set(Calendar.HOUR_OF_DAY, 23);
            maxDay.set(Calendar.MINUTE, 59);
            setMaxDate(maxDay.getTimeInMillis());
        }
        if (minDay != null) {
            setMinDate(minDay.getTimeInMillis());
        }
        Calendar shown = Calendar.getInstance();
        shown.clear();
        shown.set(year, month, day);
        if (minDay != null && shown.before(minDay)) {
            shown = minDay;
        } else if (maxDay != null && shown.after(maxDay)) {
            shown = maxDay;
        }
        updateDate(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
    }
}
