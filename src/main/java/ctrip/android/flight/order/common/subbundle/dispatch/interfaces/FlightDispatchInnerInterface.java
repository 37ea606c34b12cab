/*
 * Declares the callback an invoice-type row uses to report a selection or a request to open the
 * sample; both methods pass the row's FlightInvoiceTypeViewModel.
 */
package ctrip.android.flight.order.common.subbundle.dispatch.interfaces;

import ctrip.android.flight.order.inland.model.FlightInvoiceTypeViewModel;

/**
 * 配送控件内部视图与配送控件之间的回调
 */
public interface FlightDispatchInnerInterface {

    /** 发票类型栏：选中类型 / 打开样例 */
    interface InvoiceTypeViewInterface {
        void onInvoiceTypeSelect(FlightInvoiceTypeViewModel viewModel);

        void onInvoiceSampleOpen(FlightInvoiceTypeViewModel viewModel);
    }
}
