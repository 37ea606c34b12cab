/*
 * Small working replacement of the platform's Application. Like the app's bundle loader it adds the extra
 * resource APKs (the packages 0x31, 0x5a, 0x5b, 0x5f and the further 0x7f tables, built by build-res.sh) to
 * the AssetManager before anything reads a resource. They are found in the folder that the system property
 * flight.res.dir names, which the build sets. Then, as the bundle loader does, it registers the module's bus
 * object under its host name, and the call module's (host "call").
 */
package ctrip.base.component;

import android.app.Application;
import android.content.res.AssetManager;

import ctrip.android.bus.Bus;
import ctrip.android.flight.dispatch.common.bus.FlightDispatchBusObject;
import ctrip.business.call.CallBusObject;
import ctrip.foundation.FoundationContextHolder;

import java.io.File;
import java.util.Arrays;

public class CtripBaseApplication extends Application {
    private static CtripBaseApplication instance;

    public static CtripBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        FoundationContextHolder.context = this;
        File dir = new File(System.getProperty("flight.res.dir", "target/res"));
        AssetManager assets = getAssets();
        String[] names = dir.list();
        Arrays.sort(names);
        for (String name : names) {
            if (name.endsWith(".apk") && !name.equals("main.apk")
                    && assets.addAssetPath(new File(dir, name).getPath()) == 0) {
                throw new IllegalStateException("resource apk not loaded: " + name);
            }
        }
        super.onCreate();
        Bus.register(new FlightDispatchBusObject("flightDispatch"));
        Bus.register(new CallBusObject());
    }
}
