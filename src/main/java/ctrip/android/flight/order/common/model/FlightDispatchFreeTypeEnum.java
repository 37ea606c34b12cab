/*
 * Source of a delivery-fee waiver, held in DispatchModel.selectFreeTypeEnum and
 * FlightDispatchPickerViewModel.freeTypeEnum, both of which default to Null.
 */
package ctrip.android.flight.order.common.model;

/**
 * 免配送费的来源：政策包邮、会员权益、联名卡、旅行券服务包；Null 表示不免邮
 */
public enum FlightDispatchFreeTypeEnum {
    Null, PolicyEMSFree, MemberRightsEMSFree, MemberRightsSFFree, CoBrandedCardEMSFree, CoBrandedCardSFFree, TravelCouponPkgEMSFree
}
