/*
 * Handler called with a CorruptionException from the settings DataStore, shared through the
 * instance singleton. It builds a message naming the current process and passes it with the
 * exception to r_2.t. It then returns a new i0.b_2 built with true.
 */
package app.session;

import android.app.Application;
import android.os.Build;

import androidx.datastore.core.CorruptionException;

import io.sentry.android.core.r_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SettingsCorruptionHandler extends Lambda implements Function1 {
    public static final SettingsCorruptionHandler instance = new SettingsCorruptionHandler(1);

    public SettingsCorruptionHandler(final int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(final Object o) {
        final CorruptionException ex = (CorruptionException)o;
        Intrinsics.checkNotNullParameter(ex, "ex");
        final StringBuilder sb = new StringBuilder("CorruptionException in settings DataStore in ");
        // Name of the current process, empty if it cannot be determined
        String s;
        // Process.myProcessName exists from API 33; below that, Application.getProcessName is
        // tried from API 28.
        if (Build.VERSION.SDK_INT >= 33) {
            final String myProcessName = android.os.Process.myProcessName();
            s = myProcessName;
            Intrinsics.checkNotNullExpressionValue(myProcessName, "myProcessName()");
        }
        else if (Build.VERSION.SDK_INT < 28 || (s = Application.getProcessName()) == null) {
            s = i4.c_2.g();
            if (s == null) {
                s = "";
            }
        }
        r_2.t("SessionsSettings", sb.append(s).append('.').toString(), ex);
        return new i0.b_2(true);
    }
}
