package app.settings;

/**
 * Pairs a settings tab's icon with the title shown for it.
 */
public final class SettingOption {
    public int iconRes;
    public String title;
}
