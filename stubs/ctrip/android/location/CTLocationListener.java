// A plain stand-in for the maker's device location service (ctrip.android.location): the callbacks of a
// locating request; a caller overrides those it needs.
package ctrip.android.location;

public class CTLocationListener {

    public void onCoordinateSuccess(CTCoordinate2D coordinate) {
    }

    public void onGeoAddressSuccess(CTGeoAddress address) {
    }

    public void onLocationCtripCity(CTCtripCity city) {
    }

    public void onLocationFail(CTLocation.CTLocationFailType failType) {
    }
}
