package ctrip.android.flight.business.model;

/**
 * One delivery type to check, by its EFlightDeliveryType value.
 */
public class CheckEligibleDeliveryTypeInfoModel {
    public int deliveryType = 0;
}
