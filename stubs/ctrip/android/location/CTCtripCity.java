// A plain stand-in for the maker's device location service (ctrip.android.location): the app's city a
// location lies in.
package ctrip.android.location;

public class CTCtripCity {

    public String cityName;
}
