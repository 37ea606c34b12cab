/*
 * Holds the action-code names the flight pages log for delivery and address choices, as constants
 * whose values equal their names.
 */
package ctrip.android.flight.constants;

/**
 * Action codes logged by the flight pages.
 */
public class FlightActionCodeConstant {
    public static final String c_delivery = "c_delivery";
    public static final String c_address = "c_address";
    public static final String c_delivery_time = "c_delivery_time";
    public static final String c_delivery_date = "c_delivery_date";
    public static final String c_delivery_address = "c_delivery_address";
}
