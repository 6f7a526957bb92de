/*
 * Shows and edits one device's motion-detection settings on a preference screen that is stored in
 * a SharedPreferences file of its own for each device. onCreate resolves the device from the
 * deviceUuid argument or falls back to the local device. super.onCreate then builds the screen
 * through onCreatePreferences, which loads the XML, copies the device's values into the entries in
 * updatePreferences, and only afterwards registers a change listener that onDestroy removes. The
 * dependent entries are enabled only while the device's motion-detection flag is on. A click on
 * the zones entry opens the zone editor for this device.
 */
package app.settings;


import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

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
import app.device.LocalDevice;
import logging.LogLevel;
import logging.Logger2;
import app.ui.AppHelper;

import com.sylarel.nora.App;
import com.sylarel.nora.device.detectionZones.DetectionZoneEditorActivity;
import com.sylarel.nora.widget.preference.CustomSwitchPreference;

import androidx.fragment.app.Fragment;

public final class MotionDetectionSettingsFragment extends PreferenceFragmentCompat {
    /**
     * Device whose settings are shown; it stays null when onCreate resolves none, and
     * updatePreferences then returns without touching any entry.
     */
    public Device camera;
    /**
     * Context captured in onCreate and used to build the zone-editor Intent.
     */
    public Context mContext;
    /**
     * This and the other preference fields are looked up and stored by updatePreferences, so they
     * stay null until it runs or when the XML has no entry with that key.
     */
    public ListPreference motionModePreference;
    public CustomSwitchPreference motionNotificationsPreference;
    public Preference motionZonesPreference;
    public ListPreference preRecordingBufferPreference;
    public ListPreference sensitivityPreference;
    /**
     * Created in onCreatePreferences; the null check in onDestroy covers a fragment destroyed
     * before that ran.
     */
    public SettingsChangeListener sharedPreferenceListener;

    // Resolves the device from the arguments and closes the screen when none is found.
    @Override
    public final void onCreate(Bundle bundle) {
        String string;
        Device device;
        Bundle arguments = getArguments();
        // An absent, null or empty deviceUuid selects the local device; otherwise the device
        // handler is asked for that UUID, and that lookup can yield null.
        if (arguments == null || (string = arguments.getString("deviceUuid")) == null || string.length() == 0) {
            App app = App.instance;
            device = LocalDevice.get();
        } else {
            App app = App.instance;
            device = AppHelper.getInstance().getDeviceHandler().getDevice(string);
        }
        // Must be assigned before super.onCreate, because PreferenceFragmentCompat.onCreate calls
        // onCreatePreferences, which names the preference file after this device.
        this.camera = device;
        if (device == null) {
            // The parent fragment's activity is tried first. With no parent fragment, or on a
            // NullPointerException, this fragment's own activity is finished, and any failure
            // there is ignored.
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
            // Execution continues after the finish request, so the screen is still built with a
            // null camera and updatePreferences returns at once.
            Logger2.log("MotionDetectionSettingsFragment", "Couldn't find a device", LogLevel.CRITICAL);
        }
        // requireContext throws IllegalStateException when the fragment is not attached.
        Context context = requireContext();
        this.mContext = context;
        super.onCreate(bundle);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public final void onDestroy() {
        // Undoes the registration made at the end of onCreatePreferences.
        SharedPreferences preferences = this.getPreferenceManager().getSharedPreferences();
        if (preferences != null && this.sharedPreferenceListener != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this.sharedPreferenceListener);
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
        // For example, a UUID of abc selects internal_prefs_abc; string concatenation turns a null
        // camera into internal_prefs_null.
        preferenceManager.setSharedPreferencesName("internal_prefs_" + str);
        PreferenceManager manager = this.getPreferenceManager();
        // Mode 0 is Context.MODE_PRIVATE.
        manager.setSharedPreferencesMode(0);
        this.sharedPreferenceListener = new SettingsChangeListener(this, 3);
        addPreferencesFromResource(2132213774);
        updatePreferences();
        SharedPreferences preferences = this.getPreferenceManager().getSharedPreferences();
        if (preferences != null) {
            // Registered only after updatePreferences, so the values it writes through setChecked,
            // setValue and setValueIndex, which persist to this file, are not reported to the
            // listener.
            preferences.registerOnSharedPreferenceChangeListener(this.sharedPreferenceListener);
        }
    }

    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();
        // Preferences without a key go straight to the base class.
        if (key != null && key.length() != 0) {
            Preference zonesPreference = this.motionZonesPreference;
            // motionZonesPreference is filled by updatePreferences, so no click can match here
            // before that method has run.
            if (zonesPreference != null && preference.equals(zonesPreference)) {
                Context context = this.mContext;
                String cameraUuid = null;
                Intent intent = new Intent(context, DetectionZoneEditorActivity.class);
                Device device = this.camera;
                if (device != null) {
                    cameraUuid = device.getUuid();
                }
                intent.putExtra("cameraUuid", cameraUuid);
                // After the editor is started, the click still falls through to the base class
                // below.
                startActivity(intent);
            }
            return super.onPreferenceTreeClick(preference);
        }
        return super.onPreferenceTreeClick(preference);
    }

    /**
     * Copies the device's current motion settings into the screen. It mostly reads from the
     * device, but for sensitivity it may write a clamped value back to it. Every Boolean and
     * Integer getter result is unboxed, so none of them may return null.
     */
    public final void updatePreferences() {
        Device device = this.camera;
        if (device == null) {
            return;
        }
        TwoStatePreference motionDetectionPreference = (CustomSwitchPreference) findPreference("_motionDetection");
        if (motionDetectionPreference != null) {
            Boolean enabled = device.getMdEnabled();
            motionDetectionPreference.setChecked(enabled.booleanValue());
        }
        ListPreference listPreference = (ListPreference) findPreference("_motionDetectionMode");
        this.motionModePreference = listPreference;
        if (listPreference != null) {
            Integer mode = device.getMdMode();
            // The mode is used directly as an entry index, so it must lie within the list's
            // entries; the summary below reads the same index from a string-array resource.
            listPreference.setValueIndex(mode.intValue());
        }
        ListPreference modePreference = this.motionModePreference;
        if (modePreference != null) {
            String modeSummary = null;
            Context context = getContext();
            Resources resources;
            if (context != null && (resources = context.getResources()) != null) {
                String[] stringArray = resources.getStringArray(2130903053);
                if (stringArray != null) {
                    Integer mode = device.getMdMode();
                    modeSummary = stringArray[mode.intValue()];
                }
            }
            modePreference.setSummary(modeSummary);
        }
        Preference preference = this.motionModePreference;
        if (preference != null) {
            Boolean enabled = device.getMdEnabled();
            // This and the later setEnabled calls grey out each dependent entry while motion
            // detection is off, even though their values are still filled in.
            preference.setEnabled(enabled.booleanValue());
        }
        Preference zonesPreference = findPreference("_motionDetectionZones");
        this.motionZonesPreference = zonesPreference;
        if (zonesPreference != null) {
            Boolean enabled = device.getMdEnabled();
            zonesPreference.setEnabled(enabled.booleanValue());
        }
        // Pre-recording buffer in seconds, capped at 9
        Integer recordTime = device.getHistoricalRecordTime();
        int seconds;
        // Example: 4500 gives 4; 12000 gives 12, which is then capped to 9; 0 or a negative value
        // gives 0.
        if (recordTime.intValue() > 0) {
            Integer currentRecordTime = device.getHistoricalRecordTime();
            seconds = currentRecordTime.intValue() / 1000;
        } else {
            seconds = 0;
        }
        if (seconds > 9) {
            seconds = 9;
        }
        ListPreference bufferPreference = (ListPreference) findPreference("_motionDetectionPreRecordingBuffer");
        this.preRecordingBufferPreference = bufferPreference;
        if (bufferPreference != null) {
            // The same seconds value picks both the entry index and the summary string, so both
            // arrays need at least ten items for the capped value 9.
            bufferPreference.setValueIndex(seconds);
        }
        ListPreference bufferSummaryPreference = this.preRecordingBufferPreference;
        if (bufferSummaryPreference != null) {
            String bufferSummary = null;
            Context context = getContext();
            Resources resources;
            if (context != null && (resources = context.getResources()) != null) {
                String[] stringArray = resources.getStringArray(2130903061);
                if (stringArray != null) {
                    bufferSummary = stringArray[seconds];
                }
            }
            bufferSummaryPreference.setSummary(bufferSummary);
        }
        Preference bufferEnabledPreference = this.preRecordingBufferPreference;
        if (bufferEnabledPreference != null) {
            Boolean enabled = device.getMdEnabled();
            bufferEnabledPreference.setEnabled(enabled.booleanValue());
        }
        // Hide the pre-recording buffer entry (the adapter refreshes the list)
        Preference bufferFlagPreference = this.preRecordingBufferPreference;
        // Runs after the value, summary and enabled state are set, so the entry remains configured
        // while it is not shown.
        if (bufferFlagPreference != null && bufferFlagPreference.isVisible()) {
            bufferFlagPreference.setVisible(false);
        }
        // Keep the sensitivity within 0..5
        Integer sensitivity = device.getMdSensitivity();
        // Out-of-range values are written back to the device: -2 becomes 0 and 7 becomes 5. The
        // list below then re-reads the stored value.
        if (sensitivity.intValue() < 0) {
            Device target = this.camera;
            if (target != null) {
                target.setMdSensitivity(0);
            }
        } else {
            Integer currentSensitivity = device.getMdSensitivity();
            if (currentSensitivity.intValue() > 5) {
                Device target = this.camera;
                if (target != null) {
                    target.setMdSensitivity(5);
                }
            }
        }
        ListPreference sensitivityListPreference = (ListPreference) findPreference("_motionDetectionSensitivity");
        this.sensitivityPreference = sensitivityListPreference;
        if (sensitivityListPreference != null) {
            Integer value = this.camera.getMdSensitivity();
            // The list is selected by value rather than by index, so text such as "3" must match
            // one of its entry values for an entry to appear selected.
            sensitivityListPreference.setValue(String.valueOf(value.intValue()));
        }
        Preference sensitivityEnabledPreference = this.sensitivityPreference;
        if (sensitivityEnabledPreference != null) {
            Boolean enabled = this.camera.getMdEnabled();
            sensitivityEnabledPreference.setEnabled(enabled.booleanValue());
        }
        CustomSwitchPreference notificationsPreference = (CustomSwitchPreference) findPreference("_motionDetectionNotifications");
        this.motionNotificationsPreference = notificationsPreference;
        if (notificationsPreference != null) {
            // Notifications take their checked state from a separate device flag, but like the
            // other entries they are enabled only by the motion-detection flag.
            Boolean notifications = this.camera.getCameraMotionNotifications();
            notificationsPreference.setChecked(notifications.booleanValue());
        }
        Preference notificationsEnabledPreference = this.motionNotificationsPreference;
        if (notificationsEnabledPreference != null) {
            Boolean enabled = this.camera.getMdEnabled();
            notificationsEnabledPreference.setEnabled(enabled.booleanValue());
        }
    }
}
