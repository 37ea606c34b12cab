/*
 * Small working replacement of the platform's traveller-data checks.
 */
package ctrip.android.personinfo.passenger;

public class PersonUtil {
    /**
     * 1 for a mainland mobile number (11 digits starting with 1), 0 otherwise.
     */
    public static int isMobileNumber(String number) {
        return number != null && number.matches("1\\d{10}") ? 1 : 0;
    }
}
