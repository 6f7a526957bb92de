package app.theme;

import androidx.appcompat.app.AppCompatDelegate;
import app.core.MetricKey;
import app.core.SharedPrefs;

/** Applies the theme stored under APP_INFO "theme" ("dark" or "light") to the whole app. */
public final class ThemeManager {
    private ThemeManager() {
    }

    public static void applyTheme() {
        boolean dark = "dark".equals(SharedPrefs.getString2(MetricKey.APP_INFO, "theme", "light"));
        AppCompatDelegate.setDefaultNightMode(dark ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
