// A small working replacement of the maker's platform class ctrip.business.util.MaskHelper: hides part of
// personal data shown in lists.
package ctrip.business.util;

public class MaskHelper {

    /** 13800138000 -> 138****8000; numbers shorter than 7 digits stay as they are. */
    public static String maskMobile(String mobile) {
        if (mobile == null || mobile.length() < 7) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /** The last third of the address (the street and house detail) is shown as '*'. */
    public static String maskAddress(String address) {
        if (address == null || address.length() < 3) {
            return address;
        }
        int keep = address.length() - address.length() / 3;
        StringBuilder masked = new StringBuilder(address.substring(0, keep));
        for (int i = keep; i < address.length(); i++) {
            masked.append('*');
        }
        return masked.toString();
    }
}
