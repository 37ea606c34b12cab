/*
 * Describes one airport pickup counter. Its list shows and matches counters by name through
 * toString, and clone gives a copy for changing.
 */
package ctrip.android.flight.order.common.model;

import java.io.Serializable;

/**
 * 机场自取柜台
 */
public class DispatchAddressModel implements Serializable, Cloneable {
    /** 柜台名称（含位置） */
    public String addressName = "";
    /** 所在城市三字码 */
    public String cityCode = "";
    /** 营业时间，HHmm */
    public String workStartTime = "";
    public String workEndTime = "";
    /** 出票站点 */
    public int sendSite = 0;

    /**
     * 列表以柜台名称展示、按名称匹配选中项
     */
    @Override
    public String toString() {
        return addressName;
    }

    @Override
    public DispatchAddressModel clone() {
        try {
            // A field-by-field copy is enough: every field is a String or an int, so changing the
            // copy's fields never touches the original.
            return (DispatchAddressModel) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
