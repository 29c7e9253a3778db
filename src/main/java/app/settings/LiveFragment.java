/*
 * A static Handler on the main looper, so a message posted to it from any thread runs on the UI
 * thread.
 */
package app.settings;

import android.os.Handler;
import android.os.Looper;

/** The live TV page belongs to the larger program; the settings page only sends its handler messages. */
public class LiveFragment {
    public static final Handler handler = new Handler(Looper.getMainLooper());
}
