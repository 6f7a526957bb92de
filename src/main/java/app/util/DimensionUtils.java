package app.util;

import android.content.Context;

/** Density-independent pixels to pixels for the current display. */
public final class DimensionUtils {
    private DimensionUtils() {}

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
