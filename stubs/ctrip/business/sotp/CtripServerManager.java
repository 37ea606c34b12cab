/*
 * Small working replacement of the platform's request runner for service fragments: sends the request a
 * CtripBussinessExchangeModel describes, shows its progress dialog while it runs, and calls its listeners
 * back with success, failure or cancel on the main thread. It also shows the no-network and error dialogs
 * that callers ask for.
 */
package ctrip.business.sotp;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CtripServerManager {
    private static final Map<String, Running> running = new HashMap<>();

    private static class Running {
        CtripBussinessExchangeModel model;
        ArrayList<BaseServerInterface> listeners;
        FragmentActivity activity;
    }

    /**
     * Starts the request now and returns its token. The listeners are the model's, plus, for a page that
     * opens first and then loads (jumpFirst), those the service fragment names for the token.
     */
    public static String getTargetNow(CtripBussinessExchangeModel model, Fragment fragment, CtripBaseActivity activity) {
        final SenderResultModel sender = model.getSenderResultModel();
        final String token = sender.getToken();
        final Running request = new Running();
        request.model = model;
        request.listeners = new ArrayList<>(model.getServerInterfaces());
        request.activity = activity != null ? activity : fragment != null ? fragment.getActivity() : null;
        if (model.isJumpFirst() && fragment instanceof CtripServiceFragment) {
            for (BaseServerInterface listener : ((CtripServiceFragment) fragment).getServerInterfaces(token)) {
                if (listener != null && !request.listeners.contains(listener)) {
                    request.listeners.add(listener);
                }
            }
        }
        running.put(token, request);
        for (BaseServerInterface listener : request.listeners) {
            listener.bussinessStar(sender);
        }
        if (model.isbShowProcess() && request.activity != null) {
            CtripDialogExchangeModel progress = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, token)
                    .setDialogContext(model.getProcessText())
                    .setBackable(model.isbIsCancleable())
                    .setSpaceable(model.isbIsCancleable() && !model.isbShowCover())
                    .setBussinessCancleable(model.isbIsCancleable())
                    .creat();
            CtripDialogManager.showDialogFragment(request.activity.getSupportFragmentManager(), progress, fragment, request.activity);
        }
        sender.send(new SOTPClient.SOTPCallback() {
            @Override
            public void onResponse(BusinessResponseEntity response, SOTPClient.SOTPError error) {
                if (running.remove(token) == null) {
                    return;
                }
                dismissProgress(request, token);
                ResponseModel responseModel = new ResponseModel();
                responseModel.setSuccess(error == null);
                if (error == null) {
                    for (BaseServerInterface listener : request.listeners) {
                        listener.bussinessSuccess(token, responseModel, false);
                    }
                    return;
                }
                responseModel.setErrorCode(error.errorCode);
                responseModel.setErrorInfo(error.errorInfo);
                // Listeners show their own error; the manager shows it only when no one listens.
                if (request.listeners.isEmpty() && request.model.isbIsShowErrorInfo() && request.activity instanceof CtripBaseActivity) {
                    processErrorDialog(responseModel, null, (CtripBaseActivity) request.activity, true);
                }
                for (BaseServerInterface listener : request.listeners) {
                    listener.bussinessFail(token, responseModel, false);
                }
            }
        });
        return token;
    }

    /**
     * Cancels a running request (the progress dialog of a cancelable request calls this with its tag):
     * the listeners hear bussinessCancel, and a request built with bGoBack leaves the page.
     */
    public static void cancelRequest(String token) {
        Running request = running.remove(token);
        if (request == null) {
            return;
        }
        SOTPClient.getInstance().cancelToken(token);
        dismissProgress(request, token);
        ResponseModel responseModel = new ResponseModel();
        for (BaseServerInterface listener : request.listeners) {
            listener.bussinessCancel(token, responseModel);
        }
        if (request.model.isbGoBack() && request.activity != null) {
            request.activity.onBackPressed();
        }
    }

    /**
     * Cancels the running requests of the service named by key (e.g. CHECKELIGIBLEDELIVERY) except the one
     * whose token is kept.
     */
    public static void cancelOtherSession(String key, String keepToken) {
        for (String token : new ArrayList<>(running.keySet())) {
            Running request = running.get(token);
            String service = request.model.getSenderResultModel().getRequestEntity().getServiceCode();
            if (!token.equals(keepToken) && service.equalsIgnoreCase(key)) {
                cancelRequest(token);
            }
        }
        SOTPClient.getInstance().cancelOtherSession(key, keepToken);
    }

    private static void dismissProgress(Running request, String token) {
        if (request.activity == null) {
            return;
        }
        Fragment dialog = request.activity.getSupportFragmentManager().findFragmentByTag(token);
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    /**
     * Shows the no-network dialog the model describes; an empty title, text or button gets the usual
     * no-network wording, with a call button for an EXCUTE dialog.
     */
    public static void showNoNetworkDialogFragment(FragmentManager manager, CtripDialogExchangeModel model, Fragment fragment, FragmentActivity activity) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(model.getType(), model.getTag())
                .setDialogTitle(textOr(model.getDialogTitle(), "网络连接失败"))
                .setDialogContext(textOr(model.getDialogContext(), "网络不给力，请检查网络设置后重试"))
                .setPostiveText(textOr(model.getPostiveText(), model.getType() == CtripDialogType.EXCUTE ? "拨打电话" : ""))
                .setNegativeText(textOr(model.getNegativeText(), model.getType() == CtripDialogType.EXCUTE ? "知道了" : ""))
                .setSingleText(model.getSingleText())
                .setHasTitle(model.isHasTitle())
                .setBackable(model.isBackable())
                .setSpaceable(model.isSpaceable());
        CtripDialogManager.showDialogFragment(manager, builder.creat(), fragment, activity);
    }

    /**
     * Shows a failed request's error: the no-network dialog (tag NETFAIL_CALL, with a call button) for
     * code 90001, else the error text in a single-button dialog (tag "error dialog").
     */
    public static void processErrorDialog(ResponseModel responseModel, Fragment fragment, CtripBaseActivity activity, boolean backable) {
        if (activity == null || responseModel == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (responseModel.getErrorCode() == SOTPClient.ERROR_NO_NETWORK) {
            CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "NETFAIL_CALL")
                    .setBackable(backable).setSpaceable(false).creat();
            showNoNetworkDialogFragment(manager, model, fragment, activity);
        } else {
            CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "error dialog")
                    .setDialogContext(textOr(responseModel.getErrorInfo(), "网络不给力，请稍后重试"))
                    .setBackable(backable).setSpaceable(false).creat();
            CtripDialogManager.showDialogFragment(manager, model, fragment, activity);
        }
    }

    private static String textOr(String text, String defaultText) {
        return TextUtils.isEmpty(text) ? defaultText : text;
    }
}
