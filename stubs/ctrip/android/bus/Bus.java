/*
 * Small working replacement of the platform's app bus: modules register their BusObject under its host name
 * and others reach it with "host/action" strings, without a compile-time link between the modules.
 */
package ctrip.android.bus;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Bus {
    private static final Map<String, BusObject> objects = new HashMap<String, BusObject>();

    public static synchronized void register(BusObject busObject) {
        objects.put(busObject.getHost(), busObject);
        busObject.onBundleCreate();
    }

    private static synchronized BusObject getBusObject(String action) {
        if (action == null) {
            return null;
        }
        int slash = action.indexOf('/');
        return objects.get(slash < 0 ? action : action.substring(0, slash));
    }

    /**
     * Hands the whole action string and the arguments to the object registered under the action's host and
     * returns its answer; null when no module has registered that host.
     */
    public static Object callData(Context context, String action, Object... args) {
        BusObject busObject = getBusObject(action);
        return busObject == null ? null : busObject.doDataJob(context, action, args);
    }
}
