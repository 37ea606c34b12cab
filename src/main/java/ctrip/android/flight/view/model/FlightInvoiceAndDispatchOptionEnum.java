package ctrip.android.flight.view.model;

/**
 * What the order page asks to add: a value above 0 is an add option, NULL (0) means the order's
 * delivery and invoice are modified.
 */
public enum FlightInvoiceAndDispatchOptionEnum {
    NULL(0),
    FLIGHT_DISPATCH_FROM_NONE(1),
    FLIGHT_DISPATCH_FROM_AIRGET(2),
    FLIGHT_INVOICE_FROM_NONE(3),
    FLIGHT_DISPATCH_ADD_INVOICE_FROM_NONE(4);

    private final int value;

    FlightInvoiceAndDispatchOptionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
