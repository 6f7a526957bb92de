/*
 * Writes each message to Android's log at the priority its level picks, then adds it to Sentry as
 * a breadcrumb whose category is the tag and whose level matches. A CRITICAL message is also
 * captured as a Sentry error event, with its tag put in front of the text.
 */
package logging;

import android.util.Log;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;

/** The app's one logger: Android's log, and Sentry breadcrumbs (CRITICAL lines are captured as Sentry events). */
public final class Logger2 {
    private Logger2() {
    }

    public static void log(String tag, String message, LogLevel level) {
        // String.valueOf turns a null message into the text "null", so the Android log call and
        // the breadcrumb both get a string.
        String text = String.valueOf(message);
        switch (level) {
            case CRITICAL:
                Log.e(tag, text);
                break;
            case WARNING:
                Log.w(tag, text);
                break;
            default:
                Log.i(tag, text);
                break;
        }
        Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setCategory(tag);
        breadcrumb.setMessage(text);
        breadcrumb.setLevel(level == LogLevel.CRITICAL ? SentryLevel.ERROR
                : level == LogLevel.WARNING ? SentryLevel.WARNING : SentryLevel.INFO);
        Sentry.addBreadcrumb(breadcrumb);
        if (level == LogLevel.CRITICAL) {
            Sentry.captureMessage(tag + ": " + text, SentryLevel.ERROR);
        }
    }
}
