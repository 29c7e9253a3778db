/*
 * A static Handler on the main looper, so anything posted to it runs on the UI thread.
 */
package app.settings;

import android.os.Handler;
import android.os.Looper;

/** The VOD page belongs to the larger program; the settings page only sends its handler messages. */
public class VodFragment {
    public static final Handler handler = new Handler(Looper.getMainLooper());
}
