package ctrip.android.flight.component.hybrid.rn.bridge;

import com.facebook.react.bridge.Callback;

import org.json.JSONObject;

/**
 * A native method a React Native page calls by name: it gets the page's JSON parameters and
 * answers through the callback.
 */
public interface RNFlightNativeMethod {
    void execute(JSONObject param, Callback callback);
}
