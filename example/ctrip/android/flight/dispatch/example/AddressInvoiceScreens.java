package ctrip.android.flight.dispatch.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import org.robolectric.Robolectric;

import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.bus.Bus;
import ctrip.android.flight.component.hybrid.rn.container.FlightRNFloatLayerActivity;
import ctrip.android.flight.dispatch.R;
import ctrip.android.flight.dispatch.common.address.AddressEditForDispatch;
import ctrip.android.flight.dispatch.common.dispatch.FlightDispatchBaseFragment;
import ctrip.android.flight.dispatch.common.dispatch.FlightInvoiceTitleEditActivity;
import ctrip.android.flight.dispatch.common.dispatch.FlightInvoiceTitleListFragment;
import ctrip.android.flight.order.common.model.DispatchImportContentModel;
import ctrip.android.flight.order.common.model.DispatchModel;
import ctrip.android.flight.order.common.model.FlightDispatchInvoiceTypeEnum;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchProxyInterface;
import ctrip.android.flight.order.inland.model.DispatchPackageSettingModel;
import ctrip.android.flight.order.inland.model.FlightInvoiceTypeViewModel;
import ctrip.android.flight.util.FlightUtil;
import ctrip.android.personinfo.CommonInfoSender;
import ctrip.android.personinfo.address.CtripAddressManager;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.android.personinfo.address.view.OnAddressOperateInterface;

/**
 * The booking page's part for the delivery address and the invoice: it opens the inland delivery section, adds,
 * picks, edits and deletes addresses, enters invoice titles, and asks the bus for the invoice title list.
 */
public class AddressInvoiceScreens {

    public static void run(BookingHostActivity host) {
        addresses(host);
        invoice(host);
        titleList(host);
    }

    private static void addresses(BookingHostActivity host) {
        FlightDispatchBaseFragment section = open(host, EFlightDeliveryType.eExpress);
        Fragment form = section.getChildFragmentManager().findFragmentByTag(AddressEditForDispatch.class.getName());
        StartExample.screen("Address: no saved address, the inline form", section.getView());
        OnAddressOperateInterface bookingPage = new OnAddressOperateInterface() {
            @Override
            public void onAddressAddClicked(CustomerAddressItemModel address) {
                System.out.println("saved address " + address.inforID + ": " + address.recipient + " " + address.provinceName + address.cityName + address.cantonName + address.address);
            }

            @Override
            public void onAddressEditClicked(CustomerAddressItemModel address) {
            }

            @Override
            public void onAddressDelectClicked(int inforID) {
            }
        };
        System.out.println("submit with an empty receiver");
        section.sendAddAddress(bookingPage);
        StartExample.idle();
        StartExample.screen("Address: the form's message", dialog(host, "alert_other"));
        ((CtripEditableInfoBar) form.getView().findViewById(R.id.edit_receiver)).setEditorText("张三");
        System.out.println("tap: 定位 (location allowed, the device is in 广东 深圳 南山区)");
        System.setProperty("flight.location.city", "广东,深圳,南山区");
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap(form.getView().findViewById(R.id.select_location_button));
        ((EditText) form.getView().findViewById(R.id.edit_address)).setText("科技园路1号");
        StartExample.screen("Address: the filled form", form.getView());
        section.sendAddAddress(bookingPage);
        StartExample.idle();

        saveAddress("李四", "13900139000", "上海", "上海", "浦东新区", "世纪大道2号");
        section = open(host, EFlightDeliveryType.eExpress);
        ListView list = openList(host, section);
        StartExample.screen("Address: the list", list.getRootView());
        pick(list, 1);
        System.out.println("address row: " + row(section));

        System.setProperty("flight.ab.rnAddressEdit", "true");
        list = openList(host, section);
        tap(list.getChildAt(1).findViewById(0x5b060001));
        System.out.println("RN editor opened: " + shadowOf(host).getNextStartedActivity().getStringExtra("CRN_URL"));
        FlightRNFloatLayerActivity.callNativeMethod("flight_rn_save_delivery_address", "{\"inforID\":2,\"recipient\":\"李四\","
                + "\"mobilephone\":\"13900139000\",\"provinceName\":\"上海\",\"cityName\":\"上海\",\"cantonName\":\"徐汇区\",\"address\":\"漕溪北路3号\"}",
                args -> System.out.println("RN save answered: " + args[0]));
        StartExample.idle();
        System.out.println("address row: " + row(section));
        list = openList(host, section);
        tap(list.getChildAt(1).findViewById(0x5b060001));
        FlightRNFloatLayerActivity.callNativeMethod("flight_rn_delete_delivery_address", "{\"infoID\":2}",
                args -> System.out.println("RN delete answered: " + args[0]));
        StartExample.pause();
        StartExample.screen("Address: the list after the delete", list.getRootView());
        System.out.println("address row: " + row(section));
        System.clearProperty("flight.ab.rnAddressEdit");

        saveAddress("王五", "13700137000", "广东", "珠海", "香洲区", "情侣路4号");
        section = open(host, EFlightDeliveryType.eSFExpress);
        tap(section.getView().findViewById(R.id.rb_flight_invoice_type_first));
        list = openList(host, section);
        System.out.println("SF express: pick the address in 珠海");
        pick(list, list.getCount() - 1);
        View tip = dialog(host, "TAG_OVER_PRICE_DIALOG");
        StartExample.screen("Address: SF does not serve 珠海", tip);
        System.out.println("tap: 知道了");
        tap(StartExample.byText(tip, "知道了"));
        System.out.println("type row: " + text(section, R.id.flight_dispatch_type_textview));
    }

    private static void invoice(BookingHostActivity host) {
        saveTitle("上海某某科技有限公司", "123");
        FlightDispatchBaseFragment section = open(host, EFlightDeliveryType.eExpress);
        tap(section.getView().findViewById(R.id.rb_flight_invoice_type_second));
        StartExample.screen("Invoice: e-invoice", section.getView().findViewById(R.id.flight_invoice_title_group).getRootView());
        System.out.println("checks: title " + message(section, section.checkInvoiceTitle()));
        ((CtripEditableInfoBar) section.getView().findViewById(R.id.flight_invoice_application_email_layout)).setEditorText("zhang@");
        System.out.println("checks: e-mail zhang@ " + message(section, section.checkEmail()));
        tap(section.getView().findViewById(R.id.rb_flight_invoice_type_first));
        tap(section.getView().findViewById(0x5f070162));
        tap(section.getView().findViewById(0x5b060061));
        ListView titles = host.getSupportFragmentManager().findFragmentByTag("FlightInvoiceTitleListFragment").getView()
                .findViewById(R.id.flight_invoice_title_list);
        StartExample.screen("Invoice: choose a title", titles.getRootView());
        pick(titles, 0);
        StartExample.screen("Invoice: the company title", section.getView().findViewById(R.id.flight_invoice_title_group));
        System.out.println("checks: type " + message(section, section.checkInvoiceType()) + ", title " + message(section, section.checkInvoiceTitle()));
        System.out.println("tax number check passes: " + section.checkInvoiceTaxNumberValid());
        StartExample.idle();
        View taxDialog = dialog(host, FlightUtil.DISPATCH_INVOICE_TAX_NUMBER_INVALID);
        StartExample.screen("Invoice: the tax number looks wrong", taxDialog);
        System.out.println("tap: " + host.getString(0x5b040001));
        tap(StartExample.byText(taxDialog, host.getString(0x5b040001)));
        ((EditText) section.getView().findViewById(0x5b060063)).setText("91310000MA1FL0XX1X");
        System.out.println("tax number check passes: " + section.checkInvoiceTaxNumberValid());
    }

    private static void titleList(BookingHostActivity host) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_of_show_type", FlightInvoiceTitleListFragment.ShowType.SELECT.ordinal());
        bundle.putString("key_of_title_data", "上海某某科技有限公司");
        bundle.putString("key_of_title_type_data", "");
        bundle.putInt("key_of_dispatch_type", 1);
        FlightDispatchProxyInterface.InvoiceTitleSelectInterface selector = new FlightDispatchProxyInterface.InvoiceTitleSelectInterface() {
            @Override
            public void onTitleSelected(String title, String taxNO, long invoiceInfoID) {
                System.out.println("booking page got title: " + title + ", tax number " + taxNO);
            }

            @Override
            public void onTitleEdited(String lastTitle, String invoiceTitle, String taxNO) {
                System.out.println("booking page got edited title: " + lastTitle + " -> " + invoiceTitle);
            }

            @Override
            public void onTitleTaxNOAssociated(String taxNO) {
            }
        };
        Bus.callData(host, "flightDispatch/goFlightInvoiceTitleListFrgt", bundle, selector);
        StartExample.idle();
        FlightInvoiceTitleListFragment list = (FlightInvoiceTitleListFragment) host.getSupportFragmentManager().findFragmentByTag("FlightInvoiceTitleListFragment");
        StartExample.screen("Invoice titles: the list", list.getView());
        tap(list.getView().findViewById(R.id.flight_invoice_add_title));
        Activity editor = editor(host, "12345", "");
        StartExample.screen("Invoice titles: a pure-digit title", editor.getWindow().getDecorView());
        ((CtripEditableInfoBar) editor.findViewById(R.id.flight_input_invoice_title)).setEditorText("北京某某旅行社有限公司");
        ((CtripEditableInfoBar) editor.findViewById(R.id.flight_input_invoice_taxpayer_number)).setEditorText("91110000MA00ABCD1E");
        tap(editor.findViewById(R.id.flight_edit_invoice_ok_btn));
        shadowOf(host).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        StartExample.pause();

        Bus.callData(host, "flightDispatch/goFlightInvoiceTitleListFrgt", bundle, selector);
        StartExample.idle();
        list = (FlightInvoiceTitleListFragment) host.getSupportFragmentManager().findFragmentByTag("FlightInvoiceTitleListFragment");
        StartExample.screen("Invoice titles: the list with the new title", list.getView());
        ListView rows = list.getView().findViewById(R.id.flight_invoice_title_list);
        System.out.println("tap: 编辑 on row 1");
        tap(rows.getChildAt(0).findViewById(R.id.flight_invoice_item_edit));
        editor = editor(host, "上海某某科技股份有限公司", "91310000MA1FL0XX1X");
        shadowOf(host).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        StartExample.pause();
    }

    private static Activity editor(BookingHostActivity host, String title, String taxNumber) {
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity editor = Robolectric.buildActivity(FlightInvoiceTitleEditActivity.class, intent).setup().get();
        StartExample.idle();
        ((CtripEditableInfoBar) editor.findViewById(R.id.flight_input_invoice_title)).setEditorText(title);
        ((CtripEditableInfoBar) editor.findViewById(R.id.flight_input_invoice_taxpayer_number)).setEditorText(taxNumber);
        tap(editor.findViewById(R.id.flight_edit_invoice_ok_btn));
        return editor;
    }

    private static FlightDispatchBaseFragment open(BookingHostActivity host, EFlightDeliveryType type) {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        CtripAddressManager.getInstance().download(false);
        StartExample.idle();
        DispatchImportContentModel content = new DispatchImportContentModel();
        content.isSupportedForEMS = true;
        content.isSupportedForSF = true;
        content.sfAddressModel.needCheckAddressValid = true;
        content.sendFeeForEMS = new DispatchImportContentModel.PriceModel(1000);
        for (EFlightDeliveryType each : new EFlightDeliveryType[]{EFlightDeliveryType.eExpress, EFlightDeliveryType.eSFExpress}) {
            content.expressStartDateMap.put(each, StartExample.day(1));
            content.expressEndDateMap.put(each, StartExample.day(5));
        }
        DispatchModel dispatch = new DispatchModel();
        dispatch.selectDispatchType = type;
        dispatch.invoiceInfoViewModel.isSupportInvoice = true;
        dispatch.invoiceInfoViewModel.invoiceTaxNOInvalidLabelSwitch = true;
        ArrayList<FlightInvoiceTypeViewModel> invoiceTypes = new ArrayList<>();
        invoiceTypes.add(invoiceType(FlightDispatchInvoiceTypeEnum.TravelItinerary, "行程单"));
        invoiceTypes.add(invoiceType(FlightDispatchInvoiceTypeEnum.EInvoice, "电子发票"));
        Bundle bundle = new Bundle();
        bundle.putSerializable("DISPATCH_MODEL", dispatch);
        bundle.putSerializable("DISPATCH_IMPORT_CONTENT_MODEL", content);
        bundle.putString("DEPART_DATE_TIME", StartExample.day(3) + "0930");
        bundle.putString("ARRIVE_DATE_TIME", StartExample.day(3) + "1200");
        bundle.putString("LAST_SEGMENT_DEPART_DATE_TIME", StartExample.day(3) + "0930");
        bundle.putString("DEPART_CITY_NAME", "上海");
        bundle.putString("DISPATCH_PHONENUM", "13800138000");
        bundle.putSerializable("INVOICE_TYPE_LIST", invoiceTypes);
        bundle.putSerializable("DISPATCH_PACKAGE_SETTING_MODEL", new ArrayList<DispatchPackageSettingModel>());
        bundle.putSerializable("SELECTED_PACKAGE_LIST", new ArrayList<Integer>());
        FlightDispatchBaseFragment section = (FlightDispatchBaseFragment) Bus.callData(host, "flightDispatch/getInlandDispatchInstance", bundle);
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
        host.getSupportFragmentManager().beginTransaction().add(BookingHostActivity.CONTAINER_ID, section, "booking_dispatch").commitNow();
        StartExample.idle();
        return section;
    }

    private static FlightInvoiceTypeViewModel invoiceType(FlightDispatchInvoiceTypeEnum type, String name) {
        FlightInvoiceTypeViewModel model = new FlightInvoiceTypeViewModel();
        model.invoiceType = type;
        model.invoiceName = name;
        return model;
    }

    private static void saveAddress(String recipient, String phone, String province, String city, String district, String street) {
        CustomerAddressItemModel address = new CustomerAddressItemModel();
        address.recipient = recipient;
        address.mobilephone = phone;
        address.provinceName = province;
        address.cityName = city;
        address.cantonName = district;
        address.address = street;
        CommonInfoSender.getInstance().sendAddAddress(address, "2", null);
        StartExample.idle();
    }

    private static void saveTitle(String title, String taxNumber) {
        ctrip.business.userinfo.CustomerUserInvoiceModel invoice = new ctrip.business.userinfo.CustomerUserInvoiceModel();
        invoice.title = title;
        invoice.taxpayerNumber = taxNumber;
        CommonInfoSender.getInstance().sendAddInvoiceTitle(new ctrip.android.personinfo.invoice.model.InvoiceTitleManagerCacheBean(), invoice, null);
        StartExample.idle();
    }

    private static ListView openList(BookingHostActivity host, FlightDispatchBaseFragment section) {
        System.out.println("tap: address row");
        tap(section.getView().findViewById(R.id.flight_dispatch_address_layout));
        return host.getSupportFragmentManager().findFragmentByTag("AddressListForFlight").getView().findViewById(0x7f1002d5);
    }

    private static void pick(ListView list, int row) {
        StartExample.pause();
        System.out.println("tap: row " + (row + 1));
        list.performItemClick(list.getChildAt(row), row, row);
        StartExample.pause();
    }

    private static void tap(View view) {
        StartExample.pause();
        view.performClick();
        StartExample.idle();
    }

    private static String row(FlightDispatchBaseFragment section) {
        return text(section, R.id.flight_dispatch_address_layout);
    }

    private static String text(FlightDispatchBaseFragment section, int id) {
        StringBuilder out = new StringBuilder();
        collect(section.getView().findViewById(id), out);
        return out.toString().replace('\n', ' ');
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() == View.VISIBLE && view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append(' ');
        } else if (view.getVisibility() == View.VISIBLE && view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String message(FlightDispatchBaseFragment section, int result) {
        return result == -1 ? "passes" : section.getString(result);
    }

    private static View dialog(BookingHostActivity host, String tag) {
        DialogFragment dialog = findDialog(host.getSupportFragmentManager(), tag);
        return dialog == null ? new View(host) : dialog.getDialog().getWindow().getDecorView();
    }

    private static DialogFragment findDialog(FragmentManager manager, String tag) {
        Fragment found = manager.findFragmentByTag(tag);
        if (found instanceof DialogFragment && found.isAdded()) {
            return (DialogFragment) found;
        }
        for (Fragment fragment : manager.getFragments()) {
            DialogFragment inner = findDialog(fragment.getChildFragmentManager(), tag);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

}
