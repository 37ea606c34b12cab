/*
 * Base fragment for the delivery widget, which host pages drive through its methods. Most hooks
 * are empty, getPackageSelectChangedListener returns null and checkInvoice returns -1, meaning the
 * check passes. Subclasses therefore override only what they support. Two helpers forward to
 * static calls: RN native-method registration on FlightRNFloatLayerActivity and session cancelling
 * on CtripServerManager.
 */
package ctrip.android.flight.order.common.subbundle.dispatch.interfaces;

import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.component.hybrid.rn.container.FlightRNFloatLayerActivity;
import ctrip.base.component.CtripServiceFragment;
import ctrip.business.sotp.CtripServerManager;

/**
 * 配送控件（下单页、改签、退票中的配送栏）的基类。宿主页面通过这些方法通知配送控件；
 * 子类按需覆写，这里的实现是不做额外处理的默认行为。
 */
public abstract class FlightDispatchMainFrgt extends CtripServiceFragment {

    /**
     * 注册RN页面可调用的原生方法，RN页面按名称调用（例如 flight_rn_save_delivery_address）。
     * 同名方法以最后一次注册为准。
     */
    public void registerNativeMethod4RN(String methodName, RNFlightNativeMethod method) {
        FlightRNFloatLayerActivity.registerNativeMethod(methodName, method);
    }

    /**
     * 取消同一服务（如 CHECKELIGIBLEDELIVERY）其他仍在进行的请求，只保留 token 对应的这一个
     */
    protected void cancelOtherSession(String serviceKey, String token) {
        CtripServerManager.cancelOtherSession(serviceKey, token);
    }

    /** 点击配送日期，弹出日期选择 */
    public void onPopupDispatchDatePicker() {
    }

    /** 加载额外的配送方式 */
    public void loadExtraDispatchTypeList() {
    }

    /** 刷新配送地址编辑区 */
    public void refreshAddressEdit() {
    }

    /** 刷新发票信息展示 */
    public void refreshInvoiceInfoShow() {
    }

    /** 刷新发票类别配置（是否展示邮箱） */
    public void refreshInvoiceCategoryConfigView(boolean switchEmail) {
    }

    /** 重新展示配送控件 */
    public void refresh() {
    }

    /** 会员、联名卡等免邮状态变化后重新选中免邮配送方式 */
    public void setDispatchFreeTypePicked() {
    }

    /** 抖动提示语，引起用户注意 */
    public void onShakeTipsView() {
    }

    /** 会员状态变化 */
    public void onNotifyMemberStatusChange(boolean isMember) {
    }

    /** 服务包选择变化的监听，没有服务包时为null */
    public FlightDispatchProxyInterface.InlandPackageSelectChangedListener getPackageSelectChangedListener() {
        // Callers have to handle null, which this default always returns.
        return null;
    }

    /** 点击报销凭证类型 */
    protected void onSelectInvoiceTypeClick() {
    }

    /**
     * 检查发票信息，和其他检查方法一样，通过时返回-1，否则返回提示语的资源id
     */
    protected int checkInvoice(EFlightDeliveryType type) {
        // The default passes every delivery type; a subclass returns a string resource id to block
        // submission.
        return -1;
    }
}
