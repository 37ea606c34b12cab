// A plain stand-in for the maker's channel settings: the service hotline is the one the system property
// flight.service.tel gives ("" when unset).
package ctrip.business.call;

public class ChannelManageUtil {

    public static String getTelNumberStr() {
        return System.getProperty("flight.service.tel", "");
    }
}
