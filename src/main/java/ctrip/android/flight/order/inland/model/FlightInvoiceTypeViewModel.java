/*
 * Serializable view state for one receipt option. It carries the inland enum and the international
 * numeric code, which default to NULL and -1, along with display texts and the selection flag.
 */
package ctrip.android.flight.order.inland.model;

import java.io.Serializable;

import ctrip.android.flight.order.common.model.FlightDispatchInvoiceTypeEnum;

/**
 * 一种可选的报销凭证类型
 */
public class FlightInvoiceTypeViewModel implements Serializable {
    /** 国内凭证类型 */
    public FlightDispatchInvoiceTypeEnum invoiceType = FlightDispatchInvoiceTypeEnum.NULL;
    /** 国际凭证类型代码 */
    public int intlInvoiceType = -1;
    public String invoiceName = "";
    /** 类型栏上的短名称，为空时展示“纸质”或“电子” */
    public String invoiceTypeName = "";
    public String invoiceDesc = "";
    /** 纸质凭证也需要填写邮箱 */
    public boolean isNeedEmail = false;
    public boolean isSelected = false;
}
