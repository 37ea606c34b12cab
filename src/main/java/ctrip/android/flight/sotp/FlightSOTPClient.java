package ctrip.android.flight.sotp;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient;

/**
 * The flight's wrapper over SOTPClient: builds request entities, names tokens after the sending method and
 * runs the model callback before the view callback, both on the main thread.
 */
public class FlightSOTPClient {

    public static BusinessRequestEntity createBusinessRequestEntity(Object request, Class<?> responseClass) {
        return new BusinessRequestEntity(request, responseClass);
    }

    /**
     * A token unique to this request that starts with the given method name.
     */
    public static String wrapRequestToken(String methodName) {
        return SOTPClient.createToken(methodName);
    }

    public static String sendSOTPRequestWithViewCallback(BusinessRequestEntity requestEntity, final FlightSOTPModelCallBack modelCallBack,
                                                         final FlightSOTPViewCallBack viewCallBack) {
        return SOTPClient.getInstance().sendSOTPRequest(requestEntity, new SOTPClient.SOTPCallback() {
            @Override
            public void onResponse(BusinessResponseEntity response, SOTPClient.SOTPError error) {
                String token = response.getToken();
                if (error == null) {
                    boolean handled = modelCallBack == null || modelCallBack.onSuccess(token, response);
                    if (viewCallBack != null) {
                        if (handled) {
                            viewCallBack.onUISuccess(token, response.getResponseBean());
                        } else {
                            viewCallBack.onUIFailed(token, null);
                        }
                    }
                } else {
                    if (modelCallBack != null) {
                        modelCallBack.onFailed(token, response, error);
                    }
                    if (viewCallBack != null) {
                        viewCallBack.onUIFailed(token, error);
                    }
                }
            }
        });
    }

    public static void cancelToken(String token) {
        SOTPClient.getInstance().cancelToken(token);
    }

    /**
     * Cancels the waiting requests of the service named by key (e.g. CHECKELIGIBLEDELIVERY) but the one
     * whose token is kept.
     */
    public static void cancelOtherSession(String key, String keepToken) {
        SOTPClient.getInstance().cancelOtherSession(key, keepToken);
    }
}
