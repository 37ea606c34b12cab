/*
 * A serializable pair of a delivery type code and its setting flag, both defaulting to zero.
 */
package ctrip.android.flight.order.inland.model;

import java.io.Serializable;

/**
 * 服务包对一种配送方式的设置：dispatchType 为配送方式代码（EFlightDeliveryType.getValue），setting 为 1 时选了该服务包就不可用
 */
public class DispatchPackageSettingItemModel implements Serializable {
    public int dispatchType = 0;
    public int setting = 0;
}
