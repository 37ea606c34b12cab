package ctrip.android.flight.util;

import ctrip.business.util.CheckDoubleClick;

public class FlightCheckDoubleClick {

    /** True for a click that follows the last one too closely. */
    public static boolean isFastDoubleClick() {
        return CheckDoubleClick.isFastDoubleClick();
    }
}
