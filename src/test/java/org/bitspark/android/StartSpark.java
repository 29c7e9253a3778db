/*
 * Uses setup(), which adds visible() to the create-start-resume chain the other tests use, so the
 * activity is laid out.
 */
package org.bitspark.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as a device would (README); surefire's default includes skip it. */
@RunWith(RobolectricTestRunner.class)
public class StartSpark {
    @Test
    public void start() {
        Robolectric.buildActivity(Spark.class).setup();
    }
}
