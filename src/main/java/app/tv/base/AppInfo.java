/*
 * Static version fields that SpkApplication sets at start and Updater compares against.
 */
package app.tv.base;

/** The installed package's version, filled in when the application starts. */
public class AppInfo {
    public static int versionCode;
    public static String versionName;
}
