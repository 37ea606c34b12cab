// A plain stand-in for the maker's device location service, not rebuilt: the device's place is the one
// the system property flight.location.city gives, as "province,city,district" in China (for example
// "广东,深圳,南山区"). With no such setting locating fails (CTLocationFailTypeNotEnabled). Answers come
// on the main thread, after startLocating returns; cancelLocating drops a pending answer.
package ctrip.android.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CTLocationManager {

    private static CTLocationManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized CTLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new CTLocationManager();
        }
        return instance;
    }

    /** Starts locating; the returned handle cancels it. */
    public Object startLocating(final CTLocationListener listener) {
        Runnable request = new Runnable() {
            @Override
            public void run() {
                String setting = System.getProperty("flight.location.city", "");
                String[] parts = setting.split(",");
                if (setting.trim().length() == 0 || parts.length != 3) {
                    listener.onLocationFail(CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled);
                    return;
                }
                CTGeoAddress address = new CTGeoAddress();
                address.country = "中国";
                address.countryShortName = "CN";
                address.province = parts[0].trim();
                address.city = parts[1].trim();
                address.district = parts[2].trim();
                listener.onGeoAddressSuccess(address);
                CTCtripCity city = new CTCtripCity();
                city.cityName = address.city;
                listener.onLocationCtripCity(city);
            }
        };
        handler.post(request);
        return request;
    }

    public void cancelLocating(Object request) {
        if (request instanceof Runnable) {
            handler.removeCallbacks((Runnable) request);
        }
    }
}
