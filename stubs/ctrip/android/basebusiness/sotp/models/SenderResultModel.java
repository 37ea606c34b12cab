/*
 * Small working replacement of the platform's sender result: a request a sender has prepared but not sent
 * (the request entity and its token), with the sender's handler that writes the answer, or the failure, into
 * the sender's cache bean before the listeners hear of it. CtripServerManager sends it.
 */
package ctrip.android.basebusiness.sotp.models;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient;

public class SenderResultModel {
    private final BusinessRequestEntity requestEntity;
    private final ResultHandler handler;

    public interface ResultHandler {
        /**
         * error is null on success.
         */
        void onResult(BusinessResponseEntity response, SOTPClient.SOTPError error);
    }

    public SenderResultModel(BusinessRequestEntity requestEntity, String tokenPrefix, ResultHandler handler) {
        this.requestEntity = requestEntity;
        this.handler = handler;
        requestEntity.setToken(SOTPClient.createToken(tokenPrefix));
    }

    public String getToken() {
        return requestEntity.getToken();
    }

    public BusinessRequestEntity getRequestEntity() {
        return requestEntity;
    }

    public void handleResult(BusinessResponseEntity response, SOTPClient.SOTPError error) {
        if (handler != null) {
            handler.onResult(response, error);
        }
    }

    /**
     * Sends the request; the handler runs first, then the callback, both on the main thread.
     */
    public String send(final SOTPClient.SOTPCallback callback) {
        return SOTPClient.getInstance().sendSOTPRequest(requestEntity, new SOTPClient.SOTPCallback() {
            @Override
            public void onResponse(BusinessResponseEntity response, SOTPClient.SOTPError error) {
                handleResult(response, error);
                if (callback != null) {
                    callback.onResponse(response, error);
                }
            }
        });
    }
}
