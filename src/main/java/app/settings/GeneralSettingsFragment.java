/*
 * Edits one camera device's general settings: onCreate resolves the device from a "deviceUuid"
 * argument or LocalDevice, and onCreatePreferences stores the preferences in a per-device file
 * "internal_prefs_<uuid>". refreshPreferences then copies the device's values into the widgets,
 * setting list indexes with matching summaries from string arrays, switch states, and the enabled
 * state of entries that depend on other settings. A SettingsChangeListener is attached only after
 * that first refresh and detached in onDestroy. Tapping the schedule entry opens
 * ScheduleListActivity for this device, and if no device can be found the hosting activity is
 * finished.
 */
package app.settings;

import app.dispatch3.DelayedReset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.sylarel.nora.App;
import com.sylarel.nora.R;
import com.sylarel.nora.device.schedule.ScheduleListActivity;
import com.sylarel.nora.widget.preference.CustomSwitchPreference;

import androidx.fragment.app.Fragment;

import app.device.Device;
import app.device.LocalDevice;
import app.device.AspectRatio;
import app.device.Quality;
import logging.Logger2;
import logging.LogLevel;
import app.ui.AppHelper;
import app.widget.EditTextBindListener;

public final class GeneralSettingsFragment extends androidx.preference.PreferenceFragmentCompat {

    /**
     * Set in onCreate and used to build the schedule Intent.
     */
    public Context context;
    public SettingsChangeListener prefsListener;
    public EditTextPreference cameraNamePref;
    public ListPreference aspectRatioPref;
    public ListPreference videoQualityPref;
    public ListPreference lowLightLevelPref;
    public Preference schedulePref;

    public Handler handler;
    /**
     * Resolved in onCreate before super.onCreate, because PreferenceFragmentCompat's onCreate
     * calls onCreatePreferences, which names the preferences file after this device's uuid.
     */
    public Device device;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Created on attach and cleared in onDetach, which also drops the DelayedReset if it has not run
        // yet.
        handler = new Handler(Looper.getMainLooper());
        // Posting puts the DelayedReset at the end of the main queue, so it runs after onAttach
        // returns, not inside it.
        handler.post(new DelayedReset(this, 16));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        BaseBundle args = getArguments();
        String uuid = null;
        if (args != null) {
            uuid = args.getString("deviceUuid");
        }
        // A missing or empty uuid falls back to LocalDevice.get() instead of a lookup.
        if (uuid == null || uuid.length() == 0) {
            App app = App.instance;
            device = LocalDevice.get();
        } else {
            App app = App.instance;
            device = AppHelper.getInstance().
                    getDeviceHandler().getDevice(uuid);
        }
        // With no device, the parent fragment's activity is finished when this fragment is nested,
        // otherwise its own activity; a NullPointerException retries with getActivity(), and any
        // further exception is ignored.
        if (device == null) {
            try {
                Fragment fragment = getParentFragment();
                if (fragment != null) {
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            } catch (NullPointerException ex) {
                try {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                } catch (Exception e) {
                }
            }
            // finish() does not end this method: creation continues, the file name becomes
            // "internal_prefs_null", and refreshPreferences returns at once.
            Logger2.log("GeneralSettingsFragment",
                    "Couldn't find a device", LogLevel.CRITICAL);
        }
        // requireContext() throws IllegalStateException if the fragment is not attached.
        context = requireContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        // prefsListener is null when onCreatePreferences never ran, so there is nothing to
        // unregister.
        if (prefsListener != null) {
            SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
            if (prefs != null) {
                prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A local lookup, separate from the field that refreshPreferences sets; the
        // EditTextBindListener is applied each time the edit dialog binds its EditText.
        EditTextPreference cameraNamePref =
                (EditTextPreference) getPreferenceScreen().findPreference("_camera_name");
        if (cameraNamePref != null) {
            cameraNamePref.setOnBindEditTextListener(new EditTextBindListener());
        }
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Each device gets its own file, e.g. uuid "abc" gives "internal_prefs_abc"; mode 0 is
        // Context.MODE_PRIVATE.
        getPreferenceManager().setSharedPreferencesName("internal_prefs_" + (device != null ? device.getUuid() : null));
        getPreferenceManager().setSharedPreferencesMode(0);
        this.prefsListener = new SettingsChangeListener(this, 2);

        addPreferencesFromResource(R.xml.general_settings_preferences);

        // Refreshing before registering means the values written there by setText, setValueIndex
        // and setChecked are persisted before the listener is attached.
        refreshPreferences();

        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        if (prefs != null) {
            prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        }
    }

    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        String k = preference.getKey();
        if (k != null && k.length() != 0) {
            // Reachable only while the entry is enabled, since disabled preferences take no
            // clicks; the device uuid goes along as "cameraUuid".
            if (preference.equals(schedulePref)) {
                Intent intent = new Intent(context, ScheduleListActivity.class);
                intent.putExtra("cameraUuid", device != null ? device.getUuid() : null);
                startActivity(intent);
            }
            // Both paths return the default handling's result.
            return super.onPreferenceTreeClick(preference);
        }
        return super.onPreferenceTreeClick(preference);
    }

    /**
     * Reads each preference by key and skips any the XML lacks; with no device it returns before
     * touching anything. Each checkNotNull throws if the matching device getter returns null.
     */
    public final void refreshPreferences() {
        if (device == null) {
            return;
        }
        // The fields are reassigned on every refresh, so they follow the current preference
        // screen.
        cameraNamePref = (EditTextPreference) findPreference("_camera_name");
        if (cameraNamePref != null) {
            cameraNamePref.setText(device != null ? device.getName() : null);
        }

        if (cameraNamePref != null) {
            cameraNamePref.setSummary(device != null ? device.getName() : null);
        }

        aspectRatioPref = (ListPreference) findPreference("_aspect_ratio");
        if (aspectRatioPref != null) {
            AspectRatio aspectRatio =
                    device != null ? device.getAspectRatio() : null;
            kotlin.jvm.internal.Intrinsics.checkNotNull(aspectRatio);
            // getCode() indexes both the list's entries and R.array.aspect_ratios: code 1 selects
            // the second entry and takes the second label as summary, so the two arrays must be in
            // the same order.
            aspectRatioPref.setValueIndex(aspectRatio.getCode());
        }

        if (aspectRatioPref != null) {
            String value = null;
            Resources resources = null;
            // getContext() is null once the fragment is detached, which leaves the summary null.
            Context context = getContext();
            if (context != null) {
                resources = context.getResources();
            }
            if (resources != null) {

                String[] aspectRatios = resources.getStringArray(R.array.aspect_ratios);

                if (aspectRatios != null) {
                    AspectRatio aspectRatio = device != null ? device.getAspectRatio() : null;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(aspectRatio);
                    value = aspectRatios[aspectRatio.getCode()];
                }
            }
            aspectRatioPref.setSummary(value);
        }

        videoQualityPref = (ListPreference) findPreference("_video_quality");
        if (videoQualityPref != null) {
            Quality quality =
                    device != null ? device.getVideoQuality() : null;
            kotlin.jvm.internal.Intrinsics.checkNotNull(quality);
            // The same index rule as for aspect ratio applies here, against
            // R.array.video_qualities.
            videoQualityPref.setValueIndex(quality.getCode());
        }
        if (videoQualityPref != null) {
            String value = null;
            Resources resources = null;
            Context context = getContext();
            if (context != null) {
                resources = context.getResources();
            }
            if (resources != null) {
                String[] videoQualities =
                        resources.getStringArray(R.array.video_qualities);
                if (videoQualities != null) {
                    Quality quality = device != null ? device.getVideoQuality() : null;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(quality);
                    value = videoQualities[quality.getCode()];
                }
            }
            videoQualityPref.setSummary(value);
        }

        CustomSwitchPreference autoLowLPref = (CustomSwitchPreference) findPreference("_auto_low_light");
        if (autoLowLPref != null) {
            Boolean b =
                    device != null ? device.getAutoLowLight() : null;
            kotlin.jvm.internal.Intrinsics.checkNotNull(b);
            autoLowLPref.setChecked(b);
        }

        lowLightLevelPref = (ListPreference) findPreference("_low_light_level");
        if (lowLightLevelPref != null) {
            Integer level =
                    device != null ? device.getLowLightLevel() : null;
            kotlin.jvm.internal.Intrinsics.checkNotNull(level);
            // The level is used directly as an index: level 2 selects the third entry and the
            // third label of auto_low_light_levels.
            lowLightLevelPref.setValueIndex(level);
        }
        if (lowLightLevelPref != null) {
            String value = null;
            Resources resources = null;
            Context context = getContext();
            if (context != null) {
                resources = context.getResources();
            }
            if (resources != null) {
                String[] lowLightLvls =
                        resources.getStringArray(R.array.auto_low_light_levels);
                if (lowLightLvls != null) {
                    Integer lvl =
                            device != null ? device.getLowLightLevel() : null;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(lvl);
                    value = lowLightLvls[lvl];
                }
            }
            lowLightLevelPref.setSummary(value);
        }



        if (lowLightLevelPref != null) {
            Boolean b = device != null ? device.getAutoLowLight() : null;
            kotlin.jvm.internal.Intrinsics.checkNotNull(b);
            // The level list can be changed only while automatic low light is on.
            lowLightLevelPref.setEnabled(b);
        }

        ListPreference autoBatSavPref = (ListPreference) findPreference("_auto_battery_saving");
        // Unlike the lists above, this one is matched by value rather than by index.
        if (autoBatSavPref != null) {
            Integer value =
                    device != null ? device.getAutoPowerSavingTime() : null;
            kotlin.jvm.internal.Intrinsics.checkNotNull(value);
            // The value is stored as digit text, e.g. 180 becomes "180", so the list's entry values
            // must be written the same way.
            autoBatSavPref.setValue(String.valueOf(value.intValue()));
        }

        CustomSwitchPreference batteryNotifications =
                (CustomSwitchPreference) findPreference("_batteryNotifications");
        // Each notification switch mirrors one boolean getter of the device.
        if (batteryNotifications != null) {
            Boolean b =
                    device != null ? device.getBatteryNotifications() : null;
            kotlin.jvm.internal.Intrinsics.checkNotNull(b);
            batteryNotifications.setChecked(b);
        }

        CustomSwitchPreference deviceNotifications =
                (CustomSwitchPreference) findPreference("_offlineNotifications");
        if (deviceNotifications != null) {
            Boolean b =
                   device != null ? device.getOfflineNotifications() : null;
            kotlin.jvm.internal.Intrinsics.checkNotNull(b);
           deviceNotifications.setChecked(b);
        }

        CustomSwitchPreference mdCustomSwitchPreference =
                (CustomSwitchPreference) findPreference("_mdDeviceNotifications");
        if (mdCustomSwitchPreference != null) {
            Boolean b =
                  device != null ? device.getDeviceMovementNotifications() : null;
            kotlin.jvm.internal.Intrinsics.checkNotNull(b);
            mdCustomSwitchPreference.setChecked(b);
        }
        schedulePref = findPreference("_mdSchedule");
        if(schedulePref != null){
            Boolean scheduleEnabled =
                    device != null ? device.getMdEnabled() : null;
            kotlin.jvm.internal.Intrinsics.checkNotNull(scheduleEnabled);

            // The schedule entry is enabled while motion detection is on, and otherwise while sound
            // detection is on (the schedule drives both).
            boolean enabled;
            // Example: motion detection off and sound detection on gives true; with both off the
            // entry is disabled, so the schedule list cannot be opened from here.
            if(!scheduleEnabled) {
                Boolean isInScheduleMode =
                        device != null ? device.getSoundDetectionEnabled() : null;
                kotlin.jvm.internal.Intrinsics.checkNotNull(isInScheduleMode);
                enabled = isInScheduleMode;
            }else{
                enabled = true;
            }
            schedulePref.setEnabled(enabled);
        }
    }
}
