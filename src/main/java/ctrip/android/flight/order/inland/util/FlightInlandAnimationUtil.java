/*
 * Shakes a view sideways to draw attention to it.
 */
package ctrip.android.flight.order.inland.util;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import ctrip.foundation.util.DeviceUtil;

/**
 * 国内下单页的动画
 */
public class FlightInlandAnimationUtil {

    /**
     * 左右抖动，提醒用户注意；底部整行的提示幅度小一些
     */
    public static void leftRightShakeAnimation(View view, boolean isBottomTip) {
        if (view == null) {
            return;
        }
        int distance = DeviceUtil.getPixelFromDip(isBottomTip ? 4 : 8);
        TranslateAnimation animation = new TranslateAnimation(0, distance, 0, 0);
        // CycleInterpolator(3) turns the single translation into three back-and-forth swings
        // within the 500 ms, so the view moves to both sides of its resting place.
        animation.setInterpolator(new CycleInterpolator(3));
        animation.setDuration(500);
        view.startAnimation(animation);
    }
}
