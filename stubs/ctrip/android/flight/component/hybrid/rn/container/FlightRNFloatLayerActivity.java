/*
 * Plain stand-in for the app's React Native float-layer page container: no React Native renderer runs here.
 * The activity shows the CRN_URL it was started with. The native methods that pages may call are kept in a
 * registry by name; callNativeMethod is what the page's bridge would do: it hands the page's JSON parameter
 * and its Callback to the method registered last under that name.
 */
package ctrip.android.flight.component.hybrid.rn.container;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;

public class FlightRNFloatLayerActivity extends Activity {
    public static final String KEY_CRN_URL = "CRN_URL";

    private static final Map<String, RNFlightNativeMethod> nativeMethods = new HashMap<String, RNFlightNativeMethod>();

    public static synchronized void registerNativeMethod(String methodName, RNFlightNativeMethod method) {
        nativeMethods.put(methodName, method);
    }

    /**
     * Runs the native method registered under methodName with the page's JSON parameter. Returns false when no
     * method has that name.
     */
    public static boolean callNativeMethod(String methodName, String jsonParam, Callback callback) {
        RNFlightNativeMethod method;
        synchronized (FlightRNFloatLayerActivity.class) {
            method = nativeMethods.get(methodName);
        }
        if (method == null) {
            return false;
        }
        try {
            method.execute(new JSONObject(jsonParam == null || jsonParam.length() == 0 ? "{}" : jsonParam), callback);
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a JSON object: " + jsonParam, e);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView urlView = new TextView(this);
        urlView.setText(getIntent().getStringExtra(KEY_CRN_URL));
        setContentView(urlView);
    }
}
