/*
 * Gives voucher type constants an int code; NULL carries -1, the value
 * InvoiceInfoViewModel.selectedIntlInvoiceType starts with.
 */
package ctrip.android.flight.order.common.model;

/**
 * 国际报销凭证类型代码，NULL 表示未选择
 */
public enum InvoiceCategoryTypeEnum {
    NULL(-1);

    private final int value;

    InvoiceCategoryTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
