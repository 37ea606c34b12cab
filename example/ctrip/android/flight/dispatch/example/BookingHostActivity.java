package ctrip.android.flight.dispatch.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightSubDispatchFragment;

/**
 * The app's part: stands for the booking page that hosts this module's screens. Like the app's page it hands
 * the invoice title editor's result (request 17) to the invoice title list.
 */
public class BookingHostActivity extends CtripBaseActivity {
    public static final int CONTAINER_ID = 0x00f10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FlightSubDispatchFragment list = (FlightSubDispatchFragment) getSupportFragmentManager()
                .findFragmentByTag("FlightInvoiceTitleListFragment");
        if (requestCode == 17 && resultCode == Activity.RESULT_OK && list != null) {
            list.receiveActivityResult(requestCode, resultCode, data);
        }
    }
}
