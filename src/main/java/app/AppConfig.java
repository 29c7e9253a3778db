/*
 * Holds the app's switches and values as mutable statics that other classes read directly and some
 * overwrite while running, such as ChangePasswordListener setting lockPassword and the test
 * pointing updateUrl at its own server.
 */
package app;

public class AppConfig {
    public static Boolean autoStartDefault = false;
    public static int defaultPlayerIndex = 0;
    public static boolean serverSwitchEnabled = true;
    public static boolean vodConnTypeEnabled = false;
    public static boolean aboutUsEnabled = true;
    public static boolean guestLoginEnabled = true;
    public static boolean showServicePeriod = true;
    public static boolean logoutEnabled = true;
    public static String lockPassword = "";
    public static String usernameSuffix = "";
    // Where Updater reads the update info: this machine unless set otherwise
    public static String updateUrl = "http://localhost:8080/update.json";
    // The installed package name and label, read by LoginFragment.checkAppIntegrity
    public static String np;
    public static String ap;
}
