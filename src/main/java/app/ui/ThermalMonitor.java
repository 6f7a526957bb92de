/*
 * Listens for device thermal status changes and, on a camera device with thermal alerts enabled,
 * sends a thermal-event message when the status is critical or worse. Each change stores the
 * status and calls reportThermalAlert. That method first clears pending work on a main-looper
 * handler. While the user is signed out, it reposts itself every 5 seconds until a login or until
 * the status drops out of range.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.sylarel.nora.App;

import org.json.JSONException;
import org.json.JSONObject;

import app.device.DeviceType;
import communication.MessageType;

public final class ThermalMonitor implements PowerManager.OnThermalStatusChangedListener {
    public final App app;
    public final Handler handler;
    /**
     * Holds the last status from the listener; it starts at 0, so nothing is reported before the
     * first change.
     */
    public int thermalStatus;

    public ThermalMonitor(App app) {
        this.app = app;
        handler = new Handler(Looper.getMainLooper());
    }

    public final void reportThermalAlert() {
        // Clearing the handler first keeps at most one retry pending, even when statuses arrive in
        // quick succession.
        handler.removeCallbacksAndMessages(null);
        // First ensure that we are running on a camera.
        if (app.getDeviceHandler().getSelfDevice().getRole() != DeviceType.CAMERA
                || !app.getDeviceHandler().getSelfDevice().getThermalAlertEnabled()) {
            return;
        }
        // Only report CRITICAL (4), EMERGENCY (5) and SHUTDOWN (6).
        if (thermalStatus < 4 || thermalStatus > 6) {
            return;
        }
        if (!app.getAuthenticationHandler().isLoggedIn()) {
            // Try again later.
            handler.postDelayed(this::reportThermalAlert, 5000L);
            return;
        }
        // Report the thermal alert.
        JSONObject payload = new JSONObject();
        try {
            payload.put("thermalAlert", true);
        } catch (JSONException e) {
            throw rethrow(e);
        }
        app.getCommunicationManager().sendMessage(MessageType.MSG_DEVICE_THERMAL_EVENT, payload);
    }

    @Override
    public final void onThermalStatusChanged(int status) {
        thermalStatus = status;
        reportThermalAlert();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
