package ctrip.android.flight.component.boot;

import ctrip.android.flight.data.db.FlightDBUtils;

public class IncrementDBUtil {

    /** The value of the flight static data table under key; null when the table has none. */
    public static String getTableFlightStaticDataByKey(String key) {
        return FlightDBUtils.getFlightStaticDataByKey(key);
    }
}
