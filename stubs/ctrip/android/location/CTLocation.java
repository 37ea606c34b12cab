// A plain stand-in for the maker's device location service (ctrip.android.location): why locating failed.
package ctrip.android.location;

public class CTLocation {

    public enum CTLocationFailType {
        CTLocationFailTypeNotEnabled
    }
}
