package app.ui;

import logging.LogLevel;
import logging.Logger2;

/** Kind 3: the server reported its clock difference; the screen logs it on the UI thread. */
public final class ServerTimeUiTask implements Runnable {
    public final BaseActivity activity;
    public final long serverTimestamp;
    public final int kind;

    public ServerTimeUiTask(BaseActivity activity, long serverTimestamp, int kind) {
        this.activity = activity;
        this.serverTimestamp = serverTimestamp;
        this.kind = kind;
    }

    @Override
    public void run() {
        Logger2.log(activity.getClass().getSimpleName(), "server time delta " + serverTimestamp + " ms", LogLevel.INFO);
    }
}
