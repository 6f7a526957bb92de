/*
 * Logs at info level that ad SDK initialisation finished, with how many adapters reported a
 * status.
 */
package app.ui.view;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import logging.LogLevel;
import logging.Logger2;

/** Logs that the ad SDK finished initialising. */
public final class InitCallback implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        // The count is the size of the adapter status map, whatever each status says.
        Logger2.log("MobileAds", "initialized, adapters: " + status.getAdapterStatusMap().size(), LogLevel.INFO);
    }
}
