package app.render;

import app.liveview.DeviceCardHolder;
import java.util.TimerTask;

/** Timed work of a camera card. Mode 2: the remote start got no answer in time, so the card stops waiting. */
public class DeviceTimerTask extends TimerTask {
    private final DeviceCardHolder card;
    private final int mode;

    public DeviceTimerTask(DeviceCardHolder card, int mode) {
        this.card = card;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 2) card.stopTimerAndRefresh();
    }
}
