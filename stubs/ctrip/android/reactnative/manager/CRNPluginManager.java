/*
 * Small working replacement of the platform's React Native plug-in manager: builds the result maps that native
 * methods hand back to a page through its Callback.
 */
package ctrip.android.reactnative.manager;

import java.util.HashMap;
import java.util.Map;

public class CRNPluginManager {

    public static Map<String, Object> buildSuccessMap(String functionName) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("functionName", functionName);
        map.put("status", "success");
        return map;
    }

    public static Map<String, Object> buildFailedMap(String functionName, String errorDesc) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("functionName", functionName);
        map.put("status", "failed");
        map.put("errorDesc", errorDesc);
        return map;
    }
}
