/*
 * Checks the activity's main pager. The adapter holds the account page at PrefKeys.defaultPage and
 * settings at index 1, and the pager starts on the default page. Checking the settings menu item,
 * or the menu button, switches between the two.
 */
package org.bitspark.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rp.basep2demo723.R;

// Spark is created but never laid out: laying it out makes the login form, whose integrity check exits.
@RunWith(RobolectricTestRunner.class)
public class SparkTest {
    @Test
    public void startsWithAccountAndSettingsPagesThatTheMenuSwitches() {
        Spark spark = Robolectric.buildActivity(Spark.class).create().start().resume().get();
        assertSame(spark.accountPage, spark.pagerAdapter.getItem(PrefKeys.defaultPage));
        assertSame(spark.settingsPage, spark.pagerAdapter.getItem(1));
        assertEquals(PrefKeys.defaultPage, spark.mainPager.getCurrentItem());
        spark.menuView.check(R.id.menu_settings);
        assertEquals(1, spark.mainPager.getCurrentItem());
        // Checking the menu button returns the pager to the default page.
        spark.menuButton.setChecked(true);
        assertEquals(PrefKeys.defaultPage, spark.mainPager.getCurrentItem());
    }
}
