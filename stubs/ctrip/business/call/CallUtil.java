// A plain stand-in for the maker's call service: opens the phone's dialer with the number.
package ctrip.business.call;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class CallUtil {

    public static void makeCall(Activity activity, String telNumber, String extra, String pageCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (telNumber == null ? "" : telNumber)));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("CallUtil", "no dialer on page " + pageCode, e);
        }
    }
}
