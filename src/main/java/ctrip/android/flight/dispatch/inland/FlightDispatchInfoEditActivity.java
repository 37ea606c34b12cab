/*
 * Hosts the dispatch-info editing fragment and handles navigation back from it. onCreate reads the
 * "FromNative" extra and hands it, with the launch extras, to the fragment that initView installs.
 * A single-button dialog click with any tag except the error tag calls returnToOrderDetail. That
 * method either reopens an order detail screen with a refresh flag, or broadcasts an update and
 * finishes. Back presses and activity results are routed to whichever sub-fragment is attached,
 * found by its tag.
 */
package ctrip.android.flight.dispatch.inland;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.dispatch.common.address.AddressEditForFlight;
import ctrip.android.flight.dispatch.common.address.AddressListForFlight;
import ctrip.android.flight.dispatch.common.dispatch.FlightInvoiceTitleListFragment;
import ctrip.android.flight.dispatch.common.fragment.FlightDispatchInfoEditFragment;
import ctrip.android.flight.dispatch.common.fragment.FlightDispatchTypeFragment;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightSubDispatchFragment;
import ctrip.android.flight.view.global.MyGlobalOrderDetailActivity;
import ctrip.android.flight.view.inland.FlightOrderDetailActivity;
import ctrip.android.flight.util.FlightUtil;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;

public class FlightDispatchInfoEditActivity extends CtripBaseActivity
        implements CtripSingleDialogFragmentCallBack {
    /**
     * Read once from the "FromNative" extra, defaulting to false. In returnToOrderDetail, true
     * means open an order detail activity and false means broadcast and finish.
     */
    private boolean isFromNative;
    /**
     * Kept so returnToOrderDetail can read isFromInland when choosing the order detail activity.
     */
    private FlightDispatchInfoEditFragment flightDispatchInfoEditFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initView, because initView copies it onto the fragment.
        isFromNative = getIntent().getBooleanExtra("FromNative", false);
        initView();
    }

    private void initView() {
        setContentView(1510146270);
        flightDispatchInfoEditFragment = new FlightDispatchInfoEditFragment();
        // The fragment receives the same extras bundle the activity was launched with.
        flightDispatchInfoEditFragment.setArguments(getIntent().getExtras());
        flightDispatchInfoEditFragment.isFromNative = isFromNative;

        if (this.getSupportFragmentManager() != null) {
            CtripFragmentExchangeController.initFragment(this.getSupportFragmentManager(), flightDispatchInfoEditFragment, flightDispatchInfoEditFragment.getTagName());
        }
    }

    public void onSingleBtnClick(String tag) {
        // Any tag other than the error dialog tag returns with a refresh requested. The tag must
        // not be null, since equalsIgnoreCase is called on it.
        if (! tag.equalsIgnoreCase(FlightUtil.DISPATCH_DIALOG_ERROR)) {
            this.returnToOrderDetail(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 17:
                    // Only request 17 is forwarded, and only when a fragment is attached under the
                    // invoice title list tag.
                    FlightSubDispatchFragment titleListFragment = (FlightSubDispatchFragment) getSupportFragmentManager().findFragmentByTag("FlightInvoiceTitleListFragment");
                    if (null != titleListFragment) {
                        titleListFragment.receiveActivityResult(requestCode, resultCode, data);
                    }
                    break;
                default:
            }

        }

    }


    private void returnToOrderDetail(boolean isNeedRefresh) {
        if (this.isFromNative) {
            Intent orderDetailIntent = new Intent(this, FlightOrderDetailActivity.class);
            // The inland order detail is the default. The global one is used only when the
            // fragment exists and isFromInland is false.
            if(flightDispatchInfoEditFragment != null && !flightDispatchInfoEditFragment.isFromInland){
                orderDetailIntent = new Intent(this, MyGlobalOrderDetailActivity.class);
            }
            // CLEAR_TOP with SINGLE_TOP brings back an existing order detail instance on the stack
            // and removes the activities above it, including this one.
            orderDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            orderDetailIntent.putExtra("KEY_ISNEED_REFRESH", isNeedRefresh);
            startActivity(orderDetailIntent);
        } else {
            // Only taken when not launched natively: the broadcast is sent before finishing, so
            // its receiver can refresh.
            notifyUpdate();
            this.finish();
        }
    }

    /**
     * h5页面面通知webview刷新页面
     */
    private void notifyUpdate() {
        Intent webNotifyIntent = new Intent();
        webNotifyIntent.setAction("update web view");
        sendBroadcast(webNotifyIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandde = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (getSupportFragmentManager() == null) {
                return super.onKeyDown(keyCode, event);
            }
            // The type and address list fragments are looked up by class name, the other two by
            // literal tags.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(FlightDispatchTypeFragment.class.getName());
            AddressListForFlight addressListFragment = (AddressListForFlight) getSupportFragmentManager().findFragmentByTag(AddressListForFlight.class.getName());
            AddressEditForFlight addressEditFragment = (AddressEditForFlight) getSupportFragmentManager().findFragmentByTag("AddressEditForFlight");
            FlightInvoiceTitleListFragment titleListFragment = (FlightInvoiceTitleListFragment) getSupportFragmentManager().findFragmentByTag("FlightInvoiceTitleListFragment");
            // The checks run in priority order, so one back press closes a single layer: type
            // picker, then invoice title list (even when not visible), then address editor, then
            // address list.
            if (fragment != null && fragment instanceof FlightDispatchTypeFragment && fragment.isVisible()) {
                ((FlightDispatchTypeFragment) fragment).closeAnim();
                isHandde = true;
            } else if (titleListFragment != null) {
                isHandde = true;
                titleListFragment.closeAnim();
            } else if (addressEditFragment != null && addressEditFragment.isVisible()) {
                isHandde = true;
                addressEditFragment.dismissSelf();
            } else if (addressListFragment != null && addressListFragment.isVisible()) {
                isHandde = true;
                addressListFragment.closeAnim();
            }
        }
        // Keys that were not consumed, including a back press with no open layer, go to the
        // superclass handler.
        return isHandde ? isHandde : super.onKeyDown(keyCode, event);
    }
}
