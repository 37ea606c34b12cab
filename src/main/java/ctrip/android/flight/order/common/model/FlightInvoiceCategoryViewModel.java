/*
 * Tracks enabled voucher categories in a set and stores the e-voucher email, which is handed out
 * only while Type_E is enabled.
 */
package ctrip.android.flight.order.common.model;

import java.io.Serializable;
import java.util.HashSet;

/**
 * 已启用的报销凭证类别，以及电子凭证的接收邮箱
 */
public class FlightInvoiceCategoryViewModel implements Serializable {
    private HashSet<FlightInvoiceCategoryEnum> enabledCategories = new HashSet<>();
    private String eInvoiceEmail = "";

    /**
     * Set semantics: enabling twice, or disabling a category that is not enabled, has no further
     * effect.
     */
    public void setInvoiceCategoryEnable(FlightInvoiceCategoryEnum category, boolean enable) {
        if (enable) {
            enabledCategories.add(category);
        } else {
            enabledCategories.remove(category);
        }
    }

    /** 电子凭证类别未启用时没有接收邮箱 */
    public String getEInvoiceEmail() {
        return enabledCategories.contains(FlightInvoiceCategoryEnum.Type_E) ? eInvoiceEmail : "";
    }

    public void setEInvoiceEmail(String email) {
        // Null is stored as ""; the stored email survives disabling Type_E and is returned again
        // once it is re-enabled.
        eInvoiceEmail = email == null ? "" : email;
    }
}
