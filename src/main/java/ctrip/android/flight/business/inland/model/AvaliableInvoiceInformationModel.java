package ctrip.android.flight.business.inland.model;

import java.io.Serializable;

/**
 * An invoice type the order may take: its code and display name.
 */
public class AvaliableInvoiceInformationModel implements Serializable {
    public int invoiceType = 0;
    public String invoiceName = "";
}
