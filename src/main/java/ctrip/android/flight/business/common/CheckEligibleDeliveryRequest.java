package ctrip.android.flight.business.common;

import ctrip.android.flight.business.model.CheckEligibleDeliveryTypeInfoModel;
import ctrip.android.flight.business.model.FlightDeliveryExtendInformationModel;

import java.util.ArrayList;

/**
 * Asks whether the address's region is served by each listed delivery type, for a flight taking off at
 * takeOffTime. sourceType 1 is the booking page, 2 any other page.
 */
public class CheckEligibleDeliveryRequest {
    public int provinceId = 0;
    public int cityId = 0;
    public int districtId = 0;
    public String provinceName = "";
    public String cityName = "";
    public String districtName = "";
    public String reciver = "";
    public String reciverMobile = "";
    public String takeOffTime = "";
    public int sourceType = 1;
    public ArrayList<FlightDeliveryExtendInformationModel> extendInfoList;
    public ArrayList<CheckEligibleDeliveryTypeInfoModel> deliveryTypeList = new ArrayList<>();
}
