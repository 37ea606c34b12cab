/*
 * Checks a delivery address before it is used and returns the string resource id of the first
 * failing check, or -1 when every required field passes. The checks run in a fixed order
 * (recipient, phone presence, phone format, area, street), so the user sees one message at a time.
 */
package ctrip.android.flight.order.common.util;

import ctrip.android.flight.dispatch.R;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;

/**
 * 配送地址的校验
 */
public class FlightAddressVarify {

    /**
     * 通过时返回-1，否则返回提示语的资源id。收件人、手机号、详细地址必填；
     * 市内配送（isCitySend）不要求省市区；isOverseasPhone 为 true 时手机号只需是 5 到 15 位数字，否则需是中国大陆手机号。
     */
    public static int isAddressDataValidate(CustomerAddressItemModel address, boolean isCitySend, boolean isOverseasPhone) {
        if (isEmpty(address.recipient)) {
            return R.string.flight_address_receiver_empty;
        }
        if (isEmpty(address.mobilephone)) {
            return R.string.flight_address_phone_empty;
        }
        // Spaces are dropped before the format check, so a number shown grouped as "138 1234 5678"
        // is tested as "13812345678".
        String phone = address.mobilephone.replace(" ", "");
        boolean phoneValid = isOverseasPhone ? phone.matches("\\d{5,15}") : FlightPhoneUtil.isMainlandMobileNumber(phone);
        if (!phoneValid) {
            return R.string.flight_address_phone_invalid;
        }
        if (!isCitySend && (isEmpty(address.provinceName) || isEmpty(address.cityName) || isEmpty(address.cantonName))) {
            return R.string.flight_address_area_empty;
        }
        if (isEmpty(address.address)) {
            return R.string.flight_address_street_empty;
        }
        return -1;
    }

    /**
     * Null, empty and whitespace-only strings such as "  " all count as empty.
     */
    private static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }
}
