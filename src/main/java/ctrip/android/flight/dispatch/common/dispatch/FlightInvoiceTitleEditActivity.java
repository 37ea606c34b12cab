/*
 * Hosts the invoice title editing fragment: it builds the fragment from the intent's extras on
 * create and lets the fragment play its closing animation before the activity finishes.
 */
package ctrip.android.flight.dispatch.common.dispatch;

import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;

/**
 * 机票发票抬头编辑页面
 */
public class FlightInvoiceTitleEditActivity extends CtripBaseActivity {

    private FlightInvoiceTitleEditFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent's extras, as the title list sends them, become the fragment's arguments.
        fragment = FlightInvoiceTitleEditFragment.getNewInstance(getIntent().getExtras());
        CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), fragment, fragment.getTagName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The fragment is null if finish runs before onCreate has set it, so the animation is
        // skipped in that case.
        if (fragment != null) {
            fragment.closeAnim();
        }
        super.finish();
    }


}
