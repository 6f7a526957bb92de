/*
 * Shows an offline screen whose back and retry controls use the two variants of one click
 * listener, and registers a progress overlay. While the activity is resumed it marks the app as
 * showing the offline screen and posts a delayed action that runs one second later. Pausing clears
 * that mark and removes the action if it has not yet run.
 */
package com.sylarel.nora.camera;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import com.sylarel.nora.App;
import com.sylarel.nora.R;

import app.common.DelayedAction;

import app.ui.BaseActivity;

import app.camera.media.OfflineClickListener;

public final class CameraOfflineActivity extends BaseActivity {
    public static final int STABILITY = 0;

    public final int delayMillis = 1000;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public DelayedAction pendingAction;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131558431);
        ImageView backButton = (ImageView) findViewById(R.id.btn_go_back);
        backButton.setOnClickListener(new OfflineClickListener(this, 0));
        Button retryButton = (Button) findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new OfflineClickListener(this, 1));
        this.setProgressOverlay(findViewById(R.id.auth_progess_bar));
    }


    @Override
    public final void onPause() {
        super.onPause();
        App.instance.setOfflineScreenShown(false);
        Handler mainHandler = this.handler;
        // onPause relies on onResume having run first, since checkNotNull throws if pendingAction
        // is still null.
        Intrinsics.checkNotNull(this.pendingAction);
        mainHandler.removeCallbacks(pendingAction);
    }


    @Override
    public final void onResume() {
        super.onResume();
        App.instance.setOfflineScreenShown(true);
        // A new action is created on each resume, so removeCallbacks in onPause cancels the one
        // posted here and not an earlier one.
        this.pendingAction = new DelayedAction(this, 20);
        this.handler.postDelayed(this.pendingAction, ((long) this.delayMillis));
    }

}
