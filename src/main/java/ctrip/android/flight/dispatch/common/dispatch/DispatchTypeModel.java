/*
 * Pairs a delivery type value with the name shown for it. toString returns that name, so list
 * widgets that print items by toString show the name directly.
 */
package ctrip.android.flight.dispatch.common.dispatch;

import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.foundation.util.LogUtil;

/**
 * @Desc 配送类型模型
 */

public class DispatchTypeModel implements Cloneable {
    private EFlightDeliveryType dispatchType;
    private String dispatchTypeName = "";

    public EFlightDeliveryType getDispatchType() {
        return dispatchType;
    }

    public void setDispatchType(EFlightDeliveryType dispatchType) {
        this.dispatchType = dispatchType;
    }

    public String getDispatchTypeName() {
        return dispatchTypeName;
    }

    public void setDispatchTypeName(String dispatchTypeName) {
        this.dispatchTypeName = dispatchTypeName;
    }

    @Override
    public String toString() {
        return dispatchTypeName;
    }

    @Override
    public DispatchTypeModel clone() {
        DispatchTypeModel copy = null;
        try {
            copy = (DispatchTypeModel) super.clone();
        } catch (Exception e) {
            LogUtil.d("Exception", e);
        }
        return copy;
    }

}
