// A plain stand-in for the maker's device location service (ctrip.android.location): a coordinate. The
// stand-in gives none, as it locates by a setting (see CTLocationManager).
package ctrip.android.location;

public class CTCoordinate2D {
}
