package ctrip.android.flight.util;

import ctrip.android.flight.component.boot.IncrementDBUtil;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.login.CtripLoginManager;

/**
 * Flight helpers shared by the booking and order pages.
 */
public class FlightUtil {

    /** Tag of the plain error dialog; its button only closes it. */
    public static final String DISPATCH_DIALOG_ERROR = "dispatch_dialog_error";
    /** Tag of the dialog that reports an invalid invoice tax number (back / continue). */
    public static final String DISPATCH_INVOICE_TAX_NUMBER_INVALID = "dispatch_invoice_tax_number_invalid";

    private static final String KEY_PERSONAL_TAX_NO_EDIT = "PersonalTaxNOEditSwitch";
    private static final String KEY_COMPANY_TAX_NO_EDIT = "CompanyTaxNOEditSwitch";
    private static final String KEY_GOVERNMENT_TAX_NO_EDIT = "GovernmentTaxNOEditSwitch";

    public static String getString(int resId) {
        return CtripBaseApplication.getInstance().getResources().getString(resId);
    }

    /**
     * A mainland mobile number of 11 digits is shown in groups, "13812345678" as "138 1234 5678".
     * Anything else is returned as it is, null as "".
     */
    public static String getFormattedPhoneNumber(String phone) {
        if (phone == null) {
            return "";
        }
        String number = phone.trim();
        if (number.length() == 11 && number.matches("\\d+")) {
            return number.substring(0, 3) + " " + number.substring(3, 7) + " " + number.substring(7);
        }
        return number;
    }

    /**
     * Length of the text from start to the end of the first number after it, so that a marker and
     * its amount ("送20") can be styled together. Without a number the rest of the text counts.
     */
    public static int getNumIndex(int start, String str) {
        if (str == null || start < 0 || start >= str.length()) {
            return 0;
        }
        int index = start;
        while (index < str.length() && !Character.isDigit(str.charAt(index))) {
            index++;
        }
        while (index < str.length() && (Character.isDigit(str.charAt(index)) || str.charAt(index) == '.')) {
            index++;
        }
        return index - start;
    }

    /** True only for a logged-in member whose grade is diamond. */
    public static boolean isDiamondMember() {
        return CtripLoginManager.isMemberLogin() && "diamond".equalsIgnoreCase(CtripLoginManager.getMemberGrade());
    }

    /** Switches of the static data table: "1" shows the tax number field for the title type. */
    public static boolean isShowPersonalTaxNOEdit() {
        return "1".equals(IncrementDBUtil.getTableFlightStaticDataByKey(KEY_PERSONAL_TAX_NO_EDIT));
    }

    public static boolean isShowCompanyTaxNOEdit() {
        return "1".equals(IncrementDBUtil.getTableFlightStaticDataByKey(KEY_COMPANY_TAX_NO_EDIT));
    }

    public static boolean isShowGovernmentTaxNOEdit() {
        return "1".equals(IncrementDBUtil.getTableFlightStaticDataByKey(KEY_GOVERNMENT_TAX_NO_EDIT));
    }
}
