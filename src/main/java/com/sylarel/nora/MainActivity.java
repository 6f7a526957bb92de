/*
 * Builds the main screen. It wires the scan and connect buttons to MainClickListener, hides the
 * scan button when Google Play services are not usable, and registers an activity-result launcher
 * and a back-press callback. When the launching intent carries a deviceLimitUuids extra, it parses
 * that extra as a JSON array and passes it to routeToDeviceLimit.
 */
package com.sylarel.nora;

import app.navigation.OnBackPressedHandler;
import callbacks.ActivityCallback;
import app.ui.BaseActivity;
import app.ui.MainClickListener;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

import org.json.JSONArray;

public final class MainActivity extends BaseActivity {
    public static final int STABLE;
    public ActivityResultLauncher<Intent> launcher;
    public final OnBackPressedHandler backPressCallback = new OnBackPressedHandler(9, this, false);

    static {
        STABLE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Any Throwable from setup, checked or not, is rethrown through sneakyThrow, so onCreate
        // needs no throws clause.
        try {
            super.onCreate(savedInstanceState);

            setContentView((int) R.layout.activity_main);

            setProgressOverlay(findViewById(2131362492));

            this.launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityCallback(this, 10));
            Button btnScan = findViewById(R.id.btn_scan);

            btnScan.setOnClickListener(new MainClickListener(this, 0));

            // Any status other than 0 (ConnectionResult.SUCCESS), such as missing, outdated or
            // disabled services, removes the scan button from the layout.
            if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) != 0) {
                btnScan.setVisibility(View.GONE);
            }

            ((Button) findViewById(R.id.btn_connect_with_device)).setOnClickListener(new MainClickListener(this, 1));

            if (getIntent().hasExtra("deviceLimitUuids")) {
                // A string that is not a valid JSON array throws JSONException, and the catch
                // below rethrows it, so onCreate fails before the back callback is added.
                routeToDeviceLimit(new JSONArray(getIntent().getStringExtra("deviceLimitUuids")));
            }

            getOnBackPressedDispatcher().addCallback(this.backPressCallback);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException unchanged.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original throwable is thrown as it is, and the declared
        // RuntimeException return value is never produced.
        throw (T) thrown;
    }

}
