/*
 * Small working replacement of the platform's request client. Instead of the network it hands each request
 * to the in-process booking back end (ctrip.business.server.BookingServer): the request bean goes over as
 * JSON, the answer comes back as JSON read into the response class. Answers and errors arrive later on the
 * main thread, by token; a cancelled token gets no answer. Without a connected network a request fails with
 * code 90001, as the callers expect.
 */
package ctrip.business.comm;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.server.BookingServer;
import ctrip.foundation.util.NetworkStateUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SOTPClient {
    public static final int ERROR_NO_NETWORK = 90001;
    private static final SOTPClient instance = new SOTPClient();
    private static int tokenCount = 0;

    private final Map<String, BusinessRequestEntity> pending = new LinkedHashMap<>();

    public static class SOTPError {
        public int errorCode;
        public String errorInfo;

        public SOTPError(int errorCode, String errorInfo) {
            this.errorCode = errorCode;
            this.errorInfo = errorInfo;
        }
    }

    public interface SOTPCallback {
        /**
         * On success error is null; on failure the response carries the same code and text.
         */
        void onResponse(BusinessResponseEntity response, SOTPError error);
    }

    public static SOTPClient getInstance() {
        return instance;
    }

    public static synchronized String createToken(String prefix) {
        return prefix + "_" + (++tokenCount);
    }

    /**
     * Returns the request's token; one is made from the service code when the entity has none.
     */
    public String sendSOTPRequest(final BusinessRequestEntity request, final SOTPCallback callback) {
        if (request.getToken() == null || request.getToken().length() == 0) {
            request.setToken(createToken(request.getServiceCode()));
        }
        final String token = request.getToken();
        synchronized (pending) {
            pending.put(token, request);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    if (pending.remove(token) == null) {
                        return;
                    }
                }
                answer(request, callback);
            }
        });
        return token;
    }

    private void answer(BusinessRequestEntity request, SOTPCallback callback) {
        String token = request.getToken();
        SOTPError error;
        if (!NetworkStateUtil.checkNetworkState()) {
            error = new SOTPError(ERROR_NO_NETWORK, "网络不可用，请检查网络设置");
        } else {
            try {
                JSONObject body = (JSONObject) JSON.toJSON(request.getRequestBean());
                JSONObject answer = BookingServer.handle(request.getServiceCode(), body);
                Object bean = request.getResponseClass() == JSONObject.class ? answer : answer.toJavaObject(request.getResponseClass());
                if (callback != null) {
                    callback.onResponse(new BusinessResponseEntity(token, bean), null);
                }
                return;
            } catch (BookingServer.Refusal refusal) {
                error = new SOTPError(refusal.code, refusal.getMessage());
            }
        }
        if (callback != null) {
            callback.onResponse(new BusinessResponseEntity(token, error.errorCode), error);
        }
    }

    public void cancelToken(String token) {
        synchronized (pending) {
            if (token != null) {
                pending.remove(token);
            }
        }
    }

    /**
     * Cancels every waiting request of the service named by key (upper case, e.g. CHECKELIGIBLEDELIVERY)
     * except the one with the token to keep.
     */
    public void cancelOtherSession(String key, String keepToken) {
        synchronized (pending) {
            for (String token : new ArrayList<>(pending.keySet())) {
                if (!token.equals(keepToken) && pending.get(token).getServiceCode().equalsIgnoreCase(key)) {
                    pending.remove(token);
                }
            }
        }
    }
}
