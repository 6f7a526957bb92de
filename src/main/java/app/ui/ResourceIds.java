package app.ui;

/**
 * Raw attribute ids, each array in ascending order. They are fixed numbers, so they must stay in
 * step with the app's generated resources.
 */
public abstract class ResourceIds {
    public static final int[] iconAttrs =
            new int[] {2130969022, 2130969208};

    public static final int[] layoutAttrs =
            new int[] {
                2130969582,
                2130969583,
                2130969584,
                2130969585,
                2130969586,
                2130969587
            };

    public static final int[] themeAttrs =
            new int[] {
                2130969548,
                2130969549,
                2130969577,
                2130969578,
                2130969579,
                2130969580,
                2130970056,
                2130970057
            };
}
