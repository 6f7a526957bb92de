package app.settings;

import A3.V0_2;

import I1.q_2;
import I1.t_2;
import I1.v_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import app.device.Device;
import logging.LogLevel;
import logging.Logger2;
import app.ui.AppHelper;

import com.sylarel.nora.App;
import com.sylarel.nora.device.detectionZones.DetectionZoneEditorActivity;
import com.sylarel.nora.widget.preference.CustomSwitchPreference;

import o0.u_2;

public final class MotionDetectionSettingsFragment extends q_2 {
    public Device camera;
    public Context mContext;
    public ListPreference motionModePreference;
    public CustomSwitchPreference motionNotificationsPreference;
    public Preference motionZonesPreference;
    public ListPreference preRecordingBufferPreference;
    public ListPreference sensitivityPreference;
    public SettingsChangeListener sharedPreferenceListener;

    // Resolves the device from the arguments and closes the screen when none is found.
    @Override
    public final void Q(Bundle bundle) {
        String string;
        Device device;
        Bundle arguments = this.f;
        // A missing, null or empty "deviceUuid" uses the fallback lookup instead of the device
        // handler.
        if (arguments == null || (string = arguments.getString("deviceUuid")) == null || string.length() == 0) {
            App app = App.M;
            device = io.sentry.c_2.h();
        } else {
            App app = App.M;
            device = AppHelper.getInstance().getDeviceHandler().getDevice(string);
        }
        this.camera = device;
        // A missing device closes the host screen but does not stop setup, so every later step
        // must allow camera to be null.
        if (device == null) {
            // The parent fragment's activity is tried first. Only a NullPointerException falls
            // through to this fragment's own activity, and any failure there is ignored.
            try {
                u_2 parentFragment = this.S;
                if (parentFragment != null) {
                    Activity activity = parentFragment.s();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            } catch (NullPointerException unused) {
                try {
                    Activity activity = s();
                    if (activity != null) {
                        activity.finish();
                    }
                } catch (Exception unused2) {
                }
            }
            Logger2.log("MotionDetectionSettingsFragment", "Couldn't find a device", LogLevel.CRITICAL);
        }
        Context context = i0();
        this.mContext = context;
        super.Q(bundle);
    }

    @Override
    public final void c0(View view, Bundle bundle) {
        super.c0(view, bundle);
    }

    // Backs the screen with the device's own preference file.
    @Override
    public final void q0() {
        String str;
        v_2 preferenceManager = this.v0;
        Device device = this.camera;
        if (device != null) {
            str = device.uuid;
        } else {
            str = null;
        }
        // With no device this concatenates to "internal_prefs_null", so all device-less screens
        // share one file.
        preferenceManager.d("internal_prefs_" + str);
        v_2 manager = this.v0;
        manager.g = 0;
        manager.c = null;
        // The listener is created before inflation but registered only after updatePreferences, so
        // values written while filling the controls do not reach it.
        this.sharedPreferenceListener = new SettingsChangeListener(this, 3);
        o0(2132213774);
        updatePreferences();
        SharedPreferences preferences = this.v0.c();
        if (preferences != null) {
            preferences.registerOnSharedPreferenceChangeListener(this.sharedPreferenceListener);
        }
    }

    @Override
    public final boolean r0(Preference preference) {
        String key = preference.H;
        if (key != null && key.length() != 0) {
            Preference zonesPreference = this.motionZonesPreference;
            // Only the zones entry opens the editor. Every preference, this one included, still
            // goes to the superclass handler.
            if (zonesPreference != null && preference.equals(zonesPreference)) {
                Context context = this.mContext;
                String cameraUuid = null;
                Intent intent = new Intent(context, DetectionZoneEditorActivity.class);
                Device device = this.camera;
                if (device != null) {
                    cameraUuid = device.uuid;
                }
                // The extra is null when there is no device.
                intent.putExtra("cameraUuid", cameraUuid);
                n0(intent);
            }
            return super.r0(preference);
        }
        return super.r0(preference);
    }

    public final void updatePreferences() {
        Device device = this.camera;
        // With no device the preference fields stay unset and the controls keep their inflated
        // values.
        if (device == null) {
            return;
        }
        TwoStatePreference motionDetectionPreference = (CustomSwitchPreference) p0("_motionDetection");
        if (motionDetectionPreference != null) {
            Boolean enabled = device.mdEnabled;
            // These Boolean and Integer fields are unboxed, so a null field throws here.
            motionDetectionPreference.A(enabled.booleanValue());
        }
        ListPreference listPreference = (ListPreference) p0("_motionDetectionMode");
        this.motionModePreference = listPreference;
        if (listPreference != null) {
            Integer mode = device.mdMode;
            listPreference.D(mode.intValue());
        }
        ListPreference modePreference = this.motionModePreference;
        if (modePreference != null) {
            String modeSummary = null;
            Context context = z();
            Resources resources;
            if (context != null && (resources = context.getResources()) != null) {
                String[] stringArray = resources.getStringArray(2130903053);
                if (stringArray != null) {
                    Integer mode = device.mdMode;
                    // mdMode is used directly as an array index. A value outside the array throws
                    // ArrayIndexOutOfBoundsException.
                    modeSummary = stringArray[mode.intValue()];
                }
            }
            modePreference.w(modeSummary);
        }
        // This control and every one after it is enabled only while motion detection is on.
        Preference preference = this.motionModePreference;
        if (preference != null) {
            Boolean enabled = device.mdEnabled;
            preference.u(enabled.booleanValue());
        }
        Preference zonesPreference = p0("_motionDetectionZones");
        this.motionZonesPreference = zonesPreference;
        if (zonesPreference != null) {
            Boolean enabled = device.mdEnabled;
            zonesPreference.u(enabled.booleanValue());
        }
        // Pre-recording buffer in seconds, capped at 9
        Integer recordTime = device.historicalRecordTime;
        int seconds;
        // Division truncates: 4500 gives 4, 12000 gives 9 after the cap, and 0 or a negative value
        // gives 0.
        if (recordTime.intValue() > 0) {
            Integer currentRecordTime = device.historicalRecordTime;
            seconds = currentRecordTime.intValue() / 1000;
        } else {
            seconds = 0;
        }
        if (seconds > 9) {
            seconds = 9;
        }
        ListPreference bufferPreference = (ListPreference) p0("_motionDetectionPreRecordingBuffer");
        this.preRecordingBufferPreference = bufferPreference;
        if (bufferPreference != null) {
            bufferPreference.D(seconds);
        }
        ListPreference bufferSummaryPreference = this.preRecordingBufferPreference;
        if (bufferSummaryPreference != null) {
            String bufferSummary = null;
            Context context = z();
            Resources resources;
            if (context != null && (resources = context.getResources()) != null) {
                String[] stringArray = resources.getStringArray(2130903061);
                if (stringArray != null) {
                    // seconds is always 0..9 here, so this array needs at least 10 entries.
                    bufferSummary = stringArray[seconds];
                }
            }
            bufferSummaryPreference.w(bufferSummary);
        }
        Preference bufferEnabledPreference = this.preRecordingBufferPreference;
        if (bufferEnabledPreference != null) {
            Boolean enabled = device.mdEnabled;
            bufferEnabledPreference.u(enabled.booleanValue());
        }
        // Turn off the preference's S flag and re-post the adapter's refresh task
        Preference bufferFlagPreference = this.preRecordingBufferPreference;
        if (bufferFlagPreference != null && bufferFlagPreference.S) {
            bufferFlagPreference.S = false;
            t_2 host = bufferFlagPreference.c0;
            if (host != null) {
                Handler handler = host.h;
                V0_2 resetTask = host.i;
                // Removing the task before posting keeps it queued at most once. This runs only
                // while S is still true.
                handler.removeCallbacks(resetTask);
                handler.post(resetTask);
            }
        }
        // Keep the sensitivity within 0..5
        Integer sensitivity = device.mdSensitivity;
        // The clamp writes through the setter, and the list below reads camera.mdSensitivity
        // again. For example, 7 is written back as 5 and -2 as 0.
        if (sensitivity.intValue() < 0) {
            Device target = this.camera;
            if (target != null) {
                target.setMdSensitivity(0);
            }
        } else {
            Integer currentSensitivity = device.mdSensitivity;
            if (currentSensitivity.intValue() > 5) {
                Device target = this.camera;
                if (target != null) {
                    target.setMdSensitivity(5);
                }
            }
        }
        ListPreference sensitivityListPreference = (ListPreference) p0("_motionDetectionSensitivity");
        this.sensitivityPreference = sensitivityListPreference;
        if (sensitivityListPreference != null) {
            Integer value = this.camera.mdSensitivity;
            // The sensitivity is matched by its value string, not through the int call used for
            // mode and buffer.
            sensitivityListPreference.C(String.valueOf(value.intValue()));
        }
        Preference sensitivityEnabledPreference = this.sensitivityPreference;
        if (sensitivityEnabledPreference != null) {
            Boolean enabled = this.camera.mdEnabled;
            sensitivityEnabledPreference.u(enabled.booleanValue());
        }
        CustomSwitchPreference notificationsPreference = (CustomSwitchPreference) p0("_motionDetectionNotifications");
        this.motionNotificationsPreference = notificationsPreference;
        if (notificationsPreference != null) {
            Boolean notifications = this.camera.cameraMotionNotifications;
            notificationsPreference.A(notifications.booleanValue());
        }
        Preference notificationsEnabledPreference = this.motionNotificationsPreference;
        if (notificationsEnabledPreference != null) {
            Boolean enabled = this.camera.mdEnabled;
            notificationsEnabledPreference.u(enabled.booleanValue());
        }
    }
}
