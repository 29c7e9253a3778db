/*
 * Holds the page indexes and preference key names that Spark uses to pick its first page and to
 * store each sign-in result.
 */
package app;

public class PrefKeys {
    public static final int defaultPage = 0;
    public static final int[] loginPages = {0, 1};
    public static final String loginType = "loginType";
    public static final String loginCode = "loginCode";
    public static final String loginError = "loginError";
    public static final String loginState = "loginState";
    public static final String username = "username";
    public static final String password = "password";
}
