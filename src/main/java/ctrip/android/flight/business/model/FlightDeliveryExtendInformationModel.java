package ctrip.android.flight.business.model;

/**
 * Extra information sent with the eligibility check; type 2 carries the product id.
 */
public class FlightDeliveryExtendInformationModel {
    public int type = 0;
    public String content = "";
}
