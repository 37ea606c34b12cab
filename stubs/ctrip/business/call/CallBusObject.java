// A plain stand-in for the maker's call module on the app bus, host "call": "call/getChannelNumber" answers
// the service hotline (ChannelManageUtil), "call/goCall" with (activity, number, extra, page code) opens the
// dialer through CallUtil. CtripBaseApplication registers it.
package ctrip.business.call;

import android.app.Activity;
import android.content.Context;

import ctrip.android.bus.BusObject;

public class CallBusObject extends BusObject {

    public CallBusObject() {
        super("call");
    }

    @Override
    public void onBundleCreate() {
    }

    @Override
    public Object doDataJob(Context context, String action, Object... args) {
        if ("call/getChannelNumber".equals(action)) {
            return ChannelManageUtil.getTelNumberStr();
        }
        if ("call/goCall".equals(action)) {
            CallUtil.makeCall((Activity) args[0], (String) args[1], (String) args[2], (String) args[3]);
        }
        return null;
    }
}
