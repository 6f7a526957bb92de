/*
 * Holds three arrays of style attribute ids, each meant to be passed whole when reading styled
 * attributes. After such a read, an attribute's value sits at the same index as its id in the
 * array.
 */
package app.ui;

/**
 * Attribute ids, each array in ascending order, as obtainStyledAttributes needs them; the
 * attributes are declared in res/values/attrs.xml, in this order.
 */
public abstract class ResourceIds {
    public static final int[] iconAttrs =
            new int[] {com.sylarel.nora.R.attr.pref_show_separator, com.sylarel.nora.R.attr.pref_tint_color};

    /**
     * Index order matters: zone_line_color is read at index 0 and zone_text_size at index 5, so
     * inserting or reordering an entry shifts every later index.
     */
    public static final int[] layoutAttrs =
            new int[] {
                com.sylarel.nora.R.attr.zone_line_color,
                com.sylarel.nora.R.attr.zone_line_width,
                com.sylarel.nora.R.attr.zone_selected_alpha,
                com.sylarel.nora.R.attr.zone_selected_color,
                com.sylarel.nora.R.attr.zone_text_color,
                com.sylarel.nora.R.attr.zone_text_size
            };

    /**
     * Eight entries, from zone_alpha at index 0 to zone_point_stroke_size at index 7; a new
     * attribute must keep the order the class comment requires.
     */
    public static final int[] themeAttrs =
            new int[] {
                com.sylarel.nora.R.attr.zone_alpha,
                com.sylarel.nora.R.attr.zone_color,
                com.sylarel.nora.R.attr.zone_point_fill_color,
                com.sylarel.nora.R.attr.zone_point_fill_inner_color,
                com.sylarel.nora.R.attr.zone_point_inner_radius,
                com.sylarel.nora.R.attr.zone_point_radius,
                com.sylarel.nora.R.attr.zone_point_stroke_color,
                com.sylarel.nora.R.attr.zone_point_stroke_size
            };
}
