/*
 * One entry in the delivery-type picker, identified by its delivery type, activity and free type.
 * The constructors keep the field defaults for any null argument, so these three fields are
 * non-null after construction. toString joins them into the key the picker compares to find the
 * selected entry.
 */
package ctrip.android.flight.order.common.model;

import java.io.Serializable;

import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDispatchActivityType;

/**
 * 配送方式选择浮层中的一项
 */
public class FlightDispatchPickerViewModel implements Serializable {
    public EFlightDeliveryType dispatchType = EFlightDeliveryType.eNotNeedExpenseAccount;
    public EFlightDispatchActivityType activityType = EFlightDispatchActivityType.NULL;
    public FlightDispatchFreeTypeEnum freeTypeEnum = FlightDispatchFreeTypeEnum.Null;
    /** 配送方式名称（含费用） */
    public String title = "";
    /** 标签，展示在 [ ] 中 */
    public String titleLabel = "";
    /** 标签后的说明 */
    public String titleLabel2 = "";
    /** 第二行说明，[ ] 中的内容高亮 */
    public String subTitle = "";
    /** 已选的机场自取柜台名称 */
    public String airgetAddress = "";

    public FlightDispatchPickerViewModel() {
    }

    public FlightDispatchPickerViewModel(EFlightDeliveryType dispatchType, EFlightDispatchActivityType activityType) {
        // The two-argument form means the entry has no fee waiver.
        this(dispatchType, activityType, FlightDispatchFreeTypeEnum.Null);
    }

    public FlightDispatchPickerViewModel(EFlightDeliveryType dispatchType, EFlightDispatchActivityType activityType,
                                         FlightDispatchFreeTypeEnum freeTypeEnum) {
        // Null arguments leave the defaults eNotNeedExpenseAccount, NULL and Null in place instead
        // of storing null.
        if (dispatchType != null) {
            this.dispatchType = dispatchType;
        }
        if (activityType != null) {
            this.activityType = activityType;
        }
        if (freeTypeEnum != null) {
            this.freeTypeEnum = freeTypeEnum;
        }
    }

    /**
     * 配送方式、活动和免邮类型共同确定一项，浮层用它匹配已选项
     */
    @Override
    public String toString() {
        // Uses the enum constant names; for example eExpress, GRADE_ACTIVITY and Null give
        // "eExpress_GRADE_ACTIVITY_Null", so renaming a constant changes the key.
        return dispatchType + "_" + activityType + "_" + freeTypeEnum;
    }
}
