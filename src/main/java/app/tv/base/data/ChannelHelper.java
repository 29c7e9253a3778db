/*
 * Keeps one static list shared across the app; clear() empties it in place, so anything holding
 * the list sees the change.
 */
package app.tv.base.data;

import java.util.ArrayList;
import java.util.List;

/** The channels that the larger program loads and keeps in memory. */
public class ChannelHelper {
    public static final List<Object> channels = new ArrayList<>();

    public static void clear() {
        channels.clear();
    }
}
