/*
 * Plain stand-in for the app's international order detail page, to which the dispatch edit page returns: it only shows
 * the extras it was started (or, reused with SINGLE_TOP, restarted) with, such as KEY_ISNEED_REFRESH.
 */
package ctrip.android.flight.view.global;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class MyGlobalOrderDetailActivity extends Activity {
    private TextView extrasView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extrasView = new TextView(this);
        setContentView(extrasView);
        showExtras();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showExtras();
    }

    private void showExtras() {
        StringBuilder text = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        extrasView.setText(text.toString().trim());
    }
}
