package ctrip.android.flight.util;

/**
 * A/B switches of the flight pages. Each is a setting read at call time (a system property, e.g.
 * -Dflight.ab.rnAddressEdit=true); without it the switch is off.
 */
public class FlightABTestUtilLocal {

    /** On: delivery addresses are added and edited in the React Native editor. */
    public static boolean isDeliveryAddressUseRN() {
        return Boolean.parseBoolean(System.getProperty("flight.ab.rnAddressEdit", "false"));
    }

    /** On: the new style of the inland order page. */
    public static boolean isFlightInlandOrderPageZelda() {
        return Boolean.parseBoolean(System.getProperty("flight.ab.inlandOrderPageZelda", "false"));
    }
}
