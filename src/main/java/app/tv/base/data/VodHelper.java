/*
 * Keeps one static list of vods for the whole app, emptied in place by clear().
 */
package app.tv.base.data;

import java.util.ArrayList;
import java.util.List;

/** The vods that the larger program loads and keeps in memory. */
public class VodHelper {
    public static final List<Object> vods = new ArrayList<>();

    public static void clear() {
        vods.clear();
    }
}
