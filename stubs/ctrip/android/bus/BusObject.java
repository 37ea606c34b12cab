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

    // The bus here makes no asynchronous or URL calls; a module that takes them overrides these.
    public void doAsyncDataJob(Context context, String action, AsyncCallResultListener listener, Object... args) {
    }

    public Object doURLJob(Context context, String url) {
        return null;
    }

    public void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener) {
    }
}
