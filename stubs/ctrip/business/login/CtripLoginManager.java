// A plain stand-in for the maker's sign-in service, not rebuilt: a member is logged in when the system
// property flight.login.user names one; flight.login.grade gives the member's grade (for example
// "diamond", "" when unset).
package ctrip.business.login;

public class CtripLoginManager {

    public static boolean isMemberLogin() {
        return System.getProperty("flight.login.user", "").trim().length() > 0;
    }

    public static String getMemberGrade() {
        return isMemberLogin() ? System.getProperty("flight.login.grade", "") : "";
    }
}
