/*
 * Shows the devices passed in the launch intent as a JSON array string under the extra
 * "deviceList", one row per element through DeviceListAdapter in a vertical RecyclerView. Without
 * that extra, the screen closes right after setting its layout. Any failure during setup is
 * rethrown unchecked through rethrow, including a checked JSONException from malformed JSON.
 */
package com.sylarel.nora.signin;

import app.navigation.OnBackPressedHandler;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ClickHandler;

import app.nora.ui.DeviceListAdapter;

import org.json.JSONArray;

import app.ui.BaseActivity;

public final class DeviceLimitActivity extends BaseActivity {

    public final OnBackPressedHandler backPressCallback = new OnBackPressedHandler(3, this, false);

    public RecyclerView deviceListRecyclerView;

    @Override
    public final boolean isRedirectEnabled() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(2131558432);
            // Checked before any parsing: with no extra, finish() is called and nothing else is
            // set up.
            if (!getIntent().hasExtra("deviceList")) {
                finish();
                return;
            }
            BaseActivity.applyBackground(this);
            String jsonArray = getIntent().getStringExtra("deviceList");
            View viewById = findViewById(2131362073);
            Intrinsics.checkNotNullExpressionValue(viewById, "findViewById(...)");
            this.deviceListRecyclerView = (RecyclerView) viewById;
            // Gives the list input focus once the screen appears.
            viewById.requestFocus();
            // new JSONArray throws JSONException when the string is not a JSON array, for example
            // "{}", and that exception leaves through the catch below.
            DeviceListAdapter deviceListAdapter = new DeviceListAdapter(this, new JSONArray(jsonArray));
            RecyclerView recyclerView = this.deviceListRecyclerView;
            if (recyclerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("deviceListRecyclerView");
                throw null;
            }
            recyclerView.setAdapter(deviceListAdapter);
            RecyclerView recyclerView2 = this.deviceListRecyclerView;
            if (recyclerView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("deviceListRecyclerView");
                throw null;
            }
            // A default LinearLayoutManager lays the rows out in a single vertical column.
            recyclerView2.setLayoutManager(new LinearLayoutManager(this));
            ImageView imageView = findViewById(2131361974);
            // The image view is optional; when the layout has none, no click listener is attached.
            if (imageView != null) {
                imageView.setOnClickListener(new ClickHandler(this, 16));
            }
            // The back callback is added only on the success path, so an early finish() leaves it
            // unregistered.
            getOnBackPressedDispatcher().addCallback(this.backPressCallback);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so no cast happens at runtime and the original throwable
        // propagates unchanged; the RuntimeException return type lets callers write throw
        // rethrow(th).
        throw (T) thrown;
    }
}
