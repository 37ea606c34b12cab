/*
 * Runs one Robolectric test that drives the module's entry points from a single
 * BookingHostActivity, the way the app's pages would. For each section it builds a booking Bundle
 * from the module's models, then gets a section fragment from the bus or a factory. It puts that
 * fragment in the host's one container through show(), which replaces the previous section, and
 * prints the section's visible texts through screen(). Order matters in three places. The invoice
 * title is sent before the list is opened. Each fragment is committed and idled before its
 * visibilities are set or its view is read. The order-detail page comes last because it starts a
 * second activity.
 */
package ctrip.android.flight.dispatch.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.bus.Bus;
import ctrip.android.flight.dispatch.common.dispatch.DispatchFragmentForChangeTicket;
import ctrip.android.flight.dispatch.common.dispatch.DispatchFragmentForDomestic;
import ctrip.android.flight.dispatch.common.dispatch.DispatchFragmentForGlobal;
import ctrip.android.flight.dispatch.common.dispatch.DispatchFragmentForReturnTicket;
import ctrip.android.flight.dispatch.common.dispatch.FlightDispatchBaseFragment;
import ctrip.android.flight.dispatch.common.dispatch.FlightInvoiceTitleListFragment;
import ctrip.android.flight.dispatch.inland.FlightDispatchInfoEditActivity;
import ctrip.android.flight.order.common.model.DispatchActivityModel;
import ctrip.android.flight.order.common.model.DispatchImportContentModel;
import ctrip.android.flight.order.common.model.DispatchModel;
import ctrip.android.flight.order.common.model.FlightDispatchInvoiceTypeEnum;
import ctrip.android.flight.order.common.model.FlightInvoiceTitleViewModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDispatchActivityType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchProxyInterface;
import ctrip.android.flight.order.inland.model.DispatchPackageSettingModel;
import ctrip.android.flight.order.inland.model.FlightInvoiceTypeViewModel;
import ctrip.android.flight.order.intl.fragment.FlightIntlOrderFragment;
import ctrip.android.flight.sender.inland.bean.FlightOrderDetailModifyDeliveryCacheBean;
import ctrip.android.flight.view.model.FlightInvoiceAndDispatchOptionEnum;
import ctrip.android.personinfo.CommonInfoSender;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.android.personinfo.invoice.model.InvoiceTitleManagerCacheBean;
import ctrip.business.userinfo.CustomerUserInvoiceModel;

/**
 * The start: runs the program under Robolectric and does the app's part, no more. A host activity standing for
 * the booking page opens each entry point of the module once, as the app does, with a booking made of the
 * module's own models, and prints the texts of the screen that it shows, in screen order.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume, so onCreate has built the
        // container that every later show() replaces into.
        BookingHostActivity host = Robolectric.buildActivity(BookingHostActivity.class).setup().get();
        // The sections run one after another on the same host. Each show() removes the previous
        // section, so screen() only ever sees the one just added.
        inlandSection(host);
        internationalSection(host);
        invoiceTitleList(host);
        DispatchFragmentForChangeTicket change = DispatchFragmentForChangeTicket.newInstance(ticketBooking());
        show(host, change);
        // Called only after show() has committed the fragment and idled the looper, so the
        // fragment's view exists before these visibilities change it. screen() then prints the
        // result.
        change.setVisibilities4ChangeTicket(0, "EMS", 2);
        screen("Change ticket: delivery section", change.getView());
        // ticketBooking() is called again rather than reused, so this fragment gets its own fresh
        // Bundle and models.
        DispatchFragmentForReturnTicket giveBack = DispatchFragmentForReturnTicket.newInstance(ticketBooking());
        show(host, giveBack);
        giveBack.setVisibilities4ReturnTicket(0, "EMS");
        screen("Return ticket: delivery section", giveBack.getView());
        // Runs last because it starts a new activity over the host, and the later sections would
        // otherwise run under it.
        orderDetailEdit(host);
    }

    /** The inland booking page asks the bus for its delivery section: express, city delivery and airport pickup. */
    private static void inlandSection(BookingHostActivity host) {
        // Offers express (EMS) and city delivery (PJS). The fee is in fen, so PriceModel(1000)
        // displays as "10".
        DispatchImportContentModel content = new DispatchImportContentModel();
        content.isSupportedForEMS = true;
        content.isSupportedForPJS = true;
        content.sendFeeForEMS = new DispatchImportContentModel.PriceModel(1000);
        // The express date range runs from one to five days ahead, in the yyyyMMdd form that day()
        // returns.
        content.expressStartDateMap.put(EFlightDeliveryType.eExpress, day(1));
        content.expressEndDateMap.put(EFlightDeliveryType.eExpress, day(5));
        DispatchModel model = new DispatchModel();
        model.selectExpressAddressModel = address();
        model.invoiceInfoViewModel.mergeTitleModel.invoicePersonalTitle = "张三";
        FlightInvoiceTypeViewModel itinerary = new FlightInvoiceTypeViewModel();
        itinerary.invoiceType = FlightDispatchInvoiceTypeEnum.TravelItinerary;
        itinerary.invoiceName = "行程单";
        ArrayList<FlightInvoiceTypeViewModel> invoiceTypes = new ArrayList<>();
        invoiceTypes.add(itinerary);
        // The keys are the strings the section reads its booking from. The models go in as
        // Serializable values.
        Bundle booking = new Bundle();
        booking.putSerializable("DISPATCH_MODEL", model);
        booking.putSerializable("DISPATCH_IMPORT_CONTENT_MODEL", content);
        // Date-times here are day()'s eight digits followed by HHmm, twelve digits in all. Arrival
        // is the same day as departure, 1200 against 0930.
        booking.putString("DEPART_DATE_TIME", day(3) + "0930");
        booking.putString("LAST_SEGMENT_DEPART_DATE_TIME", day(3) + "0930");
        booking.putString("ARRIVE_DATE_TIME", day(3) + "1200");
        booking.putString("DEPART_CITY_NAME", "上海");
        booking.putString("DISPATCH_PHONENUM", "13800138000");
        booking.putSerializable("INVOICE_TYPE_LIST", invoiceTypes);
        // The package settings and selected packages are passed as empty lists rather than left
        // out.
        booking.putSerializable("DISPATCH_PACKAGE_SETTING_MODEL", new ArrayList<DispatchPackageSettingModel>());
        booking.putSerializable("SELECTED_PACKAGE_LIST", new ArrayList<Integer>());
        // The bus result is cast straight to DispatchFragmentForDomestic. Any other returned type
        // throws ClassCastException here.
        DispatchFragmentForDomestic section = (DispatchFragmentForDomestic) Bus.callData(host,
                "flightDispatch/getInlandDispatchInstance", booking);
        // Gives the section a listener whose four callbacks all ignore their calls, so nothing
        // opens a dialog or sample page.
        section.setInvoiceTypeChangedInterface(new FlightDispatchProxyInterface.InvoiceTypeChangedInterface() {
            @Override
            public void showAttentionDialog(FlightInvoiceTypeViewModel viewModel) {
            }

            @Override
            public void onInvoiceSampleOpen(FlightInvoiceTypeViewModel viewModel) {
            }

            @Override
            public void onXConflictCheck() {
            }

            @Override
            public void onContentListingRefresh(FlightDispatchInvoiceTypeEnum invoiceType) {
            }
        });
        show(host, section);
        screen("Inland booking: delivery section", section.getView());
    }

    /** The international booking page (FlightIntlOrderFragment) creates its section and is its parent. */
    private static void internationalSection(BookingHostActivity host) {
        // Offers EMS and SF express. 2000 fen displays as "20" and 2500 as "25".
        DispatchImportContentModel content = new DispatchImportContentModel();
        content.isSupportedForEMS = true;
        content.isSupportedForSF = true;
        content.sendFeeForEMS = new DispatchImportContentModel.PriceModel(2000);
        // sfAddressModel.sendFee has no default and starts null, so it gets a PriceModel here,
        // unlike sendFeeForEMS.
        content.sfAddressModel.sendFee = new DispatchImportContentModel.PriceModel(2500);
        content.expressStartDateMap.put(EFlightDeliveryType.eExpress, day(2));
        content.expressEndDateMap.put(EFlightDeliveryType.eExpress, day(6));
        FlightInvoiceTypeViewModel itinerary = new FlightInvoiceTypeViewModel();
        itinerary.intlInvoiceType = 1;
        itinerary.invoiceName = "行程单";
        content.invoiceInfoViewModel.invoiceTypeInfoList.add(itinerary);
        DispatchModel model = new DispatchModel();
        model.selectExpressAddressModel = address();
        model.invoiceInfoViewModel.ifShowInvoiceType = true;
        model.invoiceInfoViewModel.isShowReimType = true;
        model.invoiceInfoViewModel.selectedIntlInvoiceType = 1;
        model.invoiceInfoViewModel.mergeTitleModel.invoicePersonalTitle = "ZHANG SAN";
        Bundle booking = new Bundle();
        booking.putSerializable("DISPATCH_MODEL", model);
        booking.putSerializable("DISPATCH_IMPORT_CONTENT_MODEL", content);
        // A late 2330 departure ten days ahead, again as day() plus HHmm.
        booking.putString("DEPART_DATE_TIME", day(10) + "2330");
        booking.putString("LAST_SEGMENT_DEPART_DATE_TIME", day(10) + "2330");
        booking.putString("DISPATCH_PHONENUM", "13800138000");
        booking.putBoolean("SUPPORT_INVOICE", true);
        FlightIntlOrderFragment bookingPage = new FlightIntlOrderFragment();
        // The booking page is added under a tag with no container. commitNow attaches it
        // synchronously, so it is a live fragment when setParentFrgt is given it.
        host.getSupportFragmentManager().beginTransaction().add(bookingPage, "FlightIntlOrderFragment").commitNow();
        DispatchFragmentForGlobal section = DispatchFragmentForGlobal.newInstance(booking);
        section.setParentFrgt(bookingPage, 0);
        show(host, section);
        screen("International booking: delivery section", section.getView());
    }

    /** The booking page asks the bus for the invoice title list, with one title saved. */
    private static void invoiceTitleList(BookingHostActivity host) {
        CustomerUserInvoiceModel company = new CustomerUserInvoiceModel();
        company.title = "上海某某科技有限公司";
        company.taxpayerNumber = "91310000MA1FL0XX1X";
        // The title is saved through the sender with a new cache bean. pause() lets its answer
        // arrive before the list is asked for.
        CommonInfoSender.getInstance().sendAddInvoiceTitle(new InvoiceTitleManagerCacheBean(), company, null);
        pause();
        Bundle bundle = new Bundle();
        // The show type is passed as the ordinal of SELECT. The title string equals the company
        // title saved above, and the title type is left empty.
        bundle.putInt("key_of_show_type", FlightInvoiceTitleListFragment.ShowType.SELECT.ordinal());
        bundle.putString("key_of_title_data", "上海某某科技有限公司");
        bundle.putString("key_of_title_type_data", "");
        bundle.putInt("key_of_dispatch_type", FlightDispatchBaseFragment.DISPATCH_FRAGMENT_DOMESTIC);
        // The three title callbacks do nothing, so selecting or editing a title has no effect
        // outside the list.
        Bus.callData(host, "flightDispatch/goFlightInvoiceTitleListFrgt", bundle, new FlightDispatchProxyInterface.InvoiceTitleSelectInterface() {
            @Override
            public void onTitleSelected(String title, String taxNO, long invoiceInfoID) {
            }

            @Override
            public void onTitleEdited(String lastTitle, String invoiceTitle, String taxNO) {
            }

            @Override
            public void onTitleTaxNOAssociated(String taxNO) {
            }
        });
        // The tag lookup is not null-checked. If the list fragment is not added under that tag by
        // the time pause() returns, getView() throws NullPointerException.
        pause();
        screen("Invoice titles", host.getSupportFragmentManager().findFragmentByTag("FlightInvoiceTitleListFragment").getView());
    }

    /** The booking that the change-ticket and return-ticket pages hand to their sections: express, one title. */
    private static Bundle ticketBooking() {
        DispatchImportContentModel importModel = new DispatchImportContentModel();
        importModel.isSupportedForEMS = true;
        DispatchModel dispatchModel = new DispatchModel();
        dispatchModel.dispatchPageType = 1;
        dispatchModel.selectDispatchType = EFlightDeliveryType.eExpress;
        // mergeTitleModel is replaced with a personal title, and that same object is added to
        // invoiceTitleList, so the current title is also an entry of the list.
        dispatchModel.invoiceInfoViewModel.mergeTitleModel =
                new FlightInvoiceTitleViewModel(FlightInvoiceTitleViewModel.TITLE_TYPE_PERSONAL, "王小明");
        dispatchModel.invoiceInfoViewModel.invoiceTitleList.add(dispatchModel.invoiceInfoViewModel.mergeTitleModel);
        Bundle args = new Bundle();
        args.putSerializable("DISPATCH_MODEL", dispatchModel);
        args.putSerializable("DISPATCH_IMPORT_CONTENT_MODEL", importModel);
        args.putBoolean("SUPPORT_INVOICE", true);
        args.putString("DISPATCH_PHONENUM", "13812345678");
        // Unlike the other bookings, this departure time has six digits (HHmmss), fourteen digits
        // in all.
        args.putString("DEPART_DATE_TIME", day(10) + "083000");
        return args;
    }

    /** The order detail page starts the delivery and invoice edit page for an inland order not sent yet. */
    private static void orderDetailEdit(BookingHostActivity host) {
        FlightOrderDetailModifyDeliveryCacheBean order = new FlightOrderDetailModifyDeliveryCacheBean();
        order.orderID = 20270110001L;
        order.isNeedModifyDelivery = true;
        order.isNeedModifyInvoice = true;
        // The order currently has the no-delivery text, and both delivery and invoice are marked
        // as needing change.
        order.delivery = "不需要配送";
        DispatchActivityModel express = new DispatchActivityModel();
        express.activityType = EFlightDispatchActivityType.NONE_ACTIVITY;
        express.activityDescription = "（运费10元）";
        // One activity of type NONE_ACTIVITY, whose description is the freight note shown after
        // the delivery method.
        order.dispatchModifyImportModel.dispatchActivityList.add(express);
        order.dispatchModifyImportModel.actvityRemark = "出票后两个工作日内寄出";
        order.modifyDispatchModel.optionEnum = FlightInvoiceAndDispatchOptionEnum.NULL;
        order.modifyDispatchModel.invoiceTitleList.add(
                new FlightInvoiceTitleViewModel(FlightInvoiceTitleViewModel.TITLE_TYPE_PERSONAL, "王小明"));
        // The order goes in as the page exchange model's view data and is passed as the
        // "CtripBaseExchangeModel" extra, together with FromNative set to true.
        CtripPageExchangeModel pageData = new CtripPageExchangeModel();
        pageData.setViewData(order);
        Intent intent = new Intent(host, FlightDispatchInfoEditActivity.class);
        intent.putExtra("FromNative", true);
        intent.putExtra("CtripBaseExchangeModel", pageData);
        // Under Robolectric startActivity only records the intent. getNextStartedActivity reads it
        // back, and buildActivity creates and sets up the page from it.
        host.startActivity(intent);
        FlightDispatchInfoEditActivity page = Robolectric.buildActivity(FlightDispatchInfoEditActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        pause();
        // The page is an activity, so its whole decor view is printed rather than a fragment's
        // view.
        screen("Order detail: change delivery and invoice", page.getWindow().getDecorView());
    }

    /**
     * Both the inland and the international sections use this address as the selected express
     * address.
     */
    private static CustomerAddressItemModel address() {
        CustomerAddressItemModel address = new CustomerAddressItemModel();
        address.inforID = 1;
        address.recipient = "张三";
        address.mobilephone = "13800138000";
        address.provinceName = "上海";
        address.cityName = "上海";
        address.cantonName = "长宁区";
        address.address = "虹桥路1号";
        return address;
    }

    private static void show(BookingHostActivity host, Fragment section) {
        // replace() removes whatever section the container held. commitNow applies the change
        // before returning, and pause() then runs the work the new fragment posted.
        host.getSupportFragmentManager().beginTransaction().replace(BookingHostActivity.CONTAINER_ID, section).commitNow();
        pause();
    }

    /** Lets answers and animations end. */
    static void pause() {
        // Advances the paused main looper's clock by one second and runs the tasks due in that
        // time. Tasks scheduled later stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The day so many days from today, as the bookings carry it (yyyyMMdd). */
    static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries over month and year ends, so the result is always a real day.
        // Locale.US keeps the digits ASCII.
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }

    /** Prints the visible texts of a view tree, in screen order. */
    static void screen(String title, View root) {
        System.out.println();
        System.out.println("== " + title);
        StringBuilder line = new StringBuilder();
        print(root, line);
        // trim() drops only the trailing space, so the line ends with the last separator's bar.
        System.out.println(line.toString().trim());
    }

    private static void print(View view, StringBuilder out) {
        // A view that is invisible or gone skips its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed and newlines become spaces, so each screen prints on one line.
            // Blank texts add nothing.
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim().replace('\n', ' ')).append(" | ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth-first in index order, which is how the texts come out in
            // screen order.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out);
            }
        }
    }
}
