/*
 * Small working replacement of the platform's invoice-title cache bean: the traveller's titles as last
 * answered, and whether the last request succeeded (with the failure text in result).
 */
package ctrip.android.personinfo.invoice.model;

import ctrip.business.userinfo.CustomerUserInvoiceModel;

import java.io.Serializable;
import java.util.ArrayList;

public class InvoiceTitleManagerCacheBean implements Serializable {
    public ArrayList<CustomerUserInvoiceModel> invoiceTitleList;
    public boolean isExecuteSuccess = false;
    public String result = "";
}
