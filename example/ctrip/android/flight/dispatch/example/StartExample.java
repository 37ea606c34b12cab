package ctrip.android.flight.dispatch.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.flight.dispatch.R;
import ctrip.android.flight.dispatch.common.calendar.FlightCalendarDialog;

/**
 * The start: runs the program under Robolectric as the app would, opens each screen with a booking made of the
 * module's own models and prints the texts that each screen shows, in screen order.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() {
        BookingHostActivity host = Robolectric.buildActivity(BookingHostActivity.class).setup().get();
        deliveryDateCalendar(host);
        BookingScreens.run(host);
        AddressInvoiceScreens.run(host);
        OrderChangeScreens.run(host);
    }

    private void deliveryDateCalendar(BookingHostActivity host) {
        Calendar cal = Calendar.getInstance();
        Date start = cal.getTime();
        cal.add(Calendar.DAY_OF_MONTH, 2);
        Date selected = cal.getTime();
        cal.add(Calendar.DAY_OF_MONTH, 12);
        Date end = cal.getTime();
        Dialog dialog = FlightCalendarDialog.Builder.create().setContext(host)
                .setStartDate(start).setEndDate(end).setSelectedDate(selected).setTip("配送日期以快递实际送达为准")
                .setCallback(new FlightCalendarDialog.DateSelectListener() {
                    @Override
                    public void onDateSelected(Date date, Dialog dialog) {
                        System.out.println("chosen delivery date: " + String.format("%tF", date));
                        dialog.dismiss();
                    }
                }).build().show("booking", "delivery_calendar");
        idle();
        screen("Delivery date calendar", dialog.getWindow().getDecorView());
        String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        ViewGroup days = dialog.findViewById(R.id.view_calender_recyclerView);
        System.out.println("tap: " + day);
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView cell = days.getChildAt(i).findViewById(R.id.dateText);
            if (cell != null && day.equals(cell.getText().toString())) {
                days.getChildAt(i).performClick();
            }
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets answers and animations end; the platform also drops a second tap within half a second. */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The first view whose text starts with the given text. */
    static View byText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The day so many days from today, as the bookings carry it (yyyyMMdd). */
    static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }

    /** Prints the visible texts of a view tree, in screen order. */
    static void screen(String title, View root) {
        System.out.println();
        System.out.println("== " + title);
        StringBuilder line = new StringBuilder();
        print(root, line);
        System.out.println(line.toString().trim());
    }

    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim().replace('\n', ' ')).append(" | ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out);
            }
        }
    }
}
