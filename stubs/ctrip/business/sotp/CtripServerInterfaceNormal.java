/*
 * Small working replacement of the platform's usual request listener: callers write success and failure;
 * start and cancel need nothing.
 */
package ctrip.business.sotp;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

public abstract class CtripServerInterfaceNormal implements BaseServerInterface {
    @Override
    public void bussinessStar(SenderResultModel senderResultModel) {
    }

    @Override
    public void bussinessCancel(String token, ResponseModel responseModel) {
    }
}
