// A small working replacement of the maker's platform view ctrip.base.ui.loadinglayout.CtripLoadingLayout:
// a frame around a page's content that covers it with a progress view while a request runs and with the
// error text when it fails. As a server interface of the request it follows the request by itself and
// passes the outcome to its CtripLoadingCallBackListener.
package ctrip.base.ui.loadinglayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

/**
 * Progress and error covers are made on first use, kept as children and toggled with visibility,
 * each brought to the front and made clickable so taps do not reach the content. Start shows
 * progress; success and cancel uncover the content before telling the listener; a failure shows
 * the response's error info, or a fixed text when it is empty or missing. The listener is
 * optional.
 */
public class CtripLoadingLayout extends FrameLayout implements BaseServerInterface {

    private LinearLayout mProcessView;
    private TextView mErrorView;
    private CtripLoadingCallBackListener mCallBackListener;

    public CtripLoadingLayout(Context context) {
        super(context);
    }

    public CtripLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBackListener(CtripLoadingCallBackListener listener) {
        mCallBackListener = listener;
    }

    /** Covers the content with a progress view. */
    public void showProcess() {
        hideError();
        if (mProcessView == null) {
            mProcessView = new LinearLayout(getContext());
            mProcessView.setOrientation(LinearLayout.VERTICAL);
            mProcessView.setGravity(Gravity.CENTER);
            mProcessView.setBackgroundColor(Color.WHITE);
            mProcessView.setClickable(true);
            mProcessView.addView(new ProgressBar(getContext()));
            TextView text = new TextView(getContext());
            text.setText("加载中...");
            mProcessView.addView(text);
            addView(mProcessView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mProcessView.setVisibility(VISIBLE);
        mProcessView.bringToFront();
    }

    /** Uncovers the content. */
    public void removeProcess() {
        if (mProcessView != null) {
            mProcessView.setVisibility(GONE);
        }
        hideError();
    }

    /** Covers the content with the failure text. */
    public void showError() {
        showError("加载失败，请稍后再试");
    }

    private void showError(String message) {
        if (mProcessView != null) {
            mProcessView.setVisibility(GONE);
        }
        if (mErrorView == null) {
            mErrorView = new TextView(getContext());
            mErrorView.setGravity(Gravity.CENTER);
            mErrorView.setBackgroundColor(Color.WHITE);
            mErrorView.setClickable(true);
            addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mErrorView.setText(message);
        mErrorView.setVisibility(VISIBLE);
        mErrorView.bringToFront();
    }

    private void hideError() {
        if (mErrorView != null) {
            mErrorView.setVisibility(GONE);
        }
    }

    @Override
    public void bussinessStar(SenderResultModel senderResultModel) {
        showProcess();
    }

    @Override
    public void bussinessSuccess(String tag, ResponseModel responseModel, boolean isCache) {
        removeProcess();
        if (mCallBackListener != null) {
            mCallBackListener.businessSuccess(tag, responseModel, isCache);
        }
    }

    @Override
    public void bussinessFail(String tag, ResponseModel responseModel, boolean isCache) {
        String error = responseModel != null ? responseModel.getErrorInfo() : null;
        showError(error != null && error.length() > 0 ? error : "加载失败，请稍后再试");
        if (mCallBackListener != null) {
            mCallBackListener.businessFail(tag, responseModel, isCache);
        }
    }

    @Override
    public void bussinessCancel(String tag, ResponseModel responseModel) {
        removeProcess();
        if (mCallBackListener != null) {
            mCallBackListener.businessCancel(tag, responseModel);
        }
    }
}
