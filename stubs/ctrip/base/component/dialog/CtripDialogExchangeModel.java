/*
 * Small working replacement of the platform's dialog description: type, tag, title, content, button texts and
 * whether a tap outside (spaceable) or the back key (backable) closes the dialog. Built with its builder.
 */
package ctrip.base.component.dialog;

import java.io.Serializable;

/**
 * Fields can only be set through the builder, which writes straight into one model, so creat
 * returns that same object and later setter calls still change it. The constructor's tag can be
 * replaced by setTag, and a null text passed to a setter becomes a null field, not the empty
 * default.
 */
public class CtripDialogExchangeModel implements Serializable {
    private CtripDialogType type;
    private String tag;
    private String dialogTitle = "";
    private String dialogContext = "";
    private String postiveText = "";
    private String negativeText = "";
    private String singleText = "";
    private boolean hasTitle = true;
    private boolean spaceable = true;
    private boolean backable = true;
    private boolean bussinessCancleable = true;

    public CtripDialogType getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getDialogContext() {
        return dialogContext;
    }

    public String getPostiveText() {
        return postiveText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public String getSingleText() {
        return singleText;
    }

    public boolean isHasTitle() {
        return hasTitle;
    }

    public boolean isSpaceable() {
        return spaceable;
    }

    public boolean isBackable() {
        return backable;
    }

    public boolean isBussinessCancleable() {
        return bussinessCancleable;
    }

    public static class CtripDialogExchangeModelBuilder {
        private final CtripDialogExchangeModel model = new CtripDialogExchangeModel();

        public CtripDialogExchangeModelBuilder(CtripDialogType type, String tag) {
            model.type = type;
            model.tag = tag;
        }

        public CtripDialogExchangeModelBuilder setTag(String tag) {
            model.tag = tag;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogTitle(CharSequence title) {
            model.dialogTitle = text(title);
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogContext(CharSequence context) {
            model.dialogContext = text(context);
            return this;
        }

        public CtripDialogExchangeModelBuilder setPostiveText(CharSequence text) {
            model.postiveText = text(text);
            return this;
        }

        public CtripDialogExchangeModelBuilder setNegativeText(CharSequence text) {
            model.negativeText = text(text);
            return this;
        }

        public CtripDialogExchangeModelBuilder setSingleText(CharSequence text) {
            model.singleText = text(text);
            return this;
        }

        public CtripDialogExchangeModelBuilder setHasTitle(boolean hasTitle) {
            model.hasTitle = hasTitle;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSpaceable(boolean spaceable) {
            model.spaceable = spaceable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setBackable(boolean backable) {
            model.backable = backable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setBussinessCancleable(boolean cancleable) {
            model.bussinessCancleable = cancleable;
            return this;
        }

        private static String text(CharSequence text) {
            return text == null ? null : text.toString();
        }

        public CtripDialogExchangeModel creat() {
            return model;
        }
    }
}
