/*
 * Small working replacement of the platform's invoice title of the traveller: its id (inforID, 0 while
 * unsaved), title text, title type, tax numbers and the company details sent back unchanged on an edit.
 */
package ctrip.business.userinfo;

import java.io.Serializable;

public class CustomerUserInvoiceModel implements Serializable {
    public long inforID = 0;
    public String title = "";
    public String titleType = "";
    public String taxpayerNumber = "";
    public String taxpayerNumber2 = "";
    public String bankAccount = "";
    public String bankName = "";
    public String socialCreditCode = "";
    public String companyAddress = "";
    public String companyTelephone = "";
}
