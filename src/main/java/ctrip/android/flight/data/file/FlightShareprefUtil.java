package ctrip.android.flight.data.file;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.base.component.CtripBaseApplication;

/**
 * The flight module's preferences, kept in SharedPreferences.
 */
public class FlightShareprefUtil {

    /** The reimbursement voucher type the traveller chose last on an international booking. */
    public static final String KEY_FLIGHT_REIM_TYPE = "key_flight_reim_type";

    private static final String FILE_NAME = "flight_sharepref";
    private final SharedPreferences preferences;

    private FlightShareprefUtil(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Preferences of the running application. */
    public static FlightShareprefUtil getIns() {
        return new FlightShareprefUtil(CtripBaseApplication.getInstance());
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
