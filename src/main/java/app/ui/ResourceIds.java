package app.ui;

import com.sylarel.nora.R;

/**
 * Attribute sets read with obtainStyledAttributes, each array in ascending id order. Attribute
 * ids can't be pinned, so they are named here.
 */
public abstract class ResourceIds {
    public static final int[] iconAttrs =
            new int[] {R.attr.pref_show_separator, R.attr.pref_tint_color};

    public static final int[] layoutAttrs =
            new int[] {
                R.attr.zone_line_color,
                R.attr.zone_line_width,
                R.attr.zone_selected_alpha,
                R.attr.zone_selected_color,
                R.attr.zone_text_color,
                R.attr.zone_text_size
            };

    public static final int[] themeAttrs =
            new int[] {
                R.attr.zone_alpha,
                R.attr.zone_color,
                R.attr.zone_point_fill_color,
                R.attr.zone_point_fill_inner_color,
                R.attr.zone_point_inner_radius,
                R.attr.zone_point_radius,
                R.attr.zone_point_stroke_color,
                R.attr.zone_point_stroke_size
            };
}
