/*
 * Stores one invoice title with a separate title and tax number for each title type, and
 * invoiceTitleType decides which pair the getters and setters use. Switching the type therefore
 * keeps what was entered under the other types. Setters trim their input and map null to empty. An
 * unknown type such as TITLE_TYPE_NONE makes the setters do nothing and the getters return empty
 * strings. The boolean overloads OR their flag into isEditedByUser, so once it is true it stays
 * true.
 */
package ctrip.android.flight.order.common.model;

import java.io.Serializable;

/**
 * 一个发票抬头：抬头类型（1 个人、2 公司、3 政府机关/事业单位，-1 未选）、
 * 每种类型各自的抬头和纳税人识别号，以及展示用的提示语和标签
 */
public class FlightInvoiceTitleViewModel implements Serializable {
    public static final int TITLE_TYPE_NONE = -1;
    public static final int TITLE_TYPE_PERSONAL = 1;
    public static final int TITLE_TYPE_COMPANY = 2;
    public static final int TITLE_TYPE_GOVERNMENT = 3;

    /**
     * Defaults to personal rather than TITLE_TYPE_NONE, so a new model passes the type test in
     * InvoiceInfoViewModel.checkTitleEmpty.
     */
    public int invoiceTitleType = TITLE_TYPE_PERSONAL;
    /** 常用发票抬头的ID，0表示不是从常用抬头中选择的 */
    public long invoiceInfoID = 0;

    public String invoicePersonalTitle = "";
    public String invoiceCompanyTitle = "";
    public String invoiceGovernmentTitle = "";
    public String invoicePersonalTaxNO = "";
    public String invoiceCompanyTaxNO = "";
    public String invoiceGovernmentTaxNO = "";
    /** 由公司抬头联想带出的税号，用于埋点统计 */
    public String invoiceAssociateTaxNO = "";
    /** 抬头或税号是否由用户编辑、联想确认（而非从常用抬头中选择），用于埋点统计 */
    public boolean isEditedByUser = false;

    public String personalLabel = "个人";
    public String companyLabel = "公司";
    public String governmentLabel = "";
    public boolean governmentLabelSwitch = false;
    public String taxNOAssociateLabel = "";
    public boolean taxNOAssociateLabelSwitch = false;

    /**
     * Returned by getInvoiceTaxNOHint for the matching type; empty until set.
     */
    public String personalTaxNOHint = "";
    public String companyTaxNOHint = "";
    public String governmentTaxNOHint = "";

    public FlightInvoiceTitleViewModel() {
    }

    public FlightInvoiceTitleViewModel(int invoiceTitleType, String title) {
        // The type is assigned before setInvoiceTitle because the setter writes into the slot it
        // selects; for example (TITLE_TYPE_COMPANY, " Acme ") fills invoiceCompanyTitle with
        // "Acme".
        this.invoiceTitleType = invoiceTitleType;
        setInvoiceTitle(title);
    }

    public String getInvoiceTitle() {
        // Any value other than 1, 2 or 3 gives an empty title.
        switch (invoiceTitleType) {
            case TITLE_TYPE_COMPANY:
                return invoiceCompanyTitle;
            case TITLE_TYPE_GOVERNMENT:
                return invoiceGovernmentTitle;
            case TITLE_TYPE_PERSONAL:
                return invoicePersonalTitle;
            default:
                return "";
        }
    }

    public void setInvoiceTitle(String title) {
        // Trimmed, so a blank title is stored as "".
        String value = title == null ? "" : title.trim();
        switch (invoiceTitleType) {
            case TITLE_TYPE_COMPANY:
                invoiceCompanyTitle = value;
                break;
            case TITLE_TYPE_GOVERNMENT:
                invoiceGovernmentTitle = value;
                break;
            case TITLE_TYPE_PERSONAL:
                invoicePersonalTitle = value;
                break;
            // For TITLE_TYPE_NONE or an unknown type the value is dropped without notice.
            default:
                break;
        }
    }

    /**
     * isEditedByUser为true表示抬头是用户编辑得到的
     */
    public void setInvoiceTitle(boolean isEditedByUser, String title) {
        setInvoiceTitle(title);
        // Sticky OR: a call with true followed by a call with false leaves the flag true.
        this.isEditedByUser = this.isEditedByUser || isEditedByUser;
    }

    public String getInvoiceTaxNO() {
        switch (invoiceTitleType) {
            case TITLE_TYPE_COMPANY:
                return invoiceCompanyTaxNO;
            case TITLE_TYPE_GOVERNMENT:
                return invoiceGovernmentTaxNO;
            case TITLE_TYPE_PERSONAL:
                return invoicePersonalTaxNO;
            default:
                return "";
        }
    }

    public void setInvoiceTaxNO(String taxNO) {
        // Trimmed like the title; which tax field changes depends on invoiceTitleType at the time
        // of the call.
        String value = taxNO == null ? "" : taxNO.trim();
        switch (invoiceTitleType) {
            case TITLE_TYPE_COMPANY:
                invoiceCompanyTaxNO = value;
                break;
            case TITLE_TYPE_GOVERNMENT:
                invoiceGovernmentTaxNO = value;
                break;
            case TITLE_TYPE_PERSONAL:
                invoicePersonalTaxNO = value;
                break;
            default:
                break;
        }
    }

    /**
     * Same sticky flag rule as setInvoiceTitle(boolean, String).
     */
    public void setInvoiceTaxNO(boolean isEditedByUser, String taxNO) {
        setInvoiceTaxNO(taxNO);
        this.isEditedByUser = this.isEditedByUser || isEditedByUser;
    }

    public void setInvoiceAssociateTaxNOForStatistics(String taxNO) {
        // Unlike setInvoiceTaxNO this is not trimmed and does not depend on the title type.
        invoiceAssociateTaxNO = taxNO == null ? "" : taxNO;
    }

    public void setInvoiceAssociateTaxNOForStatistics(boolean isEditedByUser, String taxNO) {
        setInvoiceAssociateTaxNOForStatistics(taxNO);
        this.isEditedByUser = this.isEditedByUser || isEditedByUser;
    }

    /**
     * Fixed hints per type; unlike getInvoiceTaxNOHint, these are not held in fields.
     */
    public String getInvoiceTitleHint() {
        switch (invoiceTitleType) {
            case TITLE_TYPE_COMPANY:
                return "请选择或填写公司名称";
            case TITLE_TYPE_GOVERNMENT:
                return "请选择或填写单位名称";
            case TITLE_TYPE_PERSONAL:
                return "请填写个人姓名";
            default:
                return "";
        }
    }

    public String getInvoiceTaxNOHint() {
        switch (invoiceTitleType) {
            case TITLE_TYPE_COMPANY:
                return companyTaxNOHint;
            case TITLE_TYPE_GOVERNMENT:
                return governmentTaxNOHint;
            case TITLE_TYPE_PERSONAL:
                return personalTaxNOHint;
            default:
                return "";
        }
    }

    /**
     * 抬头类型代码，与常用发票抬头的 titleType 一致：P 个人、C 公司、G 政府机关/事业单位
     */
    public String getInvoiceTitleTypeEnum() {
        // TITLE_TYPE_NONE or any other value maps to an empty code.
        switch (invoiceTitleType) {
            case TITLE_TYPE_COMPANY:
                return "C";
            case TITLE_TYPE_GOVERNMENT:
                return "G";
            case TITLE_TYPE_PERSONAL:
                return "P";
            default:
                return "";
        }
    }
}
