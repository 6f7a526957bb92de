package app.settings;

/**
 * Pairs an option's index with the label shown for it.
 */
public final class SettingOption {
    public int index;
    public String label;
}
