/*
 * Activity kinds matched in DispatchModifyImportModel.getDispatchActivityModel and carried by
 * FlightDispatchPickerViewModel, where NULL is the default.
 */
package ctrip.android.flight.order.common.subbundle.dispatch.interfaces;

/**
 * 快递配送的优惠活动：无活动（付费）、积分兑换、钻石会员免费、老板（商旅）免费、礼品卡赠送；NULL 表示未定
 */
public enum EFlightDispatchActivityType {
    NULL, NONE_ACTIVITY, GRADE_ACTIVITY, DIAMOND_ACTIVITY, BOSS_ACTIVITY, GIFTCARD_ACTIVITY
}
