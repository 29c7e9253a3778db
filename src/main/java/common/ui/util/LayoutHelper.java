/*
 * Sets the same padding on both sides of each axis from values given in dp.
 */
package common.ui.util;

import android.view.View;

public class LayoutHelper {
    /** Pads a layout by the given horizontal and vertical amounts, in dp. */
    public static void adjust(View view, int horizontal, int vertical) {
        float density = view.getResources().getDisplayMetrics().density;
        // Scales by screen density and truncates: 3 dp at density 1.5 gives 4 px.
        int h = (int) (horizontal * density), v = (int) (vertical * density);
        view.setPadding(h, v, h, v);
    }
}
