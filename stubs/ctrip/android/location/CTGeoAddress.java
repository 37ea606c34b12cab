// A plain stand-in for the maker's device location service (ctrip.android.location): the address a
// location resolves to.
package ctrip.android.location;

public class CTGeoAddress {

    public String country;
    public String countryShortName;
    public String province;
    public String city;
    public String district;
}
