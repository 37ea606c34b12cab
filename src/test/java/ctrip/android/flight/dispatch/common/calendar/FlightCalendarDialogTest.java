/*
 * Tests the calendar dialog and its picker view under Robolectric: a dialog is built through the
 * builder, or a picker is set as the activity's content, then the main looper is idled so the
 * recycler lays out its month titles and day cells. Day cells are clicked through their parent
 * views. The tests check that only days inside the range and not in the excluded list reach the
 * listener and become the chosen date. They also check that new data without a selected day clears
 * the choice, and that a reversed range set after a valid one leaves the valid one shown.
 */
package ctrip.android.flight.dispatch.common.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.flight.dispatch.R;

@RunWith(RobolectricTestRunner.class)
public class FlightCalendarDialogTest {

    /**
     * Builds a local-time midnight Date from a 1-based month. clear() zeroes every field first so
     * the time of day is exactly zero and dates built twice compare equal; the month is shifted
     * down by one because Calendar months start at zero.
     */
    private static Date date(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day);
        return cal.getTime();
    }

    /**
     * Searches only the children the RecyclerView has laid out, in child order, and returns the
     * first date cell whose text matches exactly. Gives null when no laid-out cell matches.
     */
    private static TextView dayCell(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView day = list.getChildAt(i).findViewById(R.id.dateText);
            if (day != null && text.equals(day.getText().toString())) {
                return day;
            }
        }
        return null;
    }

    @Test
    public void pickingADateInTheRangeReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Date> picked = new ArrayList<>();
        Dialog dialog = FlightCalendarDialog.Builder.create().setContext(activity)
                .setStartDate(date(2026, 12, 20)).setEndDate(date(2027, 1, 5)).setSelectedDate(date(2026, 12, 22))
                .setTip("请选择配送日期")
                .setCallback(new FlightCalendarDialog.DateSelectListener() {
                    @Override
                    public void onDateSelected(Date d, Dialog dialog) {
                        picked.add(d);
                        dialog.dismiss();
                    }
                }).build().show("page", "calendar");
        // The dialog's recycler has no children until the looper runs its layout, so dayCell would
        // find nothing without this idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertEquals("请选择配送日期", ((TextView) dialog.findViewById(R.id.dialogTipText)).getText().toString());
        assertEquals("12月可选日期", ((TextView) dialog.findViewById(R.id.firstMonthText)).getText().toString());
        RecyclerView list = dialog.findViewById(R.id.view_calender_recyclerView);
        // The click is sent to the cell's parent, so the test expects the click handling to sit on
        // the cell container rather than on the text view.
        TextView day = dayCell(list, "24");
        ((View) day.getParent()).performClick();

        // Exactly one date arrives, two days after the preselected one, which shows a day can be
        // picked even though another is already selected.
        assertEquals(Arrays.asList(date(2026, 12, 24)), picked);
        // The dialog closes only because the listener itself calls dismiss on the dialog it is
        // handed.
        assertFalse(dialog.isShowing());
        FlightCalendarPickerView picker = dialog.findViewById(R.id.calenderPickerView);
        // The picker's own sameDate helper is used for the comparison rather than Date equality.
        assertTrue(FlightCalendarPickerView.sameDate(date(2026, 12, 24), picker.getChoosedDate()));
    }

    @Test
    public void daysOutsideTheRangeAndHighlightedDaysCannotBePicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The picker is tested here without a dialog, with a plain listener that only records the
        // dates it gets.
        FlightCalendarPickerView picker = new FlightCalendarPickerView(activity);
        final List<Date> picked = new ArrayList<>();
        picker.setOnCalendarPickListener(new FlightCalendarPickerView.OnCalendarPickListener() {
            @Override
            public void onDatePicked(Date d) {
                picked.add(d);
            }
        });
        // Wednesday 16 Dec 2026 to Friday 18 Dec, with the 17th taken out
        picker.setCalendarData(date(2026, 12, 16), date(2026, 12, 18), null, Arrays.asList(date(2026, 12, 17)));
        activity.setContentView(picker);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = picker.findViewById(R.id.view_calender_recyclerView);

        // These are the day before the range, the day before the start, the excluded middle day
        // and the day after the end; none of them may reach the listener or set a choice.
        for (String greyed : new String[] {"13", "15", "17", "19"}) {
            ((View) dayCell(list, greyed).getParent()).performClick();
        }
        assertTrue(picked.isEmpty());
        // The selected-date argument was null, so nothing is chosen before the valid click.
        assertNull(picker.getChoosedDate());
        ((View) dayCell(list, "18").getParent()).performClick();
        assertEquals(Arrays.asList(date(2026, 12, 18)), picked);
        // new data without a selected day leaves nothing chosen
        picker.setCalendarData(date(2026, 12, 1), date(2026, 12, 3));
        assertNull(picker.getChoosedDate());
    }

    @Test
    public void aRangeOfDaysRunsIntoTheNextMonthAndAReversedRangeIsIgnored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlightCalendarPickerView picker = new FlightCalendarPickerView(activity);
        // A start plus a count of four covers the 30th, the 31st, the 1st and the 2nd, so the data
        // spans two months.
        picker.setCalendarData(date(2026, 12, 30), 4);
        // This end comes before its start; the assertions below show that the four-day range stays
        // in place.
        picker.setCalendarData(date(2027, 1, 10), date(2027, 1, 1));
        activity.setContentView(picker);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = picker.findViewById(R.id.view_calender_recyclerView);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.monthText);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        // One month title per month in the range, in order, proves the range crossed into the next
        // month.
        assertEquals(Arrays.asList("12月可选日期", "1月可选日期"), titles);
        ((View) dayCell(list, "2").getParent()).performClick();
        assertTrue(FlightCalendarPickerView.sameDate(date(2027, 1, 2), picker.getChoosedDate()));
    }
}
