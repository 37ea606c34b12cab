package ctrip.android.flight.util;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

public class FlightJsonParser {

    /** The value under key, converted to the class; null when the object or the key is missing. */
    public static <T> T getFromJSON(JSONObject json, String key, Class<T> clazz) {
        if (json == null || key == null) {
            return null;
        }
        return JSON.parseObject(json.toString()).getObject(key, clazz);
    }
}
