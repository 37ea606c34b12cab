/*
 * Plain stand-in for the app's international order detail page, to which the dispatch edit page returns: like the
 * inland one, it only shows the extras it was started (or, reused with SINGLE_TOP, restarted) with.
 */
package ctrip.android.flight.view.global;

import ctrip.android.flight.view.inland.FlightOrderDetailActivity;

public class MyGlobalOrderDetailActivity extends FlightOrderDetailActivity {
}
