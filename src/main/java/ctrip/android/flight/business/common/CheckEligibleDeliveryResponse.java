package ctrip.android.flight.business.common;

import ctrip.android.flight.business.model.CheckEligibleDeliveryEDTypeInfoModel;

import java.util.ArrayList;

/**
 * result 0 (or 3) means the types in eligibleDeliveryTypeList serve the address; any other result comes
 * with the reason in resultMessage.
 */
public class CheckEligibleDeliveryResponse {
    public int result = 0;
    public String resultMessage = "";
    public ArrayList<CheckEligibleDeliveryEDTypeInfoModel> eligibleDeliveryTypeList = new ArrayList<>();
}
