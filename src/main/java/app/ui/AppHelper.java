/*
 * Static helpers shared by the UI: label word lists grouped as person, animal and vehicle, access
 * to the App singleton, and a launcher for the landing screen that can carry one boolean flag.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sylarel.nora.App;
import com.sylarel.nora.LandingActivity;

import kotlin.jvm.internal.Intrinsics;

public abstract class AppHelper {

    public static final String[] personLabels =
            new String[] {"person", "people", "child", "man", "women"};
    public static final String[] animalLabels = new String[] {"cat", "dog", "animal"};
    public static final String[] vehicleLabels = new String[] {"car", "vehicle", "bus", "truck"};

    public static App getInstance() {
        App app = App.instance;
        if (app != null) {
            return app;
        }
        // Intrinsics.throwUninitializedPropertyAccessException always throws, so the throw null
        // below is never reached; callers get that exception when App.instance is still unset.
        Intrinsics.throwUninitializedPropertyAccessException("instance");
        throw null;
    }

    public static void openLanding(Context context, String str) {
        Intent intent = new Intent(context, LandingActivity.class);
        // A null or empty str adds no extra; otherwise str itself becomes the extra's key, with
        // the value true.
        if (!TextUtils.isEmpty(str)) {
            intent.putExtra(str, true);
        }
        intent.setFlags(335544320);
        context.startActivity(intent);
    }
}
