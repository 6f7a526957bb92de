package app.settings;

/**
 * Pairs an option's icon with the title shown for it.
 */
public final class SettingOption {
    public int iconRes;
    public String title;
}
