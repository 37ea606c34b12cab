/*
 * Small working replacement of the platform's permissions dispatcher: checks runtime permissions for a fragment,
 * asks the system for the missing ones through the fragment, and reports the outcome to a PermissionListener.
 */
package ctrip.android.basebusiness.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsDispatcher {

    /**
     * Granted permissions are reported at once. Otherwise the listener hears that a rationale is due, or the
     * permissions are requested and the answer arrives in the fragment's onRequestPermissionsResult.
     */
    public static void checkPermissionsByFragment(Fragment fragment, int requestCode, PermissionListener listener, String... permissions) {
        if (fragment.getActivity() == null) {
            if (listener != null) {
                listener.onPermissionsError(requestCode, null, "fragment is not attached", permissions);
            }
            return;
        }
        List<String> missing = new ArrayList<String>();
        boolean rationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                rationale |= fragment.shouldShowRequestPermissionRationale(permission);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                int[] grants = new int[permissions.length]; // all PERMISSION_GRANTED (0)
                listener.onPermissionsGranted(requestCode, grants, permissions);
            }
        } else if (rationale && listener != null) {
            listener.onShowRequestPermissionRationale(requestCode, true, missing.toArray(new String[0]));
        } else {
            fragment.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    public static void requestPermissionsByFragment(Fragment fragment, int requestCode, String... permissions) {
        fragment.requestPermissions(permissions, requestCode);
    }

    /** Tells the listener, when one is given, whether all the requested permissions were granted. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        if (listener == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (granted) {
            listener.onPermissionsGranted(requestCode, grantResults, permissions);
        } else {
            listener.onPermissionsDenied(requestCode, grantResults, permissions);
        }
    }
}
