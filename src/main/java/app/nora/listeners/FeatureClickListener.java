package app.nora.listeners;

import android.view.View;

import com.sylarel.nora.features.OfflineModeFeatureActivity;

import app.core.MetricKey;
import app.core.SharedPrefs;

/**
 * The offline-mode feature page's buttons: kind 0 is back, kind 1 is set up. Either way the page
 * has been seen, so the camera and monitor screens stop offering it, and it closes.
 */
public final class FeatureClickListener implements View.OnClickListener {
    public final OfflineModeFeatureActivity activity;
    public final int kind;

    public FeatureClickListener(OfflineModeFeatureActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        SharedPrefs.putBoolean2(MetricKey.APP_INFO, "show_offline_feature", false);
        activity.finish();
    }
}
