/*
 * Shows and edits one device's sound-detection settings in a SharedPreferences file kept for each
 * device. It resolves the device and builds the screen the same way as the motion-detection
 * screen. updatePreferences copies the enabled switch, the sensitivity and the notification switch
 * from the device, writing a clamped sensitivity back first. The sensitivity and notification
 * entries are enabled only while sound detection is on.
 */
package app.settings;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import app.device.Device;
import app.device.LocalDevice;
import logging.LogLevel;
import logging.Logger2;
import app.ui.AppHelper;

import com.sylarel.nora.App;
import com.sylarel.nora.widget.preference.CustomSwitchPreference;

import androidx.fragment.app.Fragment;

public final class SoundDetectionSettingsFragment extends PreferenceFragmentCompat {
    /**
     * Null when no device was resolved; updatePreferences then leaves the screen untouched.
     */
    public Device camera;
    public CustomSwitchPreference notificationsPreference;
    /**
     * Created in onCreatePreferences; onDestroy checks it for null in case that never ran.
     */
    public SettingsChangeListener preferenceChangeListener;
    public ListPreference sensitivityStringPreference;

    // Resolves the device from the arguments and closes the screen when none is found.
    @Override
    public final void onCreate(Bundle bundle) {
        String string;
        Device device;
        Bundle arguments = getArguments();
        // Without a usable deviceUuid, the screen falls back to the local device.
        if (arguments == null || (string = arguments.getString("deviceUuid")) == null || string.length() == 0) {
            App app = App.instance;
            device = LocalDevice.get();
        } else {
            App app = App.instance;
            device = AppHelper.getInstance().getDeviceHandler().getDevice(string);
        }
        // Set before super.onCreate, which runs onCreatePreferences and needs the UUID for the
        // file name.
        this.camera = device;
        if (device == null) {
            try {
                Fragment parentFragment = getParentFragment();
                if (parentFragment != null) {
                    Activity activity = parentFragment.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            } catch (NullPointerException unused) {
                try {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                } catch (Exception unused2) {
                }
            }
            // The method goes on after finishing, so onCreatePreferences still runs with a null
            // camera.
            Logger2.log("SoundDetectionSettingsFragment", "Couldn't find a device", LogLevel.CRITICAL);
        }
        // The call only enforces attachment, throwing IllegalStateException if the fragment is
        // detached; the returned context is not kept.
        requireContext();
        super.onCreate(bundle);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public final void onDestroy() {
        SharedPreferences preferences = this.getPreferenceManager().getSharedPreferences();
        if (preferences != null && this.preferenceChangeListener != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this.preferenceChangeListener);
        }
        super.onDestroy();
    }

    // Backs the screen with the device's own preference file.
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        String str;
        PreferenceManager preferenceManager = this.getPreferenceManager();
        Device device = this.camera;
        if (device != null) {
            str = device.getUuid();
        } else {
            str = null;
        }
        // A null camera gives the file name internal_prefs_null.
        preferenceManager.setSharedPreferencesName("internal_prefs_" + str);
        PreferenceManager manager = this.getPreferenceManager();
        manager.setSharedPreferencesMode(0);
        this.preferenceChangeListener = new SettingsChangeListener(this, 4);
        addPreferencesFromResource(2132213775);
        updatePreferences();
        SharedPreferences preferences = this.getPreferenceManager().getSharedPreferences();
        if (preferences != null) {
            // Registering after updatePreferences keeps its own writes to this file from reaching
            // the listener.
            preferences.registerOnSharedPreferenceChangeListener(this.preferenceChangeListener);
        }
    }

    /**
     * Fills each entry from the device's current state. The Boolean and Integer getters are
     * unboxed, so they must not return null.
     */
    public final void updatePreferences() {
        if (this.camera == null) {
            return;
        }
        TwoStatePreference enabledPreference = (CustomSwitchPreference) findPreference("_soundDetectionEnabled");
        Device device = this.camera;
        if (enabledPreference != null) {
            Boolean enabled = device.getSoundDetectionEnabled();
            enabledPreference.setChecked(enabled.booleanValue());
        }
        // Keep the sensitivity within 0..4
        Integer sensitivity = device.getSoundDetectionSensitivity();
        // Example: -1 is stored as 0 and 6 as 4, and the list below re-reads the corrected value.
        if (sensitivity.intValue() < 0) {
            Device target = this.camera;
            if (target != null) {
                target.setSoundDetectionSensitivity(0);
            }
        } else {
            Integer currentSensitivity = device.getSoundDetectionSensitivity();
            if (currentSensitivity.intValue() > 4) {
                Device target = this.camera;
                if (target != null) {
                    target.setSoundDetectionSensitivity(4);
                }
            }
        }
        ListPreference listPreference = (ListPreference) findPreference("_soundDetectionSensitivityString");
        this.sensitivityStringPreference = listPreference;
        if (listPreference != null) {
            Integer value = this.camera.getSoundDetectionSensitivity();
            // The list is matched by its value string, such as "2", not by entry index.
            listPreference.setValue(String.valueOf(value.intValue()));
        }
        Preference preference = this.sensitivityStringPreference;
        if (preference != null) {
            Boolean enabled = this.camera.getSoundDetectionEnabled();
            preference.setEnabled(enabled.booleanValue());
        }
        CustomSwitchPreference switchPreference = (CustomSwitchPreference) findPreference("_soundDetectionNotifications");
        this.notificationsPreference = switchPreference;
        if (switchPreference != null) {
            Boolean notifications = this.camera.getSoundDetectionNotifications();
            switchPreference.setChecked(notifications.booleanValue());
        }
        Preference notificationsEnabledPreference = this.notificationsPreference;
        if (notificationsEnabledPreference != null) {
            Boolean enabled = this.camera.getSoundDetectionEnabled();
            // Notifications keep their own checked state but are greyed out whenever sound
            // detection is off.
            notificationsEnabledPreference.setEnabled(enabled.booleanValue());
        }
    }
}
