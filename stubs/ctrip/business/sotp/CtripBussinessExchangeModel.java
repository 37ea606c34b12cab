/*
 * Small working replacement of the platform's request description for CtripServerManager: the prepared
 * request, its listeners and how it shows while it runs (progress dialog with text, cover, cancelable,
 * going back on cancel, whether the page first opens and then loads, showing errors). Built with
 * BussinessSendModelBuilder.
 */
package ctrip.business.sotp;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

import java.util.ArrayList;

public class CtripBussinessExchangeModel {
    private SenderResultModel senderResultModel;
    private final ArrayList<BaseServerInterface> serverInterfaces = new ArrayList<>();
    private boolean jumpFirst;
    private boolean bShowProcess;
    private boolean bShowCover;
    private boolean bIsCancleable;
    private boolean bIsShowErrorInfo;
    private boolean bGoBack;
    private String processText = "";

    public void addServerInterface(BaseServerInterface serverInterface) {
        if (serverInterface != null && !serverInterfaces.contains(serverInterface)) {
            serverInterfaces.add(serverInterface);
        }
    }

    public SenderResultModel getSenderResultModel() {
        return senderResultModel;
    }

    public ArrayList<BaseServerInterface> getServerInterfaces() {
        return serverInterfaces;
    }

    public boolean isJumpFirst() {
        return jumpFirst;
    }

    public boolean isbShowProcess() {
        return bShowProcess;
    }

    public boolean isbShowCover() {
        return bShowCover;
    }

    public boolean isbIsCancleable() {
        return bIsCancleable;
    }

    public boolean isbIsShowErrorInfo() {
        return bIsShowErrorInfo;
    }

    public boolean isbGoBack() {
        return bGoBack;
    }

    public String getProcessText() {
        return processText;
    }

    public static class BussinessSendModelBuilder {
        private final CtripBussinessExchangeModel model = new CtripBussinessExchangeModel();

        public BussinessSendModelBuilder(SenderResultModel senderResultModel) {
            model.senderResultModel = senderResultModel;
        }

        public BussinessSendModelBuilder setJumpFirst(boolean jumpFirst) {
            model.jumpFirst = jumpFirst;
            return this;
        }

        public BussinessSendModelBuilder setbShowProcess(boolean showProcess) {
            model.bShowProcess = showProcess;
            return this;
        }

        /**
         * Text of the progress dialog; setting one also shows the dialog.
         */
        public BussinessSendModelBuilder setProcessText(String processText) {
            model.processText = processText;
            model.bShowProcess = true;
            return this;
        }

        public BussinessSendModelBuilder setbShowCover(boolean showCover) {
            model.bShowCover = showCover;
            return this;
        }

        public BussinessSendModelBuilder setbIsCancleable(boolean cancleable) {
            model.bIsCancleable = cancleable;
            return this;
        }

        public BussinessSendModelBuilder setbIsShowErrorInfo(boolean showErrorInfo) {
            model.bIsShowErrorInfo = showErrorInfo;
            return this;
        }

        public BussinessSendModelBuilder setbGoBack(boolean goBack) {
            model.bGoBack = goBack;
            return this;
        }

        public BussinessSendModelBuilder addServerInterface(BaseServerInterface serverInterface) {
            model.addServerInterface(serverInterface);
            return this;
        }

        public CtripBussinessExchangeModel create() {
            return model;
        }
    }
}
