/*
 * Checks that resources resolve under Robolectric. An app string is looked up by its id, and a
 * layout from the Material Components library is inflated through a context themed with a Material
 * theme.
 */
package com.sylarel.nora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The resources that aapt linked (the app's and the libraries') are the ones Robolectric loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesLinkTest {
    @Test
    public void appAndLibraryResourcesResolve() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Nora", context.getString(R.string.app_name));
        // The library layout is inflated under the library's DayNight theme, so the theme
        // attributes its views ask for can be resolved.
        Context themed = new ContextThemeWrapper(context, com.google.android.material.R.style.Theme_MaterialComponents_DayNight);
        View chip = LayoutInflater.from(themed).inflate(com.google.android.material.R.layout.mtrl_calendar_day, null);
        assertNotNull(chip);
    }
}
