/*
 * Drives the international booking's delivery section inside a Robolectric activity. Each test
 * tunes the shared offer and choice models, builds the section through open() with the booking
 * Bundle, and then either taps its rows or calls its check and picker methods directly. Pickers,
 * lists and dialogs that the section opens are found by tag in the activity's fragment manager.
 * After a choice is made, the tests expect them to be gone again. Every tap is followed by idle(),
 * so that tasks the tap posts to the main looper run before the assertions.
 */
package ctrip.android.flight.dispatch.common.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.flight.dispatch.R;
import ctrip.android.flight.dispatch.common.BookingSection;
import ctrip.android.flight.order.common.model.DispatchImportContentModel;
import ctrip.android.flight.order.common.model.DispatchModel;
import ctrip.android.flight.order.common.model.FlightDispatchFreeTypeEnum;
import ctrip.android.flight.order.common.model.FlightDispatchPickerViewModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.inland.model.FlightInvoiceTypeViewModel;
import ctrip.android.flight.order.intl.fragment.FlightIntlOrderFragment;
import ctrip.android.personinfo.CommonInfoSender;
import ctrip.android.personinfo.address.CtripAddressManager;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.business.server.BookingServer;
import ctrip.business.util.CheckDoubleClick;

/**
 * The international booking's delivery section, created by newInstance as the booking page does.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchFragmentForGlobalTest {
    /**
     * JUnit builds a new instance for each test, so these three objects start fresh every time.
     * The constructor fills in the common offer, and individual tests change the models further
     * before calling open().
     */
    private final CtripBaseActivity activity = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
    private final DispatchImportContentModel content = new DispatchImportContentModel();
    private final DispatchModel dispatchModel = new DispatchModel();

    /**
     * The offer allows EMS and SF. Fees are held in hundredths, so the type row shows 2000 as ¥20
     * and 2500 as ¥25. The express window runs from two to six days after today (2, then 4 more),
     * which is why the calendar test picks today plus five. Two invoice types are offered, and the
     * choice starts on type 1 with the reimbursement type shown.
     */
    public DispatchFragmentForGlobalTest() {
        content.isSupportedForEMS = true;
        content.isSupportedForSF = true;
        content.sendFeeForEMS = new DispatchImportContentModel.PriceModel(2000);
        content.sfAddressModel.sendFee = new DispatchImportContentModel.PriceModel(2500);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        content.expressStartDateMap.put(EFlightDeliveryType.eExpress, new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
        day.add(Calendar.DAY_OF_MONTH, 4);
        content.expressEndDateMap.put(EFlightDeliveryType.eExpress, new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
        content.invoiceUrl = "file:///invoice-sample.png";
        content.invoiceDialogTitle = "行程单样例";
        FlightInvoiceTypeViewModel itinerary = new FlightInvoiceTypeViewModel();
        itinerary.intlInvoiceType = 1;
        itinerary.invoiceName = "行程单";
        FlightInvoiceTypeViewModel receipt = new FlightInvoiceTypeViewModel();
        receipt.intlInvoiceType = 2;
        receipt.invoiceName = "电子收据";
        content.invoiceInfoViewModel.invoiceTypeInfoList.add(itinerary);
        content.invoiceInfoViewModel.invoiceTypeInfoList.add(receipt);
        dispatchModel.invoiceInfoViewModel.ifShowInvoiceType = true;
        dispatchModel.invoiceInfoViewModel.isShowReimType = true;
        dispatchModel.invoiceInfoViewModel.selectedIntlInvoiceType = 1;
        dispatchModel.invoiceInfoViewModel.mergeTitleModel.invoicePersonalTitle = "ZHANG SAN";
    }

    /**
     * Advances the paused main looper by one second and runs whatever the section posted in that
     * time. open() and every tap depend on it before their results can be read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Passes the booking data the way the booking page does, through newInstance and a Bundle
     * keyed by these names. commitNow attaches the fragment at once, so getView() is ready on
     * return. Calling this twice in one test adds a second section; the submit test does this
     * after changing the model.
     */
    private DispatchFragmentForGlobal open() {
        Bundle booking = new Bundle();
        booking.putSerializable("DISPATCH_MODEL", dispatchModel);
        booking.putSerializable("DISPATCH_IMPORT_CONTENT_MODEL", content);
        booking.putString("DEPART_DATE_TIME", "202701100930");
        booking.putString("LAST_SEGMENT_DEPART_DATE_TIME", "202701100930");
        booking.putString("DISPATCH_PHONENUM", "13800138000");
        booking.putBoolean("SUPPORT_INVOICE", true);
        DispatchFragmentForGlobal fragment = DispatchFragmentForGlobal.newInstance(booking);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "dispatch").commitNow();
        // Runs the double-click check once before the one-second idle, so the clock has moved on
        // by the time a test taps.
        CheckDoubleClick.isFastDoubleClick();
        idle();
        return fragment;
    }

    /**
     * Reads the value text of the CtripInfoBar with that id. The cast fails if the id belongs to
     * another kind of view.
     */
    private static String value(View section, int barId) {
        return ((CtripInfoBar) section.findViewById(barId)).getmValueText().getText().toString();
    }

    /**
     * A complete saved address with id 3. The address row shows the recipient and the grouped
     * phone number, then joins province, city, district and street.
     */
    private static CustomerAddressItemModel savedAddress() {
        CustomerAddressItemModel address = new CustomerAddressItemModel();
        address.inforID = 3;
        address.recipient = "张三";
        address.mobilephone = "13900139000";
        address.provinceName = "北京";
        address.cityName = "北京";
        address.cantonName = "朝阳区";
        address.address = "建国路2号";
        return address;
    }

    /**
     * With an address chosen before open, every row fills from the Bundle alone. The EMS fee of
     * 2000 shows as ¥20, and the reimbursement type row shows the name of type 1 while the
     * separate invoice-type group stays hidden.
     */
    @Test
    public void theSectionShowsTheTypeAddressDateAndInvoiceRows() {
        dispatchModel.selectExpressAddressModel = savedAddress();
        View section = open().getView();
        assertEquals("快递 ¥20", value(section, R.id.dispatch_info_infobar));
        assertTrue(value(section, R.id.dispatch_address_picker_layout).startsWith("张三"));
        assertEquals(View.VISIBLE, section.findViewById(R.id.dispatch_date_layout).getVisibility());
        assertEquals("行程单", value(section, R.id.invoice_type_infobar));
        assertEquals(View.GONE, section.findViewById(R.id.flight_invoice_type_group).getVisibility());
        assertEquals(View.VISIBLE, section.findViewById(R.id.invoice_title_group).getVisibility());
    }

    @Test
    public void aTypeChosenInThePickerReachesTheTypeRow() {
        DispatchFragmentForGlobal fragment = open();
        // Tapping the type row opens the picker fragment under its own tag. Its rows are then
        // looked up by a raw id.
        fragment.getView().findViewById(R.id.dispatch_info_picker_layout).performClick();
        idle();
        View picker = activity.getSupportFragmentManager().findFragmentByTag("FlightDispatchPicker").getView();
        LinearLayout rows = picker.findViewById(0x5b060070);
        // One row per offered type: the first row starts checked, and the second is SF with its
        // fee of 2500 shown as ¥25.
        assertEquals(2, rows.getChildCount());
        assertTrue(((CheckedTextView) rows.getChildAt(0).findViewById(R.id.dispatch_check_box)).isChecked());
        assertEquals("顺丰快递 ¥25", ((TextView) rows.getChildAt(1).findViewById(R.id.dispatch_check_content)).getText().toString().trim());
        // Picking the SF row closes the picker and writes eSFExpress back into both the section's
        // model and its type row.
        rows.getChildAt(1).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FlightDispatchPicker"));
        assertEquals(EFlightDeliveryType.eSFExpress, fragment.dispatchModel.selectDispatchType);
        assertTrue(value(fragment.getView(), R.id.dispatch_info_infobar).startsWith("顺丰快递"));
    }

    @Test
    public void aReimbursementTypeChosenInItsListReachesTheInvoiceRow() {
        // A headless booking page is added first and set as the section's parent. Only after that
        // is the reimbursement list opened from the invoice row.
        FlightIntlOrderFragment bookingPage = new FlightIntlOrderFragment();
        activity.getSupportFragmentManager().beginTransaction().add(bookingPage, "booking").commitNow();
        DispatchFragmentForGlobal fragment = open();
        fragment.setParentFrgt(bookingPage, 0);
        fragment.getView().findViewById(R.id.invoice_type_infobar).performClick();
        idle();
        ViewGroup types = activity.getSupportFragmentManager().findFragmentByTag("FlightReimTypeListFragment").getView()
                .findViewById(R.id.reim_cost_container);
        // Two entries, one per invoice type offered in the constructor. Picking the second stores
        // its type 2 and shows its name in the row.
        assertEquals(2, types.getChildCount());
        types.getChildAt(1).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FlightReimTypeListFragment"));
        assertEquals(2, fragment.dispatchModel.invoiceInfoViewModel.selectedIntlInvoiceType);
        assertEquals("电子收据", value(fragment.getView(), R.id.invoice_type_infobar));
    }

    @Test
    public void aSavedAddressAndADayPickedInTheCalendarReachTheirRows() {
        // Both singletons are reset so that addresses from earlier tests are cleared. The address
        // is then saved and downloaded, so the list opens with it as the first item.
        BookingServer.reset();
        CtripAddressManager.reset();
        CommonInfoSender.getInstance().sendAddAddress(savedAddress(), "2", null);
        CtripAddressManager.getInstance().download(false);
        idle();
        DispatchFragmentForGlobal fragment = open();
        // No address was chosen in the model, so the row starts empty.
        assertEquals("", value(fragment.getView(), R.id.dispatch_address_picker_layout));
        fragment.getView().findViewById(R.id.dispatch_address_picker_layout).performClick();
        idle();
        ListView addresses = activity.getSupportFragmentManager().findFragmentByTag("AddressListForFlight").getView().findViewById(R.id.address_list_view);
        addresses.performItemClick(addresses.getChildAt(0), 0, 0);
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AddressListForFlight"));
        // After the name, the phone number is shown in 3-4-4 groups. The second line joins
        // province, city, district and street with no separators.
        assertEquals("张三 (139 0013 9000)\n北京北京朝阳区建国路2号", value(fragment.getView(), R.id.dispatch_address_picker_layout).trim());

        fragment.getView().findViewById(R.id.dispatch_date_picker_layout).performClick();
        idle();
        Dialog calendar = ShadowDialog.getLatestDialog();
        ViewGroup days = calendar.findViewById(R.id.view_calender_recyclerView);
        // Today plus five falls inside the two-to-six-day express window set in the constructor.
        // The loop stops at the first enabled cell showing that day number, so disabled cells with
        // the same number are passed over.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 5);
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView cell = days.getChildAt(i).findViewById(R.id.dateText);
            if (cell != null && cell.getText().toString().equals(String.valueOf(day.get(Calendar.DAY_OF_MONTH))) && days.getChildAt(i).isEnabled()) {
                days.getChildAt(i).performClick();
                break;
            }
        }
        idle();
        assertFalse(calendar.isShowing());
        // Only the first eight characters of the stored date are compared, in yyyyMMdd form. The
        // row itself shows the day in month-day form.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(day.getTime()), fragment.dispatchModel.selectedDispatchDate.substring(0, 8));
        assertTrue(value(fragment.getView(), R.id.dispatch_date_picker_layout).contains(new SimpleDateFormat("M月d日").format(day.getTime())));
    }

    @Test
    public void theInvoiceExampleOpensAndCloses() {
        DispatchFragmentForGlobal fragment = open();
        // Called directly rather than through a tap. The dialog fragment's custom view carries the
        // title taken from the offer's invoiceDialogTitle.
        fragment.showInvoiceExample();
        idle();
        View dialog = activity.getSupportFragmentManager().findFragmentByTag(DispatchFragmentForGlobal.INVOICE_DIALOG_TAG).getView();
        View example = fragment.getCustomerView(DispatchFragmentForGlobal.INVOICE_DIALOG_TAG);
        assertEquals("行程单样例", ((TextView) example.findViewById(R.id.tv_title)).getText().toString());
        example.findViewById(R.id.btn_close).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(DispatchFragmentForGlobal.INVOICE_DIALOG_TAG));
    }

    @Test
    public void theSubmitChecksNameTheMissingAddressAndPassACompleteBooking() {
        DispatchFragmentForGlobal noAddress = open();
        // checkDispatchData returns a string resource id when something is missing and -1 when
        // everything passes. Here the model has no address, and the next line resolves the
        // returned id to its text.
        assertEquals(0x5a090158, noAddress.checkDispatchData());
        assertEquals("请添加配送地址", activity.getString(noAddress.checkDispatchData()));

        dispatchModel.selectExpressAddressModel = savedAddress();
        // A second section is opened after the address is set. Every check then passes with -1,
        // and the address check returns an empty string.
        DispatchFragmentForGlobal complete = open();
        assertEquals(-1, complete.checkDispatchData());
        assertEquals(-1, complete.checkInvoice(EFlightDeliveryType.eExpress));
        assertEquals(-1, complete.checkInvoiceTitle());
        assertEquals("", complete.checkDispatchAddressAvailable());

        // Clearing the chosen invoice type to 0 makes checkInvoice return a resource id again.
        complete.dispatchModel.invoiceInfoViewModel.selectedIntlInvoiceType = 0;
        assertEquals(0x5a090146, complete.checkInvoice(EFlightDeliveryType.eExpress));
    }

    @Test
    public void theFreeExpressEntryIsOfferedOnlyWithoutAnExpressFee() {
        // The list has two entries while EMS costs 2000. Setting the fee to 0 after open changes
        // the next list built, which gains a third entry: the policy-free EMS option, still of
        // type eExpress.
        DispatchFragmentForGlobal fragment = open();
        assertEquals(2, fragment.generateDispatchPickerList().size());
        content.sendFeeForEMS.priceValue = 0;
        ArrayList<FlightDispatchPickerViewModel> list = fragment.generateDispatchPickerList();
        assertEquals(3, list.size());
        assertEquals(FlightDispatchFreeTypeEnum.PolicyEMSFree, list.get(2).freeTypeEnum);
        assertEquals(EFlightDeliveryType.eExpress, list.get(2).dispatchType);
    }

    @Test
    public void anSFChoiceOutsideItsCitiesFallsBackToExpressWithATip() {
        // With the address check turned on, an SF choice for an address outside SF's cities is
        // undone. The type falls back to eExpress, and a tip dialog opens under
        // TAG_OVER_PRICE_DIALOG.
        content.sfAddressModel.needCheckAddressValid = true;
        CustomerAddressItemModel lhasa = savedAddress();
        lhasa.provinceName = "西藏";
        lhasa.cityName = "拉萨";
        dispatchModel.selectExpressAddressModel = lhasa;
        DispatchFragmentForGlobal fragment = open();
        // Index 1 is the SF entry, since the list puts EMS first.
        FlightDispatchPickerViewModel sf = fragment.generateDispatchPickerList().get(1);
        fragment.onSelectedDispatchType(sf);
        idle();
        assertEquals(EFlightDeliveryType.eExpress, fragment.dispatchModel.selectDispatchType);
        android.support.v4.app.DialogFragment tip = (android.support.v4.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TAG_OVER_PRICE_DIALOG");
        assertTrue(tip.getDialog().isShowing());
        // Dismissing the tip leaves the type row on EMS with its ¥20 fee.
        BookingSection.tapText(tip.getDialog().getWindow().getDecorView(), "知道了");
        assertEquals("快递 ¥20", value(fragment.getView(), R.id.dispatch_info_infobar));
    }

    @Test
    public void anSFChoiceInItsCitiesIsKept() {
        // The same check, run with the default saved address, keeps SF, marks the address as
        // checked valid and opens no tip.
        content.sfAddressModel.needCheckAddressValid = true;
        dispatchModel.selectExpressAddressModel = savedAddress();
        DispatchFragmentForGlobal fragment = open();
        fragment.onSelectedDispatchType(fragment.generateDispatchPickerList().get(1));
        idle();
        assertEquals(EFlightDeliveryType.eSFExpress, fragment.dispatchModel.selectDispatchType);
        assertTrue(fragment.dispatchModel.isSFAddressCheckedValid);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TAG_OVER_PRICE_DIALOG"));
    }
}
