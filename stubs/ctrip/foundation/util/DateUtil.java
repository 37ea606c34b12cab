// A small working replacement of the maker's platform class ctrip.foundation.util.DateUtil. Dates travel
// as digit strings: yyyyMMdd, yyyyMMddHHmm or yyyyMMddHHmmss.
package ctrip.foundation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateUtil {

    private static final String FULL_PATTERN = "yyyyMMddHHmmss";

    /** Now, as yyyyMMddHHmmss. */
    public static String getCurrentTime() {
        return new SimpleDateFormat(FULL_PATTERN).format(Calendar.getInstance().getTime());
    }

    /** Reads a yyyyMMdd[HHmm[ss]] string; null when it is empty or no such date. */
    public static Calendar getCalendarByDateStr(String dateStr) {
        return parse(dateStr, TimeZone.getDefault());
    }

    /**
     * Moves a date string by step units of the Calendar field (Calendar.DATE = 5, Calendar.MINUTE = 12)
     * and gives it back as yyyyMMddHHmmss; "" when the date can't be read.
     */
    public static String getTimeByStep(String dateStr, int field, int step) {
        Calendar calendar = getCalendarByDateStr(dateStr);
        if (calendar == null) {
            return "";
        }
        calendar.add(field, step);
        return new SimpleDateFormat(FULL_PATTERN).format(calendar.getTime());
    }

    /**
     * Milliseconds from date2 to date1 (date1 - date2), both cut to the level first: 1 to the minute,
     * 2 to the day, any other level to the second. Two dates on the same day give 0 at level 2, so the
     * result divided by 86,400,000 counts calendar days. 0 when a date can't be read.
     */
    public static long compareDateStringByLevel(String date1, String date2, int level) {
        int length = level == 2 ? 8 : level == 1 ? 12 : 14;
        Calendar calendar1 = parse(cut(date1, length), TimeZone.getTimeZone("UTC"));
        Calendar calendar2 = parse(cut(date2, length), TimeZone.getTimeZone("UTC"));
        if (calendar1 == null || calendar2 == null) {
            return 0;
        }
        return calendar1.getTimeInMillis() - calendar2.getTimeInMillis();
    }

    /** Reformats a yyyyMMddHHmmss string: type 1 gives the date yyyyMMdd, other types the whole string. */
    public static String CalendarStrBySimpleDateFormat(String dateStr, int type) {
        Calendar calendar = getCalendarByDateStr(dateStr);
        if (calendar == null) {
            return "";
        }
        String pattern = type == 1 ? "yyyyMMdd" : FULL_PATTERN;
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    private static String cut(String dateStr, int length) {
        return dateStr != null && dateStr.length() > length ? dateStr.substring(0, length) : dateStr;
    }

    private static Calendar parse(String dateStr, TimeZone zone) {
        if (dateStr == null || dateStr.length() < 8 || dateStr.length() > 14) {
            return null;
        }
        StringBuilder full = new StringBuilder(dateStr);
        while (full.length() < 14) {
            full.append('0');
        }
        SimpleDateFormat format = new SimpleDateFormat(FULL_PATTERN);
        format.setLenient(false);
        format.setTimeZone(zone);
        try {
            Calendar calendar = Calendar.getInstance(zone);
            calendar.setTime(format.parse(full.toString()));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
