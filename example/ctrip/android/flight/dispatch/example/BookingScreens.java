package ctrip.android.flight.dispatch.example;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.robolectric.shadows.ShadowDialog;

import ctrip.android.bus.Bus;
import ctrip.android.flight.dispatch.R;
import ctrip.android.flight.dispatch.common.dispatch.DispatchFragmentForDomestic;
import ctrip.android.flight.dispatch.common.dispatch.DispatchFragmentForGlobal;
import ctrip.android.flight.dispatch.common.dispatch.DispatchModelListFragment;
import ctrip.android.flight.dispatch.common.dispatch.FlightDispatchBaseFragment;
import ctrip.android.flight.order.common.model.DispatchAddressModel;
import ctrip.android.flight.order.common.model.DispatchImportContentModel;
import ctrip.android.flight.order.common.model.DispatchModel;
import ctrip.android.flight.order.common.model.FlightDispatchFreeTypeEnum;
import ctrip.android.flight.order.common.model.FlightDispatchInvoiceTypeEnum;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchProxyInterface;
import ctrip.android.flight.order.inland.model.DispatchPackageSettingModel;
import ctrip.android.flight.order.inland.model.FlightInvoiceTypeViewModel;
import ctrip.android.personinfo.address.CtripAddressManager;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;

/**
 * The booking pages' part: the inland booking page asks the bus for its delivery section, the international one
 * creates DispatchFragmentForGlobal; each shows it, lets the traveller choose, and runs its submit checks.
 */
public class BookingScreens {

    public static void run(BookingHostActivity host) {
        inland(host);
        international(host);
    }

    private static void inland(BookingHostActivity host) {
        DispatchFragmentForDomestic section = inlandSection(host, savedAddress());
        show(host, section);
        StartExample.screen("Inland booking: delivery section", section.getView());

        section.getView().findViewById(R.id.flight_dev_type_layout).performClick();
        StartExample.pause();
        View picker = host.getSupportFragmentManager().findFragmentByTag("FlightDispatchPicker").getView();
        StartExample.screen("Inland booking: delivery type picker", picker);
        LinearLayout types = picker.findViewById(0x5b060077);
        System.out.println("tap: 市内配送");
        types.getChildAt(1).performClick();
        StartExample.pause();
        System.out.println("type row: " + text(section.getView(), R.id.flight_dispatch_type_textview));

        section.getView().findViewById(R.id.flight_dev_type_layout).performClick();
        StartExample.pause();
        ListView departCounters = host.getSupportFragmentManager().findFragmentByTag("FlightDispatchPicker").getView()
                .findViewById(0x5b06007b);
        System.out.println("tap: departure counter " + ((TextView) departCounters.getChildAt(0)).getText());
        departCounters.performItemClick(departCounters.getChildAt(0), 0, 0);
        StartExample.pause();
        StartExample.screen("Inland booking: airport pickup", section.getView());

        section.getView().findViewById(R.id.flight_air_get_address_layout).performClick();
        StartExample.pause();
        View counters = host.getSupportFragmentManager().findFragmentByTag(DispatchModelListFragment.class.getName()).getView();
        StartExample.screen("Inland booking: ticket counters", counters);
        ListView arriveCounters = counters.findViewById(R.id.flight_dispatch_sg_arrive_list_view);
        System.out.println("tap: arrival counter " + ((TextView) arriveCounters.getChildAt(0)).getText());
        arriveCounters.performItemClick(arriveCounters.getChildAt(0), 0, 0);
        StartExample.pause();
        Dialog confirm = ShadowDialog.getLatestDialog();
        StartExample.screen("Inland booking: arrival counter confirmation", confirm.getWindow().getDecorView());
        System.out.println("tap: 是");
        StartExample.byText(confirm.getWindow().getDecorView(), "是").performClick();
        StartExample.pause();
        StartExample.screen("Inland booking: airport pickup at arrival", section.getView());

        section.getView().findViewById(R.id.flight_air_get_date_layout).performClick();
        StartExample.pause();
        AlertDialog datePicker = (AlertDialog) ShadowDialog.getLatestDialog();
        StartExample.screen("Inland booking: pickup date", datePicker.getWindow().getDecorView());
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartExample.pause();
        section.getView().findViewById(R.id.flight_air_get_time_layout).performClick();
        StartExample.pause();
        AlertDialog timePicker = (AlertDialog) ShadowDialog.getLatestDialog();
        StartExample.screen("Inland booking: pickup time", timePicker.getWindow().getDecorView());
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartExample.pause();
        System.out.println("pickup: " + text(section.getView(), R.id.flight_air_get_date_layout) + " "
                + text(section.getView(), R.id.flight_air_get_time_layout));

        section.getView().findViewById(R.id.flight_dev_type_layout).performClick();
        StartExample.pause();
        System.out.println("tap: 快递");
        ((LinearLayout) host.getSupportFragmentManager().findFragmentByTag("FlightDispatchPicker").getView()
                .findViewById(0x5b060077)).getChildAt(0).performClick();
        StartExample.pause();
        section.getView().findViewById(R.id.flight_dispatch_date_textview).performClick();
        StartExample.pause();
        Dialog calendar = ShadowDialog.getLatestDialog();
        StartExample.screen("Inland booking: delivery date", calendar.getWindow().getDecorView());
        ViewGroup days = calendar.findViewById(R.id.view_calender_recyclerView);
        for (int i = days.getChildCount() - 1; i >= 0; i--) {
            View cell = days.getChildAt(i).findViewById(R.id.dateText);
            // the last day on offer: days outside the range are shown grey
            if (cell != null && ((TextView) cell).getCurrentTextColor() == 0xFF3A3A3A) {
                System.out.println("tap: " + ((TextView) cell).getText());
                days.getChildAt(i).performClick();
                break;
            }
        }
        StartExample.pause();
        StartExample.screen("Inland booking: delivery section after the choices", section.getView());
        submitChecks("Inland booking, complete", section);

        DispatchFragmentForDomestic noAddress = inlandSection(host, new CustomerAddressItemModel());
        show(host, noAddress);
        submitChecks("Inland booking, no address", noAddress);
    }

    private static void international(BookingHostActivity host) {
        DispatchFragmentForGlobal section = globalSection(savedAddress());
        show(host, section);
        StartExample.screen("International booking: delivery section", section.getView());

        section.getView().findViewById(R.id.dispatch_info_picker_layout).performClick();
        StartExample.pause();
        View picker = host.getSupportFragmentManager().findFragmentByTag("FlightDispatchPicker").getView();
        StartExample.screen("International booking: delivery type picker", picker);
        System.out.println("tap: 顺丰快递");
        ((LinearLayout) picker.findViewById(0x5b060070)).getChildAt(1).performClick();
        StartExample.pause();
        System.out.println("type row: " + text(section.getView(), R.id.dispatch_info_infobar));

        section.showInvoiceExample();
        StartExample.pause();
        View example = section.getCustomerView(DispatchFragmentForGlobal.INVOICE_DIALOG_TAG);
        StartExample.screen("International booking: invoice example", example);
        example.findViewById(R.id.btn_close).performClick();
        StartExample.pause();
        System.out.println("invoice example open: "
                + (host.getSupportFragmentManager().findFragmentByTag(DispatchFragmentForGlobal.INVOICE_DIALOG_TAG) != null));
        section.refresh();
        StartExample.screen("International booking: delivery section after the choices", section.getView());
        submitChecks("International booking, complete", section);

        DispatchFragmentForGlobal noAddress = globalSection(new CustomerAddressItemModel());
        show(host, noAddress);
        submitChecks("International booking, no address", noAddress);
        internationalAddressFormAndDate(host);
    }

    /** The address book is read and empty: the section shows the inline address form; the traveller picks a date. */
    private static void internationalAddressFormAndDate(BookingHostActivity host) {
        CtripAddressManager.getInstance().download(false);
        StartExample.pause();
        DispatchFragmentForGlobal section = globalSection(new CustomerAddressItemModel());
        show(host, section);
        StartExample.screen("International booking: no saved address, the inline address form", section.getView());
        section.getView().findViewById(R.id.dispatch_date_picker_layout).performClick();
        StartExample.pause();
        Dialog calendar = ShadowDialog.getLatestDialog();
        StartExample.screen("International booking: delivery date", calendar.getWindow().getDecorView());
        String pick = String.valueOf(Integer.parseInt(StartExample.day(5).substring(6)));
        ViewGroup days = calendar.findViewById(R.id.view_calender_recyclerView);
        for (int i = 0; i < days.getChildCount(); i++) {
            View cell = days.getChildAt(i).findViewById(R.id.dateText);
            if (cell != null && pick.equals(((TextView) cell).getText().toString()) && days.getChildAt(i).isEnabled()) {
                System.out.println("tap: " + pick);
                days.getChildAt(i).performClick();
                break;
            }
        }
        StartExample.pause();
        System.out.println("date row: " + text(section.getView(), R.id.dispatch_date_picker_layout));
    }

    /** The inland booking page: express, city delivery and airport pickup on offer, one free-shipping entry. */
    private static DispatchFragmentForDomestic inlandSection(BookingHostActivity host, CustomerAddressItemModel address) {
        DispatchImportContentModel content = new DispatchImportContentModel();
        content.isSupportedForEMS = true;
        content.isSupportedForPJS = true;
        content.isSupportedForAIR = true;
        content.sendFeeForEMS = new DispatchImportContentModel.PriceModel(1000);
        content.flightDispatchAdditionalViewModel.freeTypeList.add(FlightDispatchFreeTypeEnum.TravelCouponPkgEMSFree);
        content.expressStartDateMap.put(EFlightDeliveryType.eExpress, StartExample.day(1));
        content.expressEndDateMap.put(EFlightDeliveryType.eExpress, StartExample.day(5));
        content.airGetAddressInDeliveryList_Depart.add(counter("虹桥T2出发层B岛柜台", "SHA", "0700", "2100"));
        content.airGetAddressInDeliveryList_Arrive.add(counter("首都T3到达层柜台", "PEK", "0800", "2000"));
        DispatchModel model = new DispatchModel();
        model.selectExpressAddressModel = address;
        model.invoiceInfoViewModel.mergeTitleModel.invoicePersonalTitle = "张三";
        FlightInvoiceTypeViewModel itinerary = new FlightInvoiceTypeViewModel();
        itinerary.invoiceType = FlightDispatchInvoiceTypeEnum.TravelItinerary;
        itinerary.invoiceName = "行程单";
        ArrayList<FlightInvoiceTypeViewModel> invoiceTypes = new ArrayList<>();
        invoiceTypes.add(itinerary);

        Bundle booking = new Bundle();
        booking.putSerializable("DISPATCH_MODEL", model);
        booking.putSerializable("DISPATCH_IMPORT_CONTENT_MODEL", content);
        booking.putString("DEPART_DATE_TIME", StartExample.day(3) + "0930");
        booking.putString("LAST_SEGMENT_DEPART_DATE_TIME", StartExample.day(3) + "0930");
        booking.putString("ARRIVE_DATE_TIME", StartExample.day(3) + "1200");
        booking.putString("DEPART_CITY_NAME", "上海");
        booking.putString("DISPATCH_PHONENUM", "13800138000");
        booking.putSerializable("INVOICE_TYPE_LIST", invoiceTypes);
        booking.putSerializable("DISPATCH_PACKAGE_SETTING_MODEL", new ArrayList<DispatchPackageSettingModel>());
        booking.putSerializable("SELECTED_PACKAGE_LIST", new ArrayList<Integer>());
        DispatchFragmentForDomestic section = (DispatchFragmentForDomestic) Bus.callData(host,
                "flightDispatch/getInlandDispatchInstance", booking);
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
        return section;
    }

    /** The international booking page: express and SF express on offer, two reimbursement types. */
    private static DispatchFragmentForGlobal globalSection(CustomerAddressItemModel address) {
        DispatchImportContentModel content = new DispatchImportContentModel();
        content.isSupportedForEMS = true;
        content.isSupportedForSF = true;
        content.sendFeeForEMS = new DispatchImportContentModel.PriceModel(2000);
        content.sfAddressModel.sendFee = new DispatchImportContentModel.PriceModel(2500);
        content.expressStartDateMap.put(EFlightDeliveryType.eExpress, StartExample.day(2));
        content.expressEndDateMap.put(EFlightDeliveryType.eExpress, StartExample.day(6));
        content.invoiceUrl = "file:///invoice-sample.png";
        content.invoiceDialogTitle = "行程单样例";
        content.invoiceDialogSecondTitle = "行程单随机票寄出，可用于报销";
        FlightInvoiceTypeViewModel itinerary = new FlightInvoiceTypeViewModel();
        itinerary.intlInvoiceType = 1;
        itinerary.invoiceName = "行程单";
        FlightInvoiceTypeViewModel receipt = new FlightInvoiceTypeViewModel();
        receipt.intlInvoiceType = 2;
        receipt.invoiceName = "电子收据";
        content.invoiceInfoViewModel.invoiceTypeInfoList.add(itinerary);
        content.invoiceInfoViewModel.invoiceTypeInfoList.add(receipt);
        DispatchModel model = new DispatchModel();
        model.selectExpressAddressModel = address;
        model.invoiceInfoViewModel.ifShowInvoiceType = true;
        model.invoiceInfoViewModel.isShowReimType = true;
        model.invoiceInfoViewModel.selectedIntlInvoiceType = 1;
        model.invoiceInfoViewModel.invoiceDesc = "国际机票可开具行程单";
        model.invoiceInfoViewModel.mergeTitleModel.invoicePersonalTitle = "ZHANG SAN";

        Bundle booking = new Bundle();
        booking.putSerializable("DISPATCH_MODEL", model);
        booking.putSerializable("DISPATCH_IMPORT_CONTENT_MODEL", content);
        booking.putString("DEPART_DATE_TIME", StartExample.day(10) + "2330");
        booking.putString("LAST_SEGMENT_DEPART_DATE_TIME", StartExample.day(10) + "2330");
        booking.putString("DISPATCH_PHONENUM", "13800138000");
        booking.putBoolean("SUPPORT_INVOICE", true);
        return DispatchFragmentForGlobal.newInstance(booking);
    }

    private static void submitChecks(String title, FlightDispatchBaseFragment section) {
        System.out.println();
        System.out.println("== submit checks: " + title);
        System.out.println("dispatch data: " + message(section, section.checkDispatchData()));
        if (section instanceof DispatchFragmentForDomestic) {
            System.out.println("invoice type: " + message(section, section.checkInvoiceType()));
            System.out.println("e-mail: " + message(section, section.checkEmail()));
        }
        System.out.println("invoice title: " + message(section, section.checkInvoiceTitle()));
        System.out.println("tax number valid: " + section.checkInvoiceTaxNumberValid());
        String available = section.checkDispatchAddressAvailable();
        System.out.println("address available: " + (available.length() == 0 ? "ok" : available));
    }

    private static String message(Fragment section, int result) {
        return result == -1 ? "ok" : section.getString(result);
    }

    private static void show(BookingHostActivity host, Fragment section) {
        host.getSupportFragmentManager().beginTransaction().replace(BookingHostActivity.CONTAINER_ID, section).commitNow();
        StartExample.pause();
    }

    private static String text(View section, int barId) {
        return ((ctrip.android.basebusiness.ui.CtripInfoBar) section.findViewById(barId)).getmValueText().getText().toString()
                .replace('\n', ' ');
    }

    private static DispatchAddressModel counter(String name, String city, String start, String end) {
        DispatchAddressModel model = new DispatchAddressModel();
        model.addressName = name;
        model.cityCode = city;
        model.workStartTime = start;
        model.workEndTime = end;
        return model;
    }

    private static CustomerAddressItemModel savedAddress() {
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

}
