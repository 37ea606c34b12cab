/*
 * Holds a city's code and name, which getFlightCityModelByStr fills from the city table.
 */
package ctrip.android.flight.model.city;

import java.io.Serializable;

public class FlightCityModel implements Serializable {
    public String cityCode = "";
    public String cityName = "";
}
