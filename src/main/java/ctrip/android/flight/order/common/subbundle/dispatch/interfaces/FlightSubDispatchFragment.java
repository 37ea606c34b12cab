/*
 * Base fragment for the sub-pages the delivery widget opens, with a shared way to close them. A
 * close runs an exit animation on the fragment's view. When that animation ends, or at once if
 * there is no view or activity, the fragment dismisses itself and logs the page code set through
 * setPageCodeToReset. Subclasses can attach mCloseListener to a background view and override
 * receiveActivityResult to get results the host activity forwards. They can also register methods
 * for RN pages through the static registerNativeMethod on FlightRNFloatLayerActivity.
 */
package ctrip.android.flight.order.common.subbundle.dispatch.interfaces;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.component.hybrid.rn.container.FlightRNFloatLayerActivity;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.ubt.CtripActionLogUtil;

/**
 * 配送控件弹出的子页面（配送方式浮层、地址列表、发票抬头列表等）的基类：
 * 从底部滑出关闭，关闭后重新记录打开它的页面
 */
public class FlightSubDispatchFragment extends CtripBaseFragment {
    /**
     * 关闭后需要重新记录的页面代码（打开本页面的页面）
     */
    protected String mPageCodeToReset = "";

    /**
     * 点击浮层外的半透明背景时关闭
     */
    protected View.OnClickListener mCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routing through closeAnim gives a background tap the same exit animation and
            // page-code logging as every other close.
            closeAnim();
        }
    };

    public void setPageCodeToReset(String pageCodeToReset) {
        // Null is stored as the empty string so dismissAndResetPageCode can call length() without
        // a null check; an empty code means nothing is logged after closing.
        mPageCodeToReset = pageCodeToReset == null ? "" : pageCodeToReset;
    }

    /**
     * 退出动画：滑出到底部，结束后关闭页面并重新记录 mPageCodeToReset
     */
    protected Animation getAnimation() {
        // A new Animation with its own listener is built for every close, loaded against the
        // current activity, which is why closeAnim checks getActivity() first.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), 1510211584);
        // Fill-after keeps the view where the animation left it, so it does not jump back into
        // place before the dismiss takes effect.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissing from the end callback removes the page only after the slide-out has
                // finished playing.
                dismissAndResetPageCode();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    private void dismissAndResetPageCode() {
        // Dismissal is only attempted while the fragment is still attached to an activity; the
        // page code below is logged either way.
        if (isAdded()) {
            dismissSelf();
        }
        if (mPageCodeToReset.length() > 0) {
            CtripActionLogUtil.logPage(mPageCodeToReset);
        }
    }

    /**
     * 带动画关闭页面；还没有视图时直接关闭
     */
    public void closeAnim() {
        View view = getView();
        // With no view yet (or no longer) or no activity to load the animation with, the close
        // happens immediately without animating.
        if (view != null && getActivity() != null) {
            view.startAnimation(getAnimation());
        } else {
            dismissAndResetPageCode();
        }
    }

    /**
     * 宿主Activity转交的onActivityResult，需要的子类覆写
     */
    public void receiveActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 注册RN页面可调用的原生方法，同名方法以最后一次注册为准
     */
    public void registerNativeMethod4RN(String methodName, RNFlightNativeMethod method) {
        FlightRNFloatLayerActivity.registerNativeMethod(methodName, method);
    }
}
