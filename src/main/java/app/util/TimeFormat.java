package app.util;

import android.content.Context;
import android.text.format.DateUtils;

/** A moment as the user reads it: its date and time in the device's locale. */
public final class TimeFormat {
    private TimeFormat() {}

    public static String formatTime(Context context, long millis) {
        return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }
}
