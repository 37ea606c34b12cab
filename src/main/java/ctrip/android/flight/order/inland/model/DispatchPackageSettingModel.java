/*
 * Groups per-delivery-type settings under one package type code; the list starts empty rather than
 * null.
 */
package ctrip.android.flight.order.inland.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务包对配送方式的设置
 */
public class DispatchPackageSettingModel implements Serializable {
    public int packageType = 0;
    public ArrayList<DispatchPackageSettingItemModel> dispatchPackageSettingItemList = new ArrayList<>();
}
