package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings written through SharedPrefs are read back after the stores are opened again (an app restart). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPrefsTest {
    @Test
    public void settingsAreKeptAcrossRestarts() {
        SharedPrefs.initialize(RuntimeEnvironment.getApplication());
        SharedPrefs.put(MetricKey.DEVICE_INFO, "name", "Hall");
        SharedPrefs.put(MetricKey.DEVICE_INFO, "md_sensitivity", 7);
        SharedPrefs.put(MetricKey.DEVICE_INFO, "md_enabled", false);
        SharedPrefs.put(MetricKey.DEVICE_INFO, "timestamp", 1700000000L);

        SharedPrefs.stores.clear();
        SharedPrefs.initialize(RuntimeEnvironment.getApplication());

        assertEquals("Hall", SharedPrefs.getString2(MetricKey.DEVICE_INFO, "name", ""));
        assertEquals(7, SharedPrefs.getInt2(MetricKey.DEVICE_INFO, "md_sensitivity"));
        assertEquals(false, SharedPrefs.getBoolean2(MetricKey.DEVICE_INFO, "md_enabled", true));
        assertEquals(1700000000L, SharedPrefs.stores.get(MetricKey.DEVICE_INFO).getLong("timestamp", 0));
        // Each section is its own file: the same key in another section is not set.
        assertTrue(SharedPrefs.getString2(MetricKey.USER_INFO, "name", "none").equals("none"));
    }
}
