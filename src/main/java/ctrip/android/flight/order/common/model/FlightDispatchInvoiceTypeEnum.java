/*
 * Domestic voucher type held in InvoiceInfoViewModel.selectedInvoiceType, which starts at NULL.
 */
package ctrip.android.flight.order.common.model;

/**
 * 国内报销凭证类型：行程单、套餐发票、差额发票（纸质），电子发票；NULL 表示未选择
 */
public enum FlightDispatchInvoiceTypeEnum {
    NULL, TravelItinerary, Package, Balance, EInvoice
}
