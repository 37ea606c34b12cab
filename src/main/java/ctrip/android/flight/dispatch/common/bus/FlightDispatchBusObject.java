/*
 * Acts as the flight dispatch module's entry on the component bus. Callers invoke doDataJob with
 * an action string and positional args. One action returns a new domestic dispatch fragment; the
 * other builds the invoice title list fragment and adds it straight into the calling activity. The
 * async and URL entry points do nothing, and doURLJob always returns null.
 */
package ctrip.android.flight.dispatch.common.bus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.bus.BusObject;
import ctrip.android.flight.dispatch.common.dispatch.DispatchFragmentForDomestic;
import ctrip.android.flight.dispatch.common.dispatch.FlightInvoiceTitleListFragment;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchProxyInterface;

/**
 * 分发有关业务处理
 */
public class FlightDispatchBusObject extends BusObject {

    public FlightDispatchBusObject(String host) {
        super(host);
    }

    @Override
    public void onBundleCreate() {

    }

    @Override
    public void doAsyncDataJob(Context context, String action, AsyncCallResultListener asyncCallResultListener, Object... args) {

    }

    /**
     * Dispatches on the action string and returns null for any other action. args is positional:
     * [0] is an argument Bundle, and for the invoice action [1] is an InvoiceTitleSelectInterface.
     */
    @Override
    public Object doDataJob(Context context, String action, Object... args) {
        Object result = null;
        if ("flightDispatch/getInlandDispatchInstance".equals(action)){
            Bundle bundle = new Bundle();
            // The fragment is only returned, not attached, so the caller decides where to add it.
            // With no args the empty Bundle is used, and a non-Bundle args[0] fails the cast.
            result = DispatchFragmentForDomestic.newInstance(args.length>0?(Bundle)args[0]:bundle);
        } else if ("flightDispatch/goFlightInvoiceTitleListFrgt".equals(action)){
            Bundle bundle = new Bundle();
            bundle = args.length>0?(Bundle)args[0]:bundle;

            FlightDispatchProxyInterface.InvoiceTitleSelectInterface titleSelectInterface = null;
            if (args.length>1){
                titleSelectInterface = (FlightDispatchProxyInterface.InvoiceTitleSelectInterface)args[1];
            }

            // A missing args[1] leaves the fragment with a null select interface.
            FlightInvoiceTitleListFragment fragment = FlightInvoiceTitleListFragment.getNewInstance(bundle);
            fragment.setInvoiceTitleSelectInterface(titleSelectInterface);
            // The context must be a CtripBaseActivity here, because it is cast to FragmentActivity
            // and then to CtripBaseActivity; any other context throws ClassCastException.
            FragmentActivity activity = (FragmentActivity)context;
            if (activity.getSupportFragmentManager() != null) {
                // The fragment goes in under the tag FlightInvoiceTitleListFragment. For this
                // action result stays null, so the caller gets nothing back.
                CtripFragmentExchangeController.addWithoutAnimFragment(
                        ((CtripBaseActivity)context).getSupportFragmentManager(),
                        fragment,
                        "FlightInvoiceTitleListFragment");
            }
        }

        return result;
    }

    @Override
    public void doAsyncURLJob(Context context, String url, AsyncCallResultListener asyncCallResultListener) {

    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

}
