/*
 * Small working replacement of the platform's request result handed to BaseServerInterface: success, and for
 * a failure the error code (90001: no network) and text.
 */
package ctrip.android.basebusiness.sotp.models;

public class ResponseModel {
    private boolean success;
    private int errorCode;
    private String errorInfo = "";

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
