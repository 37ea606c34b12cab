package ctrip.android.flight.order.intl.interfaces;

import android.view.View;

/**
 * 国际下单页提供给配送控件的方法
 */
public interface FlightIntlOrderPageInterface {
    /** 报销凭证类型列表左上角返回按钮的点击 */
    View.OnClickListener getIconClickListener();

    /** 配送控件内容变化，下单页刷新配送栏 */
    void notifyDispatchRefresh();
}
