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

    public FlightDispatchBusObject(String str) {
        super(str);
    }

    @Override
    public void onBundleCreate() {

    }

    @Override
    public void doAsyncDataJob(Context context, String str, AsyncCallResultListener asyncCallResultListener, Object... objArr) {

    }

    /**
     * Dispatches on the action string and returns null for any other action. objArr is positional:
     * [0] is an argument Bundle, and for the invoice action [1] is an InvoiceTitleSelectInterface.
     */
    @Override
    public Object doDataJob(Context context, String str, Object... objArr) {
        Object result = null;
        if ("flightDispatch/getInlandDispatchInstance".equals(str)){
            Bundle bundle = new Bundle();
            // With no arguments an empty Bundle is passed, so the fragment never gets a null
            // Bundle.
            result = DispatchFragmentForDomestic.newInstance(objArr.length>0?(Bundle)objArr[0]:bundle);
        } else if ("flightDispatch/goFlightInvoiceTitleListFrgt".equals(str)){
            Bundle bundle = new Bundle();
            bundle = objArr.length>0?(Bundle)objArr[0]:bundle;

            FlightDispatchProxyInterface.InvoiceTitleSelectInterface titleSelectInterface = null;
            if (objArr.length>1){
                titleSelectInterface = (FlightDispatchProxyInterface.InvoiceTitleSelectInterface)objArr[1];
            }

            // A missing objArr[1] leaves the fragment with a null select interface.
            FlightInvoiceTitleListFragment fragment = FlightInvoiceTitleListFragment.getNewInstance(bundle);
            fragment.setInvoiceTitleSelectInterface(titleSelectInterface);
            // The invoice action adds the fragment to the screen itself and returns null. context
            // must be a CtripBaseActivity or these casts throw ClassCastException.
            FragmentActivity activity = (FragmentActivity)context;
            if (activity.getSupportFragmentManager() != null) {
                CtripFragmentExchangeController.addWithoutAnimFragment(
                        ((CtripBaseActivity)context).getSupportFragmentManager(),
                        fragment,
                        "FlightInvoiceTitleListFragment");
            }
        }

        return result;
    }

    @Override
    public void doAsyncURLJob(Context context, String str, AsyncCallResultListener asyncCallResultListener) {

    }

    @Override
    public Object doURLJob(Context context, String str) {
        return null;
    }

}
