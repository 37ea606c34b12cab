/*
 * Small working replacement of the platform's base activity: the support FragmentActivity that hosts the
 * module's pages and is handed to the platform's dialog, request and call helpers.
 */
package ctrip.android.basebusiness.activity;

import android.support.v4.app.FragmentActivity;

public class CtripBaseActivity extends FragmentActivity {
}
