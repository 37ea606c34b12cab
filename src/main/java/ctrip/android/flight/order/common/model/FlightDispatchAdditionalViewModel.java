/*
 * Additional delivery info from the booking page: which free-delivery sources apply, their
 * descriptions, member-rights count and tips, and coupon text. Each isDispatchFree check tests
 * whether one FlightDispatchFreeTypeEnum constant is in freeTypeList, so filling that list is what
 * turns a free option on. PolicyEMSFree and Null have no check here.
 */
package ctrip.android.flight.order.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下单页带入的配送附加信息：可享的免配送费类型及说明、会员权益剩余次数和提示语、优惠券说明
 */
public class FlightDispatchAdditionalViewModel implements Serializable {
    /** 本单可享的免配送费类型 */
    public ArrayList<FlightDispatchFreeTypeEnum> freeTypeList = new ArrayList<>();
    /** 各免配送费类型在配送方式浮层中的说明，[ ] 中的内容高亮 */
    public HashMap<FlightDispatchFreeTypeEnum, String> freeTypeDescMap = new HashMap<>();
    /** 会员免费配送的剩余次数，小于0表示不展示 */
    public int memberRightsRestCount = -1;
    /** 会员权益提示语，如“开通会员，本单免配送费” */
    public String memberRightsTips = "";
    /**
     * Created with the model, so the coupon texts default to empty strings.
     */
    public CouponDesModel couponDesModel = new CouponDesModel();

    /**
     * contains compares enum constants by equals, and duplicates in the list do not change the
     * result.
     */
    public boolean isDispatchFreeEMS4CouponPkg() {
        return freeTypeList.contains(FlightDispatchFreeTypeEnum.TravelCouponPkgEMSFree);
    }

    public boolean isDispatchFreeEMS4CoBrandedCard() {
        return freeTypeList.contains(FlightDispatchFreeTypeEnum.CoBrandedCardEMSFree);
    }

    public boolean isDispatchFreeSF4CoBrandedCard() {
        return freeTypeList.contains(FlightDispatchFreeTypeEnum.CoBrandedCardSFFree);
    }

    public boolean isDispatchFreeEMS4MemberRights() {
        return freeTypeList.contains(FlightDispatchFreeTypeEnum.MemberRightsEMSFree);
    }

    public boolean isDispatchFreeSF4MemberRights() {
        return freeTypeList.contains(FlightDispatchFreeTypeEnum.MemberRightsSFFree);
    }

    /**
     * 优惠券说明：配送栏标签、弹窗标题和内容（内容中的 \n 换行）
     */
    public static class CouponDesModel implements Serializable {
        public String couponTitle = "";
        public String couponDesTitle = "";
        public String couponDesContent = "";
    }
}
