/*
 * Tests the inland delivery section end to end: open() packs the test's fields into a booking
 * Bundle and obtains the fragment through Bus.callData, as the booking page does. It then attaches
 * the fragment with commitNow and idles the main looper. The default booking has three support
 * flags, an express fee, an express date window, one counter at each airport and a departure three
 * days from today; tests change these fields before open() to shape the booking. They click
 * through the type picker fragment, counter list, date and time dialogs, dropdown and calendar.
 * They check the info bars, fragment.dispatchModel and the check methods, which give -1 when valid
 * and otherwise a string resource id. The last test calls the static range helpers directly and
 * reads the shared static maps they fill.
 */
package ctrip.android.flight.dispatch.common.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.bus.Bus;
import ctrip.android.flight.dispatch.R;
import ctrip.android.flight.dispatch.common.BookingSection;
import ctrip.android.flight.dispatch.common.fragment.FlightDispatchPicker;
import ctrip.android.flight.order.common.model.DispatchAddressModel;
import ctrip.android.flight.order.common.model.DispatchImportContentModel;
import ctrip.android.flight.order.common.model.DispatchModel;
import ctrip.android.flight.order.common.model.FlightDispatchFreeTypeEnum;
import ctrip.android.flight.order.common.model.FlightDispatchInvoiceTypeEnum;
import ctrip.android.flight.order.common.model.FlightDispatchPickerViewModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.inland.model.DispatchPackageSettingItemModel;
import ctrip.android.flight.order.inland.model.DispatchPackageSettingModel;
import ctrip.android.flight.order.inland.model.FlightInvoiceTypeViewModel;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.business.util.CheckDoubleClick;

/**
 * The inland booking's delivery section, opened through the bus as the booking page does.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchFragmentForDomesticTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets its own activity, models
     * and Bundle.
     */
    private final CtripBaseActivity activity = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
    private final DispatchImportContentModel content = new DispatchImportContentModel();
    private final DispatchModel dispatchModel = new DispatchModel();
    private final ArrayList<DispatchPackageSettingModel> packages = new ArrayList<>();
    private final ArrayList<Integer> selectedPackages = new ArrayList<>();
    private final ArrayList<FlightInvoiceTypeViewModel> invoiceTypes = new ArrayList<>();
    /**
     * Left non-final so a test can move the departure before calling open().
     */
    private String departDateTime = day(3) + "0930";
    /**
     * One Bundle serves every open() in a test, so keys set by a test, or by an earlier open(),
     * stay for the later ones.
     */
    private final Bundle booking = new Bundle();

    public DispatchFragmentForDomesticTest() {
        content.isSupportedForEMS = true;
        content.isSupportedForPJS = true;
        content.isSupportedForAIR = true;
        content.sendFeeForEMS = new DispatchImportContentModel.PriceModel(1000);
        // Express dates run from tomorrow to five days out, which brackets the departure on day
        // three.
        content.expressStartDateMap.put(EFlightDeliveryType.eExpress, day(1));
        content.expressEndDateMap.put(EFlightDeliveryType.eExpress, day(5));
        content.airGetAddressInDeliveryList_Depart.add(counter("虹桥T2出发层B岛", "SHA", "0700", "2100"));
        content.airGetAddressInDeliveryList_Arrive.add(counter("首都T3到达层", "PEK", "0800", "2000"));
    }

    /**
     * Gives today plus the offset as yyyyMMdd in the current default time zone, so it follows any
     * zone set by clockAt.
     */
    private static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
    }

    /** Sets the default time zone so that the clock reads hour:xx now; gives back the zone to restore. */
    private static TimeZone clockAt(int hour) {
        TimeZone before = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is the wanted hour minus the UTC hour, folded into the range -12 to +11;
        // adding 36 keeps the left side of % non-negative. For hour 11 at UTC hour 3: (11 - 3 +
        // 36) % 24 - 12 = 8, giving GMT+08:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (hour - utcHour + 36) % 24 - 12)));
        return before;
    }

    /**
     * Counter hours are HHmm strings; the third argument is the airport city code.
     */
    private static DispatchAddressModel counter(String name, String city, String start, String end) {
        DispatchAddressModel model = new DispatchAddressModel();
        model.addressName = name;
        model.cityCode = city;
        model.workStartTime = start;
        model.workEndTime = end;
        return model;
    }

    private static void idle() {
        // Runs tasks posted up to one second ahead as well as those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private DispatchFragmentForDomestic open() {
        booking.putSerializable("DISPATCH_MODEL", dispatchModel);
        booking.putSerializable("DISPATCH_IMPORT_CONTENT_MODEL", content);
        booking.putString("DEPART_DATE_TIME", departDateTime);
        booking.putString("LAST_SEGMENT_DEPART_DATE_TIME", departDateTime);
        // Landing is at 12:00 on the departure day; the arrival-pickup tests expect this time.
        booking.putString("ARRIVE_DATE_TIME", departDateTime.substring(0, 8) + "1200");
        booking.putString("DEPART_CITY_NAME", "上海");
        booking.putString("DISPATCH_PHONENUM", "13800138000");
        booking.putSerializable("INVOICE_TYPE_LIST", invoiceTypes);
        booking.putSerializable("DISPATCH_PACKAGE_SETTING_MODEL", packages);
        // containsKey is also true for a key put with a null value, so a test that stores null
        // keeps it here rather than having the default list put back.
        if (!booking.containsKey("SELECTED_PACKAGE_LIST")) {
            booking.putSerializable("SELECTED_PACKAGE_LIST", selectedPackages);
        }
        DispatchFragmentForDomestic fragment = (DispatchFragmentForDomestic) Bus.callData(activity,
                "flightDispatch/getInlandDispatchInstance", booking);
        // The fragment is given the ignoring handler before it is attached, so invoice type
        // changes go to that handler.
        fragment.setInvoiceTypeChangedInterface(BookingSection.IGNORED_INVOICE_TYPE_CHANGES);
        // commitNow attaches synchronously, so getView() is ready when open() returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "dispatch").commitNow();
        // the platform drops a click within 500 ms of the last one, also one left from an earlier test
        CheckDoubleClick.isFastDoubleClick();
        idle();
        return fragment;
    }

    /**
     * Reads the value text of the info bar with the given id inside the section.
     */
    private static String value(View section, int barId) {
        return ((CtripInfoBar) section.findViewById(barId)).getmValueText().getText().toString();
    }

    /**
     * The picker is shown as a fragment tagged FlightDispatchPicker; the idle lets it attach
     * before the lookup.
     */
    private FlightDispatchPicker openPicker(DispatchFragmentForDomestic fragment) {
        fragment.getView().findViewById(R.id.flight_dev_type_layout).performClick();
        idle();
        return (FlightDispatchPicker) activity.getSupportFragmentManager().findFragmentByTag("FlightDispatchPicker");
    }

    /**
     * Matches by prefix, so a type name finds its row even when a fee follows it, as in the
     * express row.
     */
    private static TextView row(LinearLayout rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView content = rows.getChildAt(i).findViewById(R.id.dispatch_check_content);
            if (content.getText().toString().startsWith(text)) {
                return content;
            }
        }
        return null;
    }

    /**
     * Depth-first, parent before children, returning the first view of the type; it is used to
     * reach widgets inside dialog decor views that have no known id.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theBusGivesTheSectionWithTheFirstTypeAndItsDate() {
        DispatchFragmentForDomestic fragment = open();
        View section = fragment.getView();
        // The fee of 1000 is shown as ¥10, so the price is kept in hundredths of a yuan.
        assertEquals("快递 ¥10", value(section, R.id.flight_dispatch_type_textview));
        assertEquals(View.VISIBLE, section.findViewById(R.id.flight_dispatch_address_layout).getVisibility());
        assertEquals(View.VISIBLE, section.findViewById(R.id.flight_dispatch_date_layout).getVisibility());
        assertTrue(value(section, R.id.flight_dispatch_date_textview).contains("修改日期"));
        assertEquals(View.GONE, section.findViewById(R.id.air_get_info_container).getVisibility());
    }

    @Test
    public void aTypeChosenInThePickerReachesTheSection() {
        DispatchFragmentForDomestic fragment = open();
        FlightDispatchPicker picker = openPicker(fragment);
        LinearLayout rows = picker.getView().findViewById(0x5b060077);
        // Two type rows, matching the two types the picker offers with this booking.
        assertEquals(2, rows.getChildCount());
        assertEquals("快递 ¥10", row(rows, "快递").getText().toString().trim());
        // The picker's header shows the departure city passed in the Bundle.
        assertEquals("上海", ((TextView) picker.getView().findViewById(0x5b06007a)).getText().toString());

        ((View) row(rows, "市内配送").getParent().getParent().getParent()).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FlightDispatchPicker"));
        assertEquals("市内配送", value(fragment.getView(), R.id.flight_dispatch_type_textview));
        assertEquals(EFlightDeliveryType.eDelivery, fragment.dispatchModel.selectDispatchType);
        // City delivery has no delivery date, so its date bar is hidden.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.flight_dispatch_date_layout).getVisibility());
    }

    @Test
    public void thePickerTicksTheCurrentExpressRowAndAChosenFreeRow() {
        DispatchFragmentForDomestic fragment = open();
        LinearLayout rows = openPicker(fragment).getView().findViewById(0x5b060077);
        // The current express type is ticked in the first row.
        assertTrue(checked(rows, 0));
        // Re-picking the ticked row closes the picker so it can be opened again with the new free
        // entry.
        rows.getChildAt(0).performClick();
        idle();

        // Added after open(); the next picker shows it as a third row.
        content.flightDispatchAdditionalViewModel.freeTypeList.add(FlightDispatchFreeTypeEnum.TravelCouponPkgEMSFree);
        rows = openPicker(fragment).getView().findViewById(0x5b060077);
        rows.getChildAt(2).performClick();
        idle();
        assertEquals(FlightDispatchFreeTypeEnum.TravelCouponPkgEMSFree, fragment.dispatchModel.selectFreeTypeEnum);
        rows = openPicker(fragment).getView().findViewById(0x5b060077);
        // A chosen free entry moves the tick off the plain express row.
        assertFalse(checked(rows, 0));
        assertTrue(checked(rows, 2));
    }

    private static boolean checked(LinearLayout rows, int index) {
        return ((CheckedTextView) rows.getChildAt(index).findViewById(R.id.dispatch_check_box)).isChecked();
    }

    @Test
    public void aCounterChosenInThePickerGetsADateAndTimeThatThePickersChange() {
        DispatchFragmentForDomestic fragment = open();
        ListView counters = openPicker(fragment).getView().findViewById(0x5b06007b);
        // Choosing a counter in the picker switches the section to airport pickup at that counter.
        counters.performItemClick(counters.getChildAt(0), 0, 0);
        idle();
        View section = fragment.getView();
        assertEquals(View.VISIBLE, section.findViewById(R.id.air_get_info_container).getVisibility());
        assertEquals("虹桥T2出发层B岛", value(section, R.id.flight_air_get_address_layout));
        // the last day is the departure day, at the last time: two hours before take-off
        String departDay = day(3);
        assertEquals(departDay.substring(0, 4) + "-" + departDay.substring(4, 6) + "-" + departDay.substring(6),
                value(section, R.id.flight_air_get_date_layout));
        assertEquals("07:30", value(section, R.id.flight_air_get_time_layout));

        section.findViewById(R.id.flight_air_get_date_layout).performClick();
        idle();
        // The date bar opens a platform DatePicker dialog, found as the latest dialog shown.
        AlertDialog datePicker = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar dayBefore = Calendar.getInstance();
        dayBefore.add(Calendar.DAY_OF_MONTH, 2);
        find(datePicker.getWindow().getDecorView(), DatePicker.class).updateDate(dayBefore.get(Calendar.YEAR),
                dayBefore.get(Calendar.MONTH), dayBefore.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(day(2), fragment.dispatchModel.dateAirGet);
        // On a day before departure the default time moves to the counter's 07:00 opening.
        assertEquals("07:00", value(section, R.id.flight_air_get_time_layout));

        section.findViewById(R.id.flight_air_get_time_layout).performClick();
        idle();
        AlertDialog timePicker = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker wheel = find(timePicker.getWindow().getDecorView(), NumberPicker.class);
        // The wheel ends at the counter's 21:00 closing, since on an earlier day take-off no
        // longer limits it.
        assertEquals("21:00", wheel.getDisplayedValues()[wheel.getMaxValue()]);
        wheel.setValue(wheel.getMaxValue());
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("21:00", value(section, R.id.flight_air_get_time_layout));
        // A pickup at closing time on the day before still passes the check.
        assertEquals(-1, fragment.checkDispatchData());
    }

    @Test
    public void anArrivalCounterFromTheCounterListIsTakenAfterTheConfirmation() {
        dispatchModel.selectDispatchType = EFlightDeliveryType.eAirportGet;
        // The arrival counter is linked to site 12, one of the insurer's sites listed below.
        content.airGetAddressInDeliveryList_Arrive.get(0).sendSite = 12;
        booking.putBoolean("HAS_BOUGHT_INSURANCE", true);
        // Insurer sites are given as one semicolon-separated string.
        booking.putString("INSRUANCE_SITE_LIST", "12;15");
        DispatchFragmentForDomestic fragment = open();
        fragment.getView().findViewById(R.id.flight_air_get_address_layout).performClick();
        idle();
        DispatchModelListFragment list = (DispatchModelListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(DispatchModelListFragment.class.getName());
        assertEquals("北京", ((TextView) list.getView().findViewById(R.id.flight_dispatch_sg_arrive_city)).getText().toString());
        ListView arrive = list.getView().findViewById(R.id.flight_dispatch_sg_arrive_list_view);
        // with insurance bought, only counters of the insurer's sites can be chosen
        ListView depart = list.getView().findViewById(R.id.flight_dispatch_sg_depart_list_view);
        // The departure counter has no site in the insurer's list, so its row is disabled.
        assertFalse(depart.getAdapter().isEnabled(0));
        assertTrue(arrive.getAdapter().isEnabled(0));
        arrive.performItemClick(arrive.getChildAt(0), 0, 0);
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Picking an arrival-airport counter asks for confirmation, by the prompt's text, before
        // it is taken.
        assertNotNull(BookingSection.find(confirm.getWindow().getDecorView(), "所选的取票机场与第一行程的起飞机场不一致，是否继续？"));
        BookingSection.find(confirm.getWindow().getDecorView(), "是").performClick();
        idle();
        // Confirming closes the counter list and sets the chosen counter in the section.
        assertFalse(list.isAdded());
        assertEquals("首都T3到达层", value(fragment.getView(), R.id.flight_air_get_address_layout));
        // arrival pickup defaults to the arrival day at the landing time
        assertEquals("12:00", value(fragment.getView(), R.id.flight_air_get_time_layout));
        assertFalse(fragment.isFirstArriveAirgetDialogShow());
    }

    @Test
    public void airportPickupChosenInTheDropdownShowsItsDateAndTime() {
        // With this flag, open() shows the type dropdown dialog fragment right away.
        booking.putBoolean("AUTO_POPUP_DISPATCHTYPE", true);
        DispatchFragmentForDomestic fragment = open();
        DialogFragment dropdown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG_DROP_DOWN_LIST");
        // The row is found by the display name that the content model gives for airport pickup.
        View pickup = BookingSection.find(dropdown.getDialog().getWindow().getDecorView(), content.getDispatchNameWithType(EFlightDeliveryType.eAirportGet));
        pickup.performClick();
        idle();
        View section = fragment.getView();
        String departDay = day(3);
        assertEquals(departDay.substring(0, 4) + "-" + departDay.substring(4, 6) + "-" + departDay.substring(6),
                value(section, R.id.flight_air_get_date_layout));
        assertEquals("07:30", value(section, R.id.flight_air_get_time_layout));
    }

    @Test
    public void anArrivalPickupAtTheLandingTimeTodayPassesTheCheck() {
        // the flight lands at 12:00 today, within the booking lead time of now
        TimeZone zone = clockAt(11);
        try {
            departDateTime = day(0) + "1000";
            dispatchModel.selectDispatchType = EFlightDeliveryType.eAirportGet;
            // Without a departure counter, the pickup default falls to the arrival counter.
            content.airGetAddressInDeliveryList_Depart.clear();
            DispatchFragmentForDomestic fragment = open();
            assertEquals(day(0), fragment.dispatchModel.dateAirGet);
            assertEquals("1200", fragment.dispatchModel.timeAirGet);
            assertEquals(-1, fragment.checkDispatchData());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theDateRowOpensTheCalendarAndAPickedDayIsShown() {
        DispatchFragmentForDomestic fragment = open();
        fragment.getView().findViewById(R.id.flight_dispatch_date_textview).performClick();
        idle();
        Dialog calendar = ShadowDialog.getLatestDialog();
        ViewGroup days = calendar.findViewById(R.id.view_calender_recyclerView);
        // The calendar shows day numbers without a leading zero, so one is parsed from day(4).
        String pick = String.valueOf(Integer.parseInt(day(4).substring(6)));
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView cell = days.getChildAt(i).findViewById(R.id.dateText);
            // Only enabled cells are taken, since another month's cell can show the same number.
            if (cell != null && pick.equals(cell.getText().toString()) && days.getChildAt(i).isEnabled()) {
                days.getChildAt(i).performClick();
                break;
            }
        }
        idle();
        assertFalse(calendar.isShowing());
        // Only the first eight characters are compared, the yyyyMMdd part of the stored date.
        assertEquals(day(4), fragment.dispatchModel.selectedDispatchDate.substring(0, 8));
        // The date bar shows month and day without leading zeros, each followed by its Chinese
        // unit.
        String shown = (Integer.parseInt(day(4).substring(4, 6))) + "月" + Integer.parseInt(day(4).substring(6)) + "日";
        assertTrue(value(fragment.getView(), R.id.flight_dispatch_date_textview).contains(shown));
    }

    @Test
    public void theSubmitChecksPassACompleteBookingAndNameTheMissingAddress() {
        FlightInvoiceTypeViewModel itinerary = new FlightInvoiceTypeViewModel();
        itinerary.invoiceType = FlightDispatchInvoiceTypeEnum.TravelItinerary;
        itinerary.invoiceName = "行程单";
        invoiceTypes.add(itinerary);
        dispatchModel.invoiceInfoViewModel.mergeTitleModel.invoicePersonalTitle = "张三";
        CustomerAddressItemModel address = new CustomerAddressItemModel();
        address.inforID = 7;
        address.recipient = "张三";
        address.mobilephone = "13800138000";
        address.provinceName = "上海";
        address.cityName = "上海";
        address.cantonName = "长宁区";
        address.address = "虹桥路1号";
        dispatchModel.selectExpressAddressModel = address;
        DispatchFragmentForDomestic complete = open();
        assertTrue(value(complete.getView(), R.id.flight_dispatch_address_layout).startsWith("张三"));
        assertEquals(-1, complete.checkDispatchData());
        assertEquals(-1, complete.checkInvoiceType());
        assertEquals(-1, complete.checkInvoiceTitle());
        assertEquals(-1, complete.checkEmail());
        assertTrue(complete.checkInvoiceTaxNumberValid());
        // An empty string from checkDispatchAddressAvailable means no address problem.
        assertEquals("", complete.checkDispatchAddressAvailable());

        // A blank address model replaces the full one, and a fresh open() reads it.
        dispatchModel.selectExpressAddressModel = new CustomerAddressItemModel();
        DispatchFragmentForDomestic noAddress = open();
        assertEquals(0x5a09015c, noAddress.checkDispatchData());
        // The returned id resolves to the prompt asking the user to choose a delivery address.
        assertEquals("请选择配送地址", activity.getString(noAddress.checkDispatchData()));
    }

    @Test
    public void aPickupTimeOutsideTheCounterHoursFailsTheCheck() {
        dispatchModel.selectDispatchType = EFlightDeliveryType.eAirportGet;
        DispatchFragmentForDomestic fragment = open();
        assertEquals(-1, fragment.checkDispatchData());
        // 08:00 is after the 07:30 latest pickup on the departure day, so the check fails.
        fragment.dispatchModel.timeAirGet = "0800";
        assertEquals(0x5a090154, fragment.checkDispatchData());
        fragment.dispatchModel.timeAirGet = "";
        // An empty time gives a different error id from a time outside the hours.
        assertEquals(0x5a090155, fragment.checkDispatchData());
        fragment.dispatchModel.selectAirGetAddress = new DispatchAddressModel();
        // With both time and counter missing, the counter's error comes back, so the counter is
        // checked before the empty time.
        assertEquals(0x5a090156, fragment.checkDispatchData());
    }

    @Test
    public void selectedPackagesRemoveTheirTypesAndTheFreeEntriesFollow() {
        DispatchPackageSettingItemModel noExpress = new DispatchPackageSettingItemModel();
        // Setting 1 on this item makes package 3 remove the express type while that package is
        // selected.
        noExpress.dispatchType = EFlightDeliveryType.eExpress.getValue();
        noExpress.setting = 1;
        DispatchPackageSettingModel insurancePackage = new DispatchPackageSettingModel();
        insurancePackage.packageType = 3;
        insurancePackage.dispatchPackageSettingItemList.add(noExpress);
        packages.add(insurancePackage);
        selectedPackages.add(3);
        content.flightDispatchAdditionalViewModel.freeTypeList.add(FlightDispatchFreeTypeEnum.TravelCouponPkgEMSFree);
        content.flightDispatchAdditionalViewModel.freeTypeList.add(FlightDispatchFreeTypeEnum.CoBrandedCardEMSFree);
        // a booking that names no selected packages removes nothing
        booking.putSerializable("SELECTED_PACKAGE_LIST", null);
        ArrayList<FlightDispatchPickerViewModel> list = open().generateDispatchPickerList();
        assertEquals(3, list.size());
        assertEquals(EFlightDeliveryType.eExpress, list.get(0).dispatchType);
        booking.putSerializable("SELECTED_PACKAGE_LIST", selectedPackages);
        DispatchFragmentForDomestic fragment = open();

        list = fragment.generateDispatchPickerList();
        // With package 3 selected, express is removed and city delivery comes first.
        assertEquals(2, list.size());
        assertEquals(EFlightDeliveryType.eDelivery, list.get(0).dispatchType);
        // the package's free entry is added after the filter; the co-branded one needs a card holder
        assertEquals(FlightDispatchFreeTypeEnum.TravelCouponPkgEMSFree, list.get(1).freeTypeEnum);

        // Marks a co-branded card holder, which lets the co-branded free entry appear.
        fragment.refreshDispatchTypeByCoBrandedCard(true);
        // A zero express fee adds the policy free entry, raising the count to four.
        content.sendFeeForEMS.priceValue = 0;
        list = fragment.generateDispatchPickerList();
        assertEquals(4, list.size());
        assertEquals(FlightDispatchFreeTypeEnum.PolicyEMSFree, list.get(1).freeTypeEnum);
        assertEquals(FlightDispatchFreeTypeEnum.CoBrandedCardEMSFree, list.get(3).freeTypeEnum);
        assertFalse(fragment.isNeedDisableAirGet());

        // Switching the package item to airport pickup makes isNeedDisableAirGet true without
        // reopening.
        noExpress.dispatchType = EFlightDeliveryType.eAirportGet.getValue();
        assertTrue(fragment.isNeedDisableAirGet());
    }

    @Test
    public void aMemberGetsTheMemberRightsEntryOnce() {
        content.flightDispatchAdditionalViewModel.freeTypeList.add(FlightDispatchFreeTypeEnum.MemberRightsEMSFree);
        DispatchFragmentForDomestic fragment = open();
        // With no login property set, the member-rights entry is left out.
        assertEquals(2, fragment.generateDispatchPickerList().size());
        // The fragment reads this system property as the logged-in user, and it must be cleared
        // afterwards because properties are JVM-wide.
        System.setProperty("flight.login.user", "traveller");
        try {
            ArrayList<FlightDispatchPickerViewModel> list = fragment.generateDispatchPickerList();
            assertEquals(3, list.size());
            assertEquals(FlightDispatchFreeTypeEnum.MemberRightsEMSFree, list.get(2).freeTypeEnum);
            LinearLayout rows = openPicker(fragment).getView().findViewById(0x5b060077);
            assertTrue(rows.getChildAt(2) instanceof ctrip.android.flight.dispatch.common.view.FlightDispatchMbrBenefitCheckLayout);
        } finally {
            System.clearProperty("flight.login.user");
        }
    }

    @Test
    public void thePickupDayAndTimeFollowTheCounterHoursAndTheTakeOff() {
        String departure = day(3) + "0930";
        // two hours before take-off is 07:30: a counter opening at 08:00 is last open the day before
        FlightDispatchBaseInlandFragment.calcDateRange(departure, "800", "2000", 120, 120);
        String latest = FlightDispatchBaseInlandFragment.mapDate.get(FlightDispatchBaseInlandFragment.DISPATCH_AIRGET_DAY_LATEST);
        assertEquals(day(2), latest);
        FlightDispatchBaseInlandFragment.calcTimeRange(latest, departure, "0815", "1945", 120, 120);
        // The counter's 08:15 to 19:45 hours give 08:30 to 19:30, each moved inward to a half
        // hour.
        assertEquals("0830", FlightDispatchBaseInlandFragment.mapTime.get(FlightDispatchBaseInlandFragment.DISPATCH_AIRGET_TIME_EARLIEST));
        assertEquals("1930", FlightDispatchBaseInlandFragment.mapTime.get(FlightDispatchBaseInlandFragment.DISPATCH_AIRGET_TIME_LATEST));

        // an earlier opening keeps the departure day, up to two hours before take-off
        FlightDispatchBaseInlandFragment.calcDateRange(departure, "0700", "2100", 120, 120);
        assertEquals(day(3), FlightDispatchBaseInlandFragment.mapDate.get(FlightDispatchBaseInlandFragment.DISPATCH_AIRGET_DAY_LATEST));
        FlightDispatchBaseInlandFragment.calcTimeRange(day(3), departure, "0700", "2100", 120, 120);
        assertEquals("0700", FlightDispatchBaseInlandFragment.mapTime.get(FlightDispatchBaseInlandFragment.DISPATCH_AIRGET_TIME_EARLIEST));
        // On the departure day the latest time is take-off minus 120 minutes, 07:30.
        assertEquals("0730", FlightDispatchBaseInlandFragment.mapTime.get(FlightDispatchBaseInlandFragment.DISPATCH_AIRGET_TIME_LATEST));
        // a day outside the range has no time
        FlightDispatchBaseInlandFragment.calcTimeRange(day(4), departure, "0700", "2100", 120, 120);
        // Each call replaces the map's contents, so a day outside the range leaves it empty.
        assertTrue(FlightDispatchBaseInlandFragment.mapTime.isEmpty());

        // a flight landing after the counter closes offers no pickup day at arrival
        FlightDispatchBaseInlandFragment.calcArriveDateRange(day(3) + "2130", "0800", "2000", 120, 0, "");
        // Landing at 21:30 plus the lead is after the 20:00 closing, so no arrival day is offered.
        assertTrue(FlightDispatchBaseInlandFragment.mapDate.isEmpty());
        // With a later date-time as the last argument, the range ends on that day and the default
        // stays the landing day.
        FlightDispatchBaseInlandFragment.calcArriveDateRange(day(3) + "1200", "0800", "2000", 120, 0, day(8) + "1500");
        assertEquals(day(8), FlightDispatchBaseInlandFragment.mapDate.get(FlightDispatchBaseInlandFragment.DISPATCH_AIRGET_DAY_LATEST));
        assertEquals(day(3), FlightDispatchBaseInlandFragment.mapDate.get(FlightDispatchBaseInlandFragment.DISPATCH_AIRGET_DEFAULT_DAY));
    }
}
