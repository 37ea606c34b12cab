/*
 * International order page fragment that serves the delivery widget through
 * FlightIntlOrderPageInterface. Its back-button listener removes the receipt-type list fragment by
 * tag. Its refresh call collects the fragments of its own child manager and of the manager that
 * holds it, and asks each added FlightDispatchMainFrgt among them to redraw its invoice info.
 */
package ctrip.android.flight.order.intl.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.ArrayList;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchMainFrgt;
import ctrip.android.flight.order.intl.interfaces.FlightIntlOrderPageInterface;
import ctrip.base.component.CtripBaseFragment;

/**
 * 国际下单页：配送控件以它为父页面（setParentFrgt），由它关闭报销凭证类型列表、刷新配送栏
 */
public class FlightIntlOrderFragment extends CtripBaseFragment implements FlightIntlOrderPageInterface {

    /** 关闭报销凭证类型列表 */
    @Override
    public View.OnClickListener getIconClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is null once the fragment is detached, so a late click does nothing.
                if (getActivity() != null) {
                    CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), "FlightReimTypeListFragment");
                }
            }
        };
    }

    /** 刷新本页（页面内或同一Activity中）的配送控件 */
    @Override
    public void notifyDispatchRefresh() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Child fragments are read only while this fragment is added, and the outer manager may be
        // null before attachment.
        if (isAdded()) {
            fragments.addAll(getChildFragmentManager().getFragments());
        }
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            fragments.addAll(manager.getFragments());
        }
        for (Fragment fragment : fragments) {
            // instanceof also rejects null entries, and widgets that are no longer added are
            // skipped.
            if (fragment instanceof FlightDispatchMainFrgt && fragment.isAdded()) {
                ((FlightDispatchMainFrgt) fragment).refreshInvoiceInfoShow();
            }
        }
    }
}
