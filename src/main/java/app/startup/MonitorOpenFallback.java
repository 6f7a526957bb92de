package app.startup;

import android.app.Activity;
import logging.LogLevel;
import logging.Logger2;

/** Runs on the UI thread when opening the monitor went wrong. Kind 5: the local device was not ready to be marked a monitor. */
public final class MonitorOpenFallback implements Runnable {
    private final Activity activity;
    private final int kind;

    public MonitorOpenFallback(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 5) Logger2.log("MonitorActivity", "local device not ready, type not set", LogLevel.WARNING);
    }
}
