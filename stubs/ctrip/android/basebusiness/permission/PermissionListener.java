/*
 * Small working replacement of the platform's permission listener: told how a runtime permission request ended.
 */
package ctrip.android.basebusiness.permission;

public interface PermissionListener {
    void onPermissionsGranted(int requestCode, int[] grantResult, String... permissions);

    void onPermissionsDenied(int requestCode, int[] grantResult, String... permissions);

    void onShowRequestPermissionRationale(int requestCode, boolean isShow, String... permissions);

    void onPermissionsError(int requestCode, int[] grantResult, String errorMessage, String... permissions);
}
