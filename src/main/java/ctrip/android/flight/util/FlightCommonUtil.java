package ctrip.android.flight.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.foundation.util.DateUtil;

public class FlightCommonUtil {

    public static void showToast(String message) {
        Toast.makeText(CtripBaseApplication.getInstance(), message, Toast.LENGTH_LONG).show();
    }

    public static void showToastShort(String message) {
        Toast.makeText(CtripBaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a one-button dialog for the fragment; the button click comes back to the fragment (or
     * its activity) with the tag. Nothing is shown when the fragment is detached.
     */
    public static void showErrorInfo(Fragment fragment, String title, CharSequence content, String buttonText,
                                     boolean spaceable, boolean backable, String tag) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tag)
                .setDialogTitle(title).setDialogContext(content == null ? "" : content.toString())
                .setSingleText(buttonText).setSpaceable(spaceable).setBackable(backable).creat();
        CtripDialogManager.showDialogFragment(fragment.getFragmentManager(), model, fragment, fragment.getActivity());
    }

    /**
     * Drops the start and end marks and colours the text between them: "剩余[2]次" shows "剩余2次"
     * with "2" in the colour.
     */
    public static CharSequence formatStringStyle(Context context, String text, char start, char end, int colorRes) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (text == null) {
            return builder;
        }
        int color = ContextCompat.getColor(context, colorRes);
        int from = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == start) {
                from = builder.length();
            } else if (c == end && from >= 0) {
                if (builder.length() > from) {
                    builder.setSpan(new ForegroundColorSpan(color), from, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                from = -1;
            } else {
                builder.append(c);
            }
        }
        return builder;
    }

    /** "20240520" (or with a time) shows as "预计5月20日送达"; an empty or unreadable date gives "". */
    public static String getExpressTimeShowInfo(String dateStr) {
        Calendar calendar = DateUtil.getCalendarByDateStr(dateStr);
        if (calendar == null) {
            return "";
        }
        return "预计" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日送达";
    }

    /**
     * The first moment (00:00:00.000) or the last moment (23:59:59.999) of the day the string
     * names; null when it can't be read.
     */
    public static Date getFirstOrLastDay(String dateStr, boolean isFirst) {
        Calendar calendar = startOfDay(DateUtil.getCalendarByDateStr(dateStr));
        if (calendar == null) {
            return null;
        }
        if (!isFirst) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MILLISECOND, -1);
        }
        return calendar.getTime();
    }

    private static Calendar startOfDay(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return day;
    }
}
