/*
 * Validates an email address on the international booking page by its shape alone, with one
 * regular expression.
 */
package ctrip.android.flight.order.intl.util;

/**
 * 国际下单页的校验
 */
public class FlightIntlOrderPageUtil {

    /** name@domain.tld 形式的邮箱 */
    public static boolean isValidEmailAddress(String email) {
        // Surrounding spaces are trimmed first; null gives false, and the part after the last dot
        // must be two or more letters.
        return email != null && email.trim().matches("[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}");
    }
}
