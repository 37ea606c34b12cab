package ctrip.android.flight.data.db;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import ctrip.android.flight.model.city.FlightCityModel;

/**
 * The flight static data, read once from the settings file that ships with the code:
 * /ctrip/android/flight/data/db/flight_static_data.properties on the class path, UTF-8. Its
 * plain keys are the static data table ("MultiInvoiceChooseSetting=1"); "city.CODE=name" lines
 * are the city table, by city or airport code ("city.SHA=上海").
 */
public class FlightDBUtils {

    static final String DATA_FILE = "/ctrip/android/flight/data/db/flight_static_data.properties";
    private static final String CITY_PREFIX = "city.";
    /** Search type of getFlightCityModelByStr: by three-letter code. */
    private static final int TYPE_CODE = 3;

    private static Properties data;

    private static synchronized Properties getData() {
        if (data == null) {
            Properties properties = new Properties();
            InputStream in = FlightDBUtils.class.getResourceAsStream(DATA_FILE);
            if (in == null) {
                throw new IllegalStateException("missing flight static data " + DATA_FILE);
            }
            try {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                in.close();
            } catch (IOException e) {
                throw new IllegalStateException("unreadable flight static data " + DATA_FILE, e);
            }
            data = properties;
        }
        return data;
    }

    public static String getFlightStaticDataByKey(String key) {
        return key == null ? null : getData().getProperty(key);
    }

    /**
     * Type 3 looks the city up by its code (letter case ignored); other types by its name. Null
     * when there is no such city.
     */
    public static FlightCityModel getFlightCityModelByStr(int type, String str) {
        if (str == null || str.trim().isEmpty()) {
            return null;
        }
        String value = str.trim();
        for (String key : getData().stringPropertyNames()) {
            if (!key.startsWith(CITY_PREFIX)) {
                continue;
            }
            String code = key.substring(CITY_PREFIX.length());
            String name = getData().getProperty(key);
            if (type == TYPE_CODE ? code.equalsIgnoreCase(value) : name.equals(value)) {
                FlightCityModel city = new FlightCityModel();
                city.cityCode = code;
                city.cityName = name;
                return city;
            }
        }
        return null;
    }
}
