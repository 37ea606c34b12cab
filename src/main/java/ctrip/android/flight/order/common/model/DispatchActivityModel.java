/*
 * Holds one delivery activity: its type (NULL until set), the text shown after the delivery
 * method, and a value. toString joins type and description with a space.
 */
package ctrip.android.flight.order.common.model;

import java.io.Serializable;

import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDispatchActivityType;

/**
 * 配送优惠活动（积分兑换、钻石会员免费、礼品卡赠送等）
 */
public class DispatchActivityModel implements Serializable {
    public EFlightDispatchActivityType activityType = EFlightDispatchActivityType.NULL;
    /** 活动描述，展示在配送方式后 */
    public String activityDescription = "";
    /** 活动数值，如积分兑换所需积分 */
    public int activityValue = 0;

    @Override
    public String toString() {
        return activityType + " " + activityDescription;
    }
}
