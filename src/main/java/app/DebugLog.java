/*
 * Both methods return their argument unchanged, so callers get exactly the text they pass in.
 */
package app;

/** Stands where the product keeps its hidden strings: it decodes nothing and returns what it is given. */
public class DebugLog {
    public static String $(String text) {
        return text;
    }

    public static String decode(String text) {
        return text;
    }
}
