package ctrip.android.flight.viewmodel;

import java.io.Serializable;

/**
 * Merged delivery: the order this one's tickets travel with (mainId), its remark and the address that
 * order is sent to.
 */
public class FlightModifyDispatchMergeViewModel implements Serializable {
    public String mainId = "";
    public String remark = "";
    public SendAddressModel sendAddressModel = new SendAddressModel();

    public static class SendAddressModel implements Serializable {
        public String receiver = "";
        public String mobilephone = "";
        public String provinceName = "";
        public String cityName = "";
        public String zoneName = "";
        public String address = "";
    }
}
