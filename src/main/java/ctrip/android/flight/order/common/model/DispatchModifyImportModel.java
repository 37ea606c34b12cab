/*
 * Carries what order details pass in when the delivery is being changed: whether merge mailing and
 * city delivery are offered, the merge view model, the available activities and the display names.
 * getDispatchNameWithType falls back to default Chinese names when a passed name is empty.
 * getDispatchActivityModel never returns null: it falls back to the first list entry or a blank
 * activity.
 */
package ctrip.android.flight.order.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDispatchActivityType;
import ctrip.android.flight.viewmodel.FlightModifyDispatchMergeViewModel;

/**
 * 订单详情修改配送时带入的内容：可选的配送活动、合并邮寄、配送方式名称
 */
public class DispatchModifyImportModel implements Serializable {
    /**
     * Merge mailing offered; on its own this also makes the delivery type editable in
     * isDispatchTypeEnable.
     */
    public boolean isSupportedForMRG = false;
    /** 市内配送 */
    public boolean isSuportedForPJS = false;
    public FlightModifyDispatchMergeViewModel mergeViewModel = new FlightModifyDispatchMergeViewModel();
    public ArrayList<DispatchActivityModel> dispatchActivityList = new ArrayList<>();
    /** 活动说明，展示在每个活动后 */
    public String actvityRemark = "";
    public String expressName = "";
    public String deliveryName = "";
    public String mergeName = "";

    public String getDispatchNameWithType(EFlightDeliveryType type) {
        if (type == EFlightDeliveryType.eMerge) {
            // An empty custom name falls back to the default label; the name fields are expected
            // to be non-null, since length() is called on them.
            return mergeName.length() > 0 ? mergeName : "合并寄送";
        } else if (type == EFlightDeliveryType.eDelivery) {
            return deliveryName.length() > 0 ? deliveryName : "市内配送";
        } else if (type == EFlightDeliveryType.eExpress) {
            return expressName.length() > 0 ? expressName : "快递";
        }
        // eSFExpress, eAirportGet, eNotNeedExpenseAccount and null all get an empty name.
        return "";
    }

    /** 该类型的活动，没有时为第一个活动，没有活动时为空活动 */
    public DispatchActivityModel getDispatchActivityModel(EFlightDispatchActivityType type) {
        // The first entry whose activityType matches wins, and null entries are skipped.
        for (DispatchActivityModel model : dispatchActivityList) {
            if (model != null && model.activityType == type) {
                return model;
            }
        }
        // With no match, the first entry stands in; for example, asking for DIAMOND_ACTIVITY in a
        // list holding only a GRADE_ACTIVITY entry returns that entry.
        if (!dispatchActivityList.isEmpty() && dispatchActivityList.get(0) != null) {
            return dispatchActivityList.get(0);
        }
        return new DispatchActivityModel();
    }

    /** 有合并邮寄或多个活动可选时，配送方式才可修改 */
    public boolean isDispatchTypeEnable() {
        // One activity and no merge option leave nothing to switch to; for example, a single
        // activity with isSupportedForMRG false gives false.
        return isSupportedForMRG || dispatchActivityList.size() > 1;
    }
}
