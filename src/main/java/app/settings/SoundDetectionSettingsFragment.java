package app.settings;

import I1.q_2;
import I1.v_2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import app.device.Device;
import logging.LogLevel;
import logging.Logger2;
import app.ui.AppHelper;

import com.sylarel.nora.App;
import com.sylarel.nora.widget.preference.CustomSwitchPreference;

import o0.u_2;

public final class SoundDetectionSettingsFragment extends q_2 {
    public Device camera;
    public CustomSwitchPreference notificationsPreference;
    public SettingsChangeListener preferenceChangeListener;
    public ListPreference sensitivityStringPreference;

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
        // Setup continues without a device. A NullPointerException from the parent path falls back
        // to this fragment's activity, and any failure there is ignored.
        if (device == null) {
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
            Logger2.log("SoundDetectionSettingsFragment", "Couldn't find a device", LogLevel.CRITICAL);
        }
        // The result is not kept here.
        i0();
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
        // With no device this becomes "internal_prefs_null", shared by all device-less screens.
        preferenceManager.d("internal_prefs_" + str);
        v_2 manager = this.v0;
        manager.g = 0;
        manager.c = null;
        // The listener is registered only after updatePreferences, so the initial fill does not
        // notify it.
        this.preferenceChangeListener = new SettingsChangeListener(this, 4);
        o0(2132213775);
        updatePreferences();
        SharedPreferences preferences = this.v0.c();
        if (preferences != null) {
            preferences.registerOnSharedPreferenceChangeListener(this.preferenceChangeListener);
        }
    }

    public final void updatePreferences() {
        // Without a device the controls keep their inflated values and the fields stay null.
        if (this.camera == null) {
            return;
        }
        TwoStatePreference enabledPreference = (CustomSwitchPreference) p0("_soundDetectionEnabled");
        Device device = this.camera;
        if (enabledPreference != null) {
            Boolean enabled = device.soundDetectionEnabled;
            // A null Boolean or Integer on the device throws when unboxed.
            enabledPreference.A(enabled.booleanValue());
        }
        // Keep the sensitivity within 0..4
        Integer sensitivity = device.soundDetectionSensitivity;
        // The clamp writes through the setter, and the list below re-reads the field. For example,
        // 6 is written back as 4 and -1 as 0.
        if (sensitivity.intValue() < 0) {
            Device target = this.camera;
            if (target != null) {
                target.setSoundDetectionSensitivity(0);
            }
        } else {
            Integer currentSensitivity = device.soundDetectionSensitivity;
            if (currentSensitivity.intValue() > 4) {
                Device target = this.camera;
                if (target != null) {
                    target.setSoundDetectionSensitivity(4);
                }
            }
        }
        ListPreference listPreference = (ListPreference) p0("_soundDetectionSensitivityString");
        this.sensitivityStringPreference = listPreference;
        if (listPreference != null) {
            Integer value = this.camera.soundDetectionSensitivity;
            listPreference.C(String.valueOf(value.intValue()));
        }
        Preference preference = this.sensitivityStringPreference;
        // Sensitivity and notifications are enabled only while sound detection is on.
        if (preference != null) {
            Boolean enabled = this.camera.soundDetectionEnabled;
            preference.u(enabled.booleanValue());
        }
        CustomSwitchPreference switchPreference = (CustomSwitchPreference) p0("_soundDetectionNotifications");
        this.notificationsPreference = switchPreference;
        if (switchPreference != null) {
            Boolean notifications = this.camera.soundDetectionNotifications;
            switchPreference.A(notifications.booleanValue());
        }
        Preference notificationsEnabledPreference = this.notificationsPreference;
        if (notificationsEnabledPreference != null) {
            Boolean enabled = this.camera.soundDetectionEnabled;
            notificationsEnabledPreference.u(enabled.booleanValue());
        }
    }
}
