/*
 * Small working replacement of the platform's environment switch. The environment comes from the system
 * property ctrip.env: PRD (the default) is production, any other value (FAT, UAT, ...) a test environment.
 */
package ctrip.android.basebusiness.env;

public class Env {

    public static boolean isTestEnv() {
        return !"PRD".equalsIgnoreCase(System.getProperty("ctrip.env", "PRD"));
    }
}
