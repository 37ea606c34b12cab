/*
 * Builds a tracking record of the order page's invoice titles at submit time. It takes either the
 * full title list or the single merged title. Each title becomes a map of type, tax number,
 * suggested tax number and edit flag, and the list of maps goes to FlightActionLogUtil.logTrace.
 */
package ctrip.android.flight.order.common.util;

import java.util.ArrayList;
import java.util.HashMap;

import ctrip.android.flight.order.common.model.FlightInvoiceTitleViewModel;
import ctrip.android.flight.order.common.model.InvoiceInfoViewModel;
import ctrip.android.flight.util.FlightActionLogUtil;

/**
 * 下单页的埋点
 */
public class FlightOrderActionLogUtil {

    /**
     * 提交时记录每个发票抬头的类型、税号及其来源（联想带出、用户编辑）
     */
    public static void logTraceForInvoiceTaxNo(InvoiceInfoViewModel viewModel) {
        if (viewModel == null) {
            return;
        }
        ArrayList<FlightInvoiceTitleViewModel> titles = new ArrayList<>();
        // The whole list is used only when all titles are shown and the list exists. Otherwise
        // only the merged title is used. If that is null too, an empty list is still traced.
        if (viewModel.isShowAllInvoiceTitle && viewModel.invoiceTitleList != null) {
            titles.addAll(viewModel.invoiceTitleList);
        } else if (viewModel.mergeTitleModel != null) {
            titles.add(viewModel.mergeTitleModel);
        }
        ArrayList<HashMap<String, Object>> values = new ArrayList<>();
        for (FlightInvoiceTitleViewModel title : titles) {
            HashMap<String, Object> value = new HashMap<>();
            value.put("titleType", title.getInvoiceTitleTypeEnum());
            value.put("taxNO", title.getInvoiceTaxNO());
            value.put("associateTaxNO", title.invoiceAssociateTaxNO);
            value.put("isEdited", title.isEditedByUser);
            values.add(value);
        }
        FlightActionLogUtil.logTrace("o_flt_invoice_taxno", values, "发票抬头税号");
    }
}
