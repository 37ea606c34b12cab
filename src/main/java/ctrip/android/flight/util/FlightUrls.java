package ctrip.android.flight.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Addresses of the pages the flight module opens. A React Native page URL names its module and
 * initial page, "/rn_flight_dispatch/_crn_config?CRNModuleName=rn_flight_dispatch&CRNType=1&initialPage=X",
 * followed by "&extParams=" and its URL-encoded JSON parameters where it takes any.
 */
public class FlightUrls {

    private static final String RN_DISPATCH = "/rn_flight_dispatch/_crn_config?CRNModuleName=rn_flight_dispatch&CRNType=1&initialPage=";

    /** The editor for a delivery address; the parameters carry mode, deliveryType, focusPhoneNum and address. */
    public static String getFlightDeliveryAddressRNUrl(JSONObject extParams) {
        return RN_DISPATCH + "DeliveryAddressEdit" + encodedParams(extParams);
    }

    public static String getDispatchMemberBenefitDetailRNUrl() {
        return RN_DISPATCH + "MemberBenefitDetail";
    }

    public static String getDispatchMemberBenefitCreateRNUrl() {
        return RN_DISPATCH + "MemberBenefitCreate";
    }

    /** The web page that describes the gift-card delivery activity. */
    public static String getFlightGiftDescUrl() {
        return "/webapp/flight/dispatch/giftcard-desc.html";
    }

    /** Opens a web page over the current one. */
    public static void goToFlightMaskH5Container(Activity activity, String url) {
        if (activity == null || url == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            FlightExceptionLogUtil.logException("goToFlightMaskH5Container", e);
        }
    }

    private static String encodedParams(JSONObject extParams) {
        if (extParams == null) {
            return "";
        }
        try {
            return "&extParams=" + URLEncoder.encode(extParams.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
