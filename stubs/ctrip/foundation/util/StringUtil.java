// A small working replacement of the maker's platform class ctrip.foundation.util.StringUtil.
package ctrip.foundation.util;

public class StringUtil {

    public static boolean emptyOrNull(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(String str) {
        return emptyOrNull(str);
    }

    public static boolean isNotEmpty(String str) {
        return !emptyOrNull(str);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** Parses a whole number; -1 when the text is empty or no number. */
    public static int toInt(String str) {
        if (emptyOrNull(str)) {
            return -1;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Inserts symbol before the character at position, e.g. ("0930", ":", 2) gives "09:30". */
    public static String insertSymbolInStrPotion(String str, String symbol, int position) {
        if (str == null || position < 0 || position > str.length()) {
            return str;
        }
        return str.substring(0, position) + symbol + str.substring(position);
    }

    /** 1 when the text is made of digits only, else 0. */
    public static int isNumString(String str) {
        if (emptyOrNull(str)) {
            return 0;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return 0;
            }
        }
        return 1;
    }

    /** Removes spaces, tabs and line breaks. */
    public static String replaceBlank(String str) {
        return str == null ? "" : str.replaceAll("\\s", "");
    }
}
