/*
 * Shows the offline-mode feature screen: it inflates its layout, registers the progress overlay,
 * applies the background, then hands clicks on the back button, the setup button and the hero area
 * to shared listener classes.
 */
package com.sylarel.nora.features;

import app.nora.listeners.FeatureClickListener;
import app.nora.listeners.ViewClickListener;
import app.ui.BaseActivity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylarel.nora.R;

public final class OfflineModeFeatureActivity extends BaseActivity {
    public boolean offlineEnabled;

    public static final int DEFAULT_STATE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_mode_feature);
        setProgressOverlay(findViewById(R.id.progress_overlay));

        applyBackground(this);

        ImageView btnBack = findViewById(R.id.btnBack);
        Button btnSetup = findViewById(R.id.btnSetup);
        RelativeLayout heroWrapper = findViewById(R.id.heroWrapper);
        ImageView heroImage = findViewById(R.id.heroImage);

        // Back and setup use the same listener class and differ only by the integer passed second,
        // 0 or 1. The hero listener also gets the image view so it can act on it.
        btnBack.setOnClickListener(new FeatureClickListener(this, 0));
        btnSetup.setOnClickListener(new FeatureClickListener(this, 1));
        heroWrapper.setOnClickListener(new ViewClickListener(0, this, heroImage));
    }
}
