/*
 * Small working replacement of the platform's request listener: told when a request starts, and then of its
 * success, failure or cancel, with the request's token.
 */
package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

public interface BaseServerInterface {
    void bussinessStar(SenderResultModel senderResultModel);

    void bussinessSuccess(String token, ResponseModel responseModel, boolean isCache);

    void bussinessFail(String token, ResponseModel responseModel, boolean isCache);

    void bussinessCancel(String token, ResponseModel responseModel);
}
