package ctrip.android.flight.dispatch.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.flight.business.inland.model.AvaliableInvoiceInformationModel;
import ctrip.android.flight.dispatch.R;
import ctrip.android.flight.dispatch.common.address.AddressListForFlight;
import ctrip.android.flight.dispatch.common.dispatch.DispatchFlightFragment;
import ctrip.android.flight.dispatch.common.dispatch.DispatchFragmentForChangeTicket;
import ctrip.android.flight.dispatch.common.dispatch.DispatchFragmentForReturnTicket;
import ctrip.android.flight.dispatch.common.fragment.FlightCommonInvoiceTitleEditFragment;
import ctrip.android.flight.dispatch.common.fragment.FlightCommonInvoiceTitleListFragment;
import ctrip.android.flight.dispatch.common.fragment.FlightDispatchInfoEditFragment;
import ctrip.android.flight.dispatch.common.fragment.FlightDispatchTypeFragment;
import ctrip.android.flight.dispatch.inland.FlightDispatchInfoEditActivity;
import ctrip.android.flight.order.common.model.DispatchActivityModel;
import ctrip.android.flight.order.common.model.DispatchImportContentModel;
import ctrip.android.flight.order.common.model.DispatchModel;
import ctrip.android.flight.order.common.model.FlightInvoiceTitleViewModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDispatchActivityType;
import ctrip.android.flight.sender.common.bean.FlightOrderDetailModifyDeliveryBaseCacheBean;
import ctrip.android.flight.sender.inland.bean.FlightOrderDetailModifyDeliveryCacheBean;
import ctrip.android.flight.util.FlightUtil;
import ctrip.android.flight.view.common.widget.FlightInfoBar;
import ctrip.android.flight.view.inland.FlightOrderDetailActivity;
import ctrip.android.flight.view.model.FlightInvoiceAndDispatchOptionEnum;
import ctrip.android.personinfo.CommonInfoSender;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.android.personinfo.invoice.model.InvoiceTitleManagerCacheBean;
import ctrip.business.userinfo.CustomerUserInvoiceModel;

/**
 * The app's part for the order_change group: the change-ticket and return-ticket pages that show the delivery
 * section, and the order detail page that starts the delivery and invoice edit page for an inland and an
 * international order.
 */
public class OrderChangeScreens {

    public static void run(BookingHostActivity host) {
        // the traveller's address book holds one address
        CustomerAddressItemModel home = new CustomerAddressItemModel();
        home.recipient = "王小明";
        home.mobilephone = "13812345678";
        home.provinceName = "上海";
        home.cityName = "上海市";
        home.cantonName = "长宁区";
        home.address = "金钟路968号";
        CommonInfoSender.getInstance().sendAddAddress(home, "2", null);
        // and one company invoice title
        CustomerUserInvoiceModel company = new CustomerUserInvoiceModel();
        company.title = "上海小明贸易有限公司";
        CommonInfoSender.getInstance().sendAddInvoiceTitle(new InvoiceTitleManagerCacheBean(), company, null);
        StartExample.pause();

        changeTicketSection(host);
        returnTicketSection(host, home);
        editFromOrderDetail(host, inlandOrder(), true);
        editFromOrderDetail(host, internationalOrder(), false);
    }

    /** The booking the change and return pages hand to the section: express delivery, the passenger's title. */
    private static Bundle booking(CustomerAddressItemModel chosenAddress) {
        DispatchImportContentModel importModel = new DispatchImportContentModel();
        importModel.isSupportedForEMS = true;
        DispatchModel dispatchModel = new DispatchModel();
        dispatchModel.dispatchPageType = 1;
        dispatchModel.selectDispatchType = EFlightDeliveryType.eExpress;
        if (chosenAddress != null) {
            dispatchModel.selectExpressAddressModel = chosenAddress;
        }
        dispatchModel.invoiceInfoViewModel.mergeTitleModel =
                new FlightInvoiceTitleViewModel(FlightInvoiceTitleViewModel.TITLE_TYPE_PERSONAL, "王小明");
        dispatchModel.invoiceInfoViewModel.invoiceTitleList.add(dispatchModel.invoiceInfoViewModel.mergeTitleModel);
        Bundle args = new Bundle();
        args.putSerializable("DISPATCH_MODEL", dispatchModel);
        args.putSerializable("DISPATCH_IMPORT_CONTENT_MODEL", importModel);
        args.putBoolean("SUPPORT_INVOICE", true);
        args.putString("DISPATCH_PHONENUM", "13812345678");
        args.putString("DEPART_DATE_TIME", "20270110083000");
        return args;
    }

    private static void show(BookingHostActivity host, Fragment section) {
        host.getSupportFragmentManager().beginTransaction().replace(BookingHostActivity.CONTAINER_ID, section).commitNow();
        StartExample.pause();
    }

    private static void changeTicketSection(BookingHostActivity host) {
        DispatchFragmentForChangeTicket section = DispatchFragmentForChangeTicket.newInstance(booking(null));
        show(host, section);
        section.setVisibilities4ChangeTicket(0, "EMS", 2);
        StartExample.screen("Change ticket: delivery section (deliveryIsNeedInvoice 2)", section.getView());
        check(host, section);

        System.out.println("tap: 配送地址");
        tap(section.getView().findViewById(R.id.dispatch_select_post_layout));
        View list = fragment(host, "AddressListForFlight").getView();
        StartExample.screen("Address list", list);
        pickRow(list);
        StartExample.screen("Change ticket: delivery section with the address", section.getView());
        check(host, section);

        System.out.println("tap: 公司, then the company title row");
        tap(find(section.getView(), "公司"));
        tap(findType(section.getView(), FlightInfoBar.class));
        View titles = fragment(host, "FlightInvoiceTitleListFragment").getView();
        StartExample.screen("Invoice titles", titles);
        pickRow(titles);
        StartExample.screen("Change ticket: delivery section with the address and the title", section.getView());

        section.setVisibilities4ChangeTicket(0, "EMS", 0);
        StartExample.screen("Change ticket: delivery section (deliveryIsNeedInvoice 0)", section.getView());
    }

    private static void returnTicketSection(BookingHostActivity host, CustomerAddressItemModel chosen) {
        DispatchFragmentForReturnTicket section = DispatchFragmentForReturnTicket.newInstance(booking(null));
        show(host, section);
        section.setVisibilities4ReturnTicket(0, "EMS");
        StartExample.screen("Return ticket: delivery section", section.getView());
        check(host, section);

        section = DispatchFragmentForReturnTicket.newInstance(booking(chosen));
        show(host, section);
        section.setVisibilities4ReturnTicket(0, "EMS");
        StartExample.screen("Return ticket: delivery section, address chosen on the change page", section.getView());
        check(host, section);
    }

    private static void check(Activity host, DispatchFlightFragment section) {
        int result = section.checkDispatchData();
        System.out.println("checkDispatchData: " + (result == -1 ? "-1" : "0x" + Integer.toHexString(result) + " " + host.getString(result)));
    }

    private static DispatchActivityModel activity(EFlightDispatchActivityType type, String description) {
        DispatchActivityModel model = new DispatchActivityModel();
        model.activityType = type;
        model.activityDescription = description;
        return model;
    }

    /** An inland order not sent yet: its delivery (none so far) and its invoice may be changed. */
    private static FlightOrderDetailModifyDeliveryCacheBean inlandOrder() {
        FlightOrderDetailModifyDeliveryCacheBean order = new FlightOrderDetailModifyDeliveryCacheBean();
        order.orderID = 20270110001L;
        order.isNeedModifyDelivery = true;
        order.isNeedModifyInvoice = true;
        order.delivery = "不需要配送";
        order.dispatchModifyImportModel.dispatchActivityList.add(activity(EFlightDispatchActivityType.NONE_ACTIVITY, "（运费10元）"));
        order.dispatchModifyImportModel.dispatchActivityList.add(activity(EFlightDispatchActivityType.GRADE_ACTIVITY, "500积分抵运费"));
        order.dispatchModifyImportModel.actvityRemark = "出票后两个工作日内寄出";
        order.modifyDispatchModel.optionEnum = FlightInvoiceAndDispatchOptionEnum.NULL;
        order.modifyDispatchModel.invoiceTitleList.add(
                new FlightInvoiceTitleViewModel(FlightInvoiceTitleViewModel.TITLE_TYPE_PERSONAL, "王小明"));
        return order;
    }

    /** An international order that asks for an invoice and its delivery, two invoice types to choose from. */
    private static FlightOrderDetailModifyDeliveryBaseCacheBean internationalOrder() {
        FlightOrderDetailModifyDeliveryBaseCacheBean order = new FlightOrderDetailModifyDeliveryBaseCacheBean();
        order.orderID = 20270110002L;
        order.modifyDispatchModel.optionEnum = FlightInvoiceAndDispatchOptionEnum.FLIGHT_DISPATCH_ADD_INVOICE_FROM_NONE;
        order.dispatchModifyImportModel.dispatchActivityList.add(activity(EFlightDispatchActivityType.NONE_ACTIVITY, "（运费20元）"));
        for (String name : new String[] {"国际行程单", "电子发票"}) {
            AvaliableInvoiceInformationModel type = new AvaliableInvoiceInformationModel();
            type.invoiceType = order.modifyDispatchModel.avaliableInvoiceTypeList.size() + 1;
            type.invoiceName = name;
            order.modifyDispatchModel.avaliableInvoiceTypeList.add(type);
        }
        return order;
    }

    /** The order detail page starts the edit page with the order's page data. */
    private static void editFromOrderDetail(BookingHostActivity host, FlightOrderDetailModifyDeliveryBaseCacheBean order, boolean fromNative) {
        CtripPageExchangeModel pageData = new CtripPageExchangeModel();
        pageData.setViewData(order);
        Intent intent = new Intent(host, FlightDispatchInfoEditActivity.class);
        intent.putExtra("FromNative", fromNative);
        intent.putExtra("CtripBaseExchangeModel", pageData);
        host.startActivity(intent);
        FlightDispatchInfoEditActivity activity = Robolectric.buildActivity(FlightDispatchInfoEditActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        StartExample.pause();
        View page = fragment(activity, FlightDispatchInfoEditFragment.class.getName()).getView();
        String kind = fromNative ? "inland order" : "international order";
        StartExample.screen("Order detail: change delivery and invoice, " + kind, page);

        if (fromNative) {
            System.out.println("tap: 配送方式");
            tap(((CtripInfoBar) page.findViewById(R.id.dispatch_type)).getmValueText());
            StartExample.screen("Delivery type overlay", fragment(activity, FlightDispatchTypeFragment.class.getName()).getView());
            System.out.println("back key, overlay open: " + activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            StartExample.pause();
            System.out.println("overlay closed: " + (fragment(activity, FlightDispatchTypeFragment.class.getName()) == null));
            tap(((CtripInfoBar) page.findViewById(R.id.dispatch_type)).getmValueText());
            System.out.println("tap: second delivery activity");
            tap(fragment(activity, FlightDispatchTypeFragment.class.getName()).getView().findViewById(R.id.dispatch_cb_activity_2));
        } else {
            System.out.println("tap: 凭证类型");
            tap(page.findViewById(R.id.select_type));
            View dropdown = ((DialogFragment) fragment(activity, "INVOICE_TYPE_LIST")).getDialog().getWindow().getDecorView();
            StartExample.screen("Invoice type dropdown", dropdown);
            System.out.println("tap: 电子发票");
            tap(find(dropdown, "电子发票"));
        }

        System.out.println("tap: 配送地址");
        tap(page.findViewById(R.id.address));
        pickRow(fragment(activity, AddressListForFlight.class.getName()).getView());

        if (fromNative) {
            System.out.println("tap: 发票抬头");
            tap(page.findViewById(R.id.invoice_title));
            View titles = fragment(activity, FlightCommonInvoiceTitleListFragment.class.getName()).getView();
            StartExample.screen("Invoice titles", titles);
            System.out.println("tap: 新增发票抬头");
            tap(titles.findViewById(R.id.invoice_titlelist_view_addnew));
            View edit = fragment(activity, FlightCommonInvoiceTitleEditFragment.class.getName()).getView();
            ((CtripEditableInfoBar) edit.findViewById(0x5b060020)).getmEditText().setText("上海小明科技有限公司");
            StartExample.screen("New invoice title", edit);
            System.out.println("tap: 保存");
            tap(find(edit, "保存"));
            System.out.println("tap: 发票抬头, then the pen on the new title");
            tap(page.findViewById(R.id.invoice_title));
            ListView list = (ListView) findList(fragment(activity, FlightCommonInvoiceTitleListFragment.class.getName()).getView());
            tap(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.invoice_titlelist_item_edit));
            edit = fragment(activity, FlightCommonInvoiceTitleEditFragment.class.getName()).getView();
            ((CtripEditableInfoBar) edit.findViewById(0x5b060020)).getmEditText().setText("上海小明科技集团有限公司");
            StartExample.screen("Edit invoice title", edit);
            System.out.println("tap: 保存");
            tap(find(edit, "保存"));
        } else {
            StartExample.screen("Order detail: delivery and invoice chosen, title left empty", page);
            submit(activity);
            typeFirstTitle(page, "王小明");
        }
        StartExample.screen("Order detail: delivery and invoice chosen", page);
        submit(activity);

        if (fromNative) {
            Activity detail = Robolectric.buildActivity(FlightOrderDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            StartExample.screen("Back on the order detail page", detail.getWindow().getDecorView());
        } else {
            Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
            System.out.println("broadcast: " + broadcast.getAction() + ", edit page finishing: " + activity.isFinishing());
        }
    }

    /** Taps 提交, confirms and prints a refusal, which it closes. */
    private static void submit(FlightDispatchInfoEditActivity activity) {
        System.out.println("tap: 提交, 确认");
        tap(find(activity.getWindow().getDecorView(), "提交"));
        tap(find(dialog(activity, "DIALOG_SUBMIT_TAG"), "确认"));
        View refusal = dialog(activity, FlightUtil.DISPATCH_DIALOG_ERROR);
        if (refusal != null) {
            StartExample.screen("Refused", refusal);
            tap(find(refusal, "知道了"));
        }
    }

    private static void typeFirstTitle(View view, String title) {
        EditText edit = firstEdit(view);
        System.out.println("type the invoice title: " + title);
        edit.setText(title);
        StartExample.pause();
    }

    private static EditText firstEdit(View view) {
        if (view instanceof EditText && view.getVisibility() == View.VISIBLE) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the last row, the one this part added. */
    private static void pickRow(View listPage) {
        ListView list = (ListView) findList(listPage);
        int position = list.getAdapter().getCount() - 1;
        System.out.println("pick row " + position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        StartExample.pause();
    }

    private static View findList(View view) {
        return findType(view, ListView.class);
    }

    private static View findType(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Fragment fragment(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static View dialog(FragmentActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) fragment(activity, tag);
        return dialog == null ? null : dialog.getDialog().getWindow().getDecorView();
    }

    private static void tap(View view) {
        view.performClick();
        StartExample.pause();
    }

}
