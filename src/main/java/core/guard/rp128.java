/*
 * One static method that returns its argument unchanged.
 */
package core.guard;

/** Stands where the product decodes its hidden build values: it decodes nothing. */
public class rp128 {
    public static String decode(String text) {
        return text;
    }
}
