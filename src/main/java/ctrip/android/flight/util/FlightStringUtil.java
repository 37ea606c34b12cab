package ctrip.android.flight.util;

public class FlightStringUtil {

    /** Length in bytes as a GBK text counts it: a character beyond ASCII counts 2. "个人" gives 4. */
    public static int getStringBytesLength(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            length += str.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    /** An invoice title holds more than digits: "12345" is refused, "123公司" passes. */
    public static boolean isValidInvoiceTitle(String title) {
        return title != null && !title.trim().isEmpty() && !title.trim().matches("\\d+");
    }
}
