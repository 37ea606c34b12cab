package ctrip.android.flight.dispatch.example;

import android.os.Bundle;
import android.widget.FrameLayout;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * The app's part: stands for the booking page that hosts this module's screens.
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
}
