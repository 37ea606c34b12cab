/*
 * Small working replacement of the platform's base fragment: a support Fragment with its page code (logged as a
 * page view each time the page shows), its tag (the class name) and its view data, the cache bean that the CtripPageExchangeModel in its arguments carries
 * under "CtripBaseExchangeModel".
 */
package ctrip.base.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.business.ubt.CtripActionLogUtil;

public class CtripBaseFragment extends Fragment {
    public static final String KEY_EXCHANGE_MODEL = "CtripBaseExchangeModel";

    public String PageCode = "";
    protected Object mViewData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.getParcelable(KEY_EXCHANGE_MODEL) instanceof CtripPageExchangeModel) {
            mViewData = ((CtripPageExchangeModel) args.getParcelable(KEY_EXCHANGE_MODEL)).getViewData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PageCode != null && PageCode.length() > 0) {
            CtripActionLogUtil.logPage(PageCode);
        }
    }

    public String getTagName() {
        return getClass().getName();
    }

    /** Takes this fragment off the screen. */
    public void dismissSelf() {
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), this);
    }

    /** Shows the dialog with this fragment as the one that gets its callbacks. */
    public void showDialogFragment(CtripDialogExchangeModel model) {
        CtripDialogManager.showDialogFragment(getFragmentManager(), model, this, getActivity());
    }
}
