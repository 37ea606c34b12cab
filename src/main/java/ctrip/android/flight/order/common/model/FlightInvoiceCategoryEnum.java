/*
 * Its single constant, Type_E, is the key used in FlightInvoiceCategoryViewModel's set of enabled
 * categories.
 */
package ctrip.android.flight.order.common.model;

/**
 * 报销凭证类别，Type_E 为电子凭证（发送到邮箱）
 */
public enum FlightInvoiceCategoryEnum {
    Type_E
}
