/*
 * Small working replacement of the platform's bus object: one module's entry on the app bus, known by its
 * host name (the part of an action string before "/").
 */
package ctrip.android.bus;

import android.content.Context;

public abstract class BusObject {

    /** Told the result of an asynchronous job. */
    public interface AsyncCallResultListener {
    }

    private final String host;

    public BusObject(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    /** Called once when the object is registered on the bus. */
    public abstract void onBundleCreate();

    public abstract Object doDataJob(Context context, String action, Object... args);

    public abstract void doAsyncDataJob(Context context, String action, AsyncCallResultListener listener, Object... args);

    public abstract Object doURLJob(Context context, String url);

    public abstract void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener);
}
