package ctrip.android.flight.business.model;

/**
 * A delivery type that serves the address, with the expected delivery time and its remark.
 */
public class CheckEligibleDeliveryEDTypeInfoModel {
    public int deliveryType = 0;
    public String expressTime = "";
    public String expressRemark = "";
}
