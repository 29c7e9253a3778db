/*
 * Two static accessors for the package name and label the build expects, each returning a fixed
 * value.
 */
package core.guard;

/** The package name and label that the build expects. The product hides them; they stay hidden here. */
public class BuildInfo {
    public static String rppack() {
        return "";
    }

    public static String rpname() {
        return "";
    }
}
