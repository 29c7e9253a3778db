/*
 * Keeps one static list of groups for the whole app; clear() empties that same list rather than
 * replacing it.
 */
package app.tv.base.data;

import java.util.ArrayList;
import java.util.List;

/** The groups that the larger program loads and keeps in memory. */
public class GroupHelper {
    public static final List<Object> groups = new ArrayList<>();

    public static void clear() {
        groups.clear();
    }
}
