/*
 * Runs a CountDownTimer for one of three owners, picked by the constructor and stored in mode: a
 * device card (0), a pairing screen (1) or a camera fragment (2). The card timer lasts 5000 ms
 * and, when it finishes, turns live mode off only if the card's live view is PLAYING. The pairing
 * timer runs for the caller's length in milliseconds and updates a minutes:seconds text once a
 * second. When it ends, it fades the code view and sets a final text. The camera timer lasts 5000
 * ms and then dims the camera screen; as with any CountDownTimer, nothing runs until start() is
 * called.
 */
package app.liveview;

import android.content.res.Resources;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.sylarel.nora.camera.CameraFragment;
import com.sylarel.nora.device.liveview.DeviceLiveView;
import com.sylarel.nora.monitor.pairing.DevicePairingActivity;

import app.connection.ConnectionListener;
import app.ui.LiveState;

public final class CountdownTimerHelper extends CountDownTimer {
    /**
     * Set only by the constructors, so it is always 0, 1 or 2 and always matches the concrete type
     * stored in owner.
     */
    public final int mode;
    /**
     * Held as ConnectionListener and cast back in each branch to the type its constructor
     * received.
     */
    public final ConnectionListener owner;

    private final void skipTick(long j) {
    }

    private final void skipUpdate(long j) {
    }

    @Override
    public final void onFinish() {
        switch (this.mode) {
            case 0:
                DeviceCardHolder deviceCardHolder = (DeviceCardHolder) this.owner;
                // Exceptions from reading the live view state or from setLiveMode are swallowed,
                // so a finishing timer does not throw out of the callback.
                try {
                    DeviceLiveView deviceLiveView = deviceCardHolder.liveView;
                    // A null live view gives null, which is not PLAYING, so the card is left
                    // unchanged.
                    if ((deviceLiveView != null ? deviceLiveView.getState() : null) == LiveState.PLAYING) {
                        deviceCardHolder.setLiveMode(false);
                        return;
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                DevicePairingActivity devicePairingActivity = (DevicePairingActivity) this.owner;
                View view = devicePairingActivity.codeView;
                if (view != null) {
                    // Leaves the code view almost invisible (alpha 0.05) once the time is up.
                    view.setAlpha(0.05f);
                }
                TextView textView = devicePairingActivity.timerText;
                if (textView != null) {
                    textView.setText(2132017753);
                    return;
                }
                return;
            default:
                CameraFragment.dimScreen((CameraFragment) this.owner);
                return;
        }
    }

    public CountdownTimerHelper(DeviceCardHolder deviceCardHolder) {
        // The tick interval equals the full length and mode 0 ignores ticks, so only onFinish, 5 s
        // after start, has an effect.
        super(5000L, 5000L);
        this.mode = 0;
        this.owner = deviceCardHolder;
    }

    public CountdownTimerHelper(DevicePairingActivity devicePairingActivity, long j) {
        // Ticks once per second over the caller's length j, given in milliseconds.
        super(j, 1000L);
        this.mode = 1;
        this.owner = devicePairingActivity;
    }

    public CountdownTimerHelper(CameraFragment cameraFragment) {
        super(5000L, 1000L);
        this.mode = 2;
        this.owner = cameraFragment;
    }

    @Override
    public final void onTick(long j) {
        switch (this.mode) {
            case 0:
                return;
            case 1:
                // Adds one to the whole seconds so the display rounds up. For example, j = 61500
                // gives 61 + 1 = 62 s, shown as 1 minute and 2 seconds, and j = 400 gives 1 s
                // instead of 0.
                long j2 = (j / 1000) + 1;
                long j3 = 60;
                long j4 = j2 / j3;
                long j5 = j2 % j3;
                DevicePairingActivity devicePairingActivity = (DevicePairingActivity) this.owner;
                TextView textView = devicePairingActivity.timerText;
                if (textView != null) {
                    Object[] objArr = {Long.valueOf(j4), Long.valueOf(j5)};
                    Resources resources = devicePairingActivity.getResources();
                    // Minutes and seconds are passed as the two format arguments of string
                    // resource 2132017752.
                    textView.setText(resources.getString(2132017752, objArr));
                }
                // While not paired, lastCheckTime moves forward at most once per 5000 ms; with
                // 1000 ms ticks, that is roughly every fifth tick.
                if (!devicePairingActivity.isPaired) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - devicePairingActivity.lastCheckTime >= 5000L) {
                        devicePairingActivity.lastCheckTime = currentTimeMillis;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
