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

import o0.u_2;

import app.device.Device;
import app.device.AspectRatio;
import app.device.Quality;
import logging.Logger2;
import logging.LogLevel;
import app.services.AppServices;
import app.widget.EditTextBindListener;

/**
 * Settings for one device, chosen by the "deviceUuid" argument. With no usable device, the host
 * activity is finished and the preference values are left untouched.
 */
public final class GeneralSettingsFragment extends I1.q_2 {

    public Context context;
    public SettingsChangeListener prefsListener;
    public EditTextPreference cameraNamePref;
    public ListPreference aspectRatioPref;
    public ListPreference videoQualityPref;
    public ListPreference lowLightLevelPref;
    public Preference schedulePref;

    public Handler handler;
    public Device device;

    @Override
    public final void P(Context context) {
        super.P(context);
        // Created on attach and cleared in U, which also drops the DelayedReset if it has not run
        // yet.
        handler = new Handler(Looper.getMainLooper());
        handler.post(new DelayedReset(this, 16));
    }

    @Override
    public final void Q(Bundle savedInstanceState) {
        BaseBundle args = f;
        String uuid = null;
        if (args != null) {
            uuid = args.getString("deviceUuid");
        }
        // A missing or empty uuid falls back to io.sentry.c_2.h() instead of a lookup.
        if (uuid == null || uuid.length() == 0) {
            App app = App.instance;
            device = io.sentry.c_2.h();
        } else {
            App app = App.instance;
            device = AppServices.getInstance().
                    getDeviceHandler().findDevice(uuid);
        }
        // A null device finishes the host activity, but setup still continues, and
        // refreshPreferences then returns early.
        if (device == null) {
            try {
                u_2 fragment = S;
                if (fragment != null) {
                    Activity activity = fragment.s();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            } catch (NullPointerException ex) {
                // If finishing through S throws NullPointerException, this fragment's own activity
                // is tried, and any further exception is ignored.
                try {
                    Activity activity = s();
                    if (activity != null) {
                        activity.finish();
                    }
                } catch (Exception e) {
                }
            }
            Logger2.log("GeneralSettingsFragment",
                    "Couldn't find a device", LogLevel.CRITICAL);
        }
        // context is kept for building the schedule intent in r0.
        context = i0();
        super.Q(savedInstanceState);
    }

    @Override
    public final void U() {
        a0 = true;
        if (handler != null) {
            // A null token removes every pending callback and message, so nothing posted earlier
            // runs after this.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    @Override
    public final void c0(View view, Bundle savedInstanceState) {
        super.c0(view, savedInstanceState);

        EditTextPreference cameraNamePref =
                (EditTextPreference) v0.h.A("_camera_name");
        if (cameraNamePref != null) {
            cameraNamePref.q0 = new EditTextBindListener();
        }
    }

    @Override
    public final void q0() {
        // The name is per device: "internal_prefs_" followed by the uuid. With no device it
        // becomes "internal_prefs_null".
        v0.d("internal_prefs_" + (device != null ? device.uuid : null));
        v0.g = 0;
        v0.c = null;
        this.prefsListener = new SettingsChangeListener(this, 2);

        o0(R.xml.general_settings_preferences);

        // Values are filled only after the XML is inflated, because the lookups inside need the
        // inflated preferences.
        refreshPreferences();

        SharedPreferences prefs = v0.c();
        // SharedPreferences holds listeners weakly, so the prefsListener field keeps this one
        // reachable.
        if (prefs != null) {
            prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        }
    }

    @Override
    public final boolean r0(Preference preference) {
        String k = preference.H;
        if (k != null && k.length() != 0) {
            // The schedule list opens for this device's uuid, while other clicks go straight to
            // the base handling.
            if (preference.equals(schedulePref)) {
                Intent intent = new Intent(context, ScheduleListActivity.class);
                intent.putExtra("cameraUuid", device != null ? device.uuid : null);
                n0(intent);
            }
            return super.r0(preference);
        }
        return super.r0(preference);
    }

    /**
     * Copies the device's values into the inflated preferences. device is non-null past the first
     * check, so the null branches of the ternaries below never run.
     */
    public final void refreshPreferences() {
        if (device == null) {
            return;
        }
        cameraNamePref = (EditTextPreference) p0("_camera_name");
        if (cameraNamePref != null) {
            cameraNamePref.A(device != null ? device.name : null);
        }

        if (cameraNamePref != null) {
            cameraNamePref.w(device != null ? device.name : null);
        }

        aspectRatioPref = (ListPreference) p0("_aspect_ratio");
        if (aspectRatioPref != null) {
            AspectRatio aspectRatio =
                    device != null ? device.aspectRatio : null;
            W8.Intrinsics.checkNotNull(aspectRatio);
            aspectRatioPref.D(aspectRatio.index);
        }

        if (aspectRatioPref != null) {
            String value = null;
            Resources resources = null;
            Context context = z();
            if (context != null) {
                resources = context.getResources();
            }
            if (resources != null) {

                // The array order must match AspectRatio.index. An index beyond the array throws
                // ArrayIndexOutOfBoundsException.
                String[] aspectRatios = resources.getStringArray(R.array.aspect_ratios);

                if (aspectRatios != null) {
                    AspectRatio aspectRatio = device != null ? device.aspectRatio : null;
                    W8.Intrinsics.checkNotNull(aspectRatio);
                    value = aspectRatios[aspectRatio.index];
                }
            }
            aspectRatioPref.w(value);
        }

        videoQualityPref = (ListPreference) p0("_video_quality");
        if (videoQualityPref != null) {
            Quality quality =
                    device != null ? device.videoQuality : null;
            W8.Intrinsics.checkNotNull(quality);
            videoQualityPref.D(quality.index);
        }
        if (videoQualityPref != null) {
            String value = null;
            Resources resources = null;
            Context context = z();
            if (context != null) {
                resources = context.getResources();
            }
            if (resources != null) {
                // The same rule holds here: Quality.index must be a valid position in this array.
                String[] videoQualities =
                        resources.getStringArray(R.array.video_qualities);
                if (videoQualities != null) {
                    Quality quality = device != null ? device.videoQuality : null;
                    W8.Intrinsics.checkNotNull(quality);
                    value = videoQualities[quality.index];
                }
            }
            videoQualityPref.w(value);
        }

        CustomSwitchPreference autoLowLPref = (CustomSwitchPreference) p0("_auto_low_light");
        if (autoLowLPref != null) {
            Boolean b =
                    device != null ? device.autoLowLight : null;
            W8.Intrinsics.checkNotNull(b);
            autoLowLPref.A(b);
        }

        lowLightLevelPref = (ListPreference) p0("_low_light_level");
        if (lowLightLevelPref != null) {
            Integer level =
                    device != null ? device.lowLightLevel : null;
            W8.Intrinsics.checkNotNull(level);
            lowLightLevelPref.D(level);
        }
        if (lowLightLevelPref != null) {
            String value = null;
            Resources resources = null;
            Context context = z();
            if (context != null) {
                resources = context.getResources();
            }
            if (resources != null) {
                // lowLightLevel is used directly as a zero-based index into this array.
                String[] lowLightLvls =
                        resources.getStringArray(R.array.auto_low_light_levels);
                if (lowLightLvls != null) {
                    Integer lvl =
                            device != null ? device.lowLightLevel : null;
                    W8.Intrinsics.checkNotNull(lvl);
                    value = lowLightLvls[lvl];
                }
            }
            lowLightLevelPref.w(value);
        }



        if (lowLightLevelPref != null) {
            // The level entry receives device.autoLowLight, the same flag shown by the
            // _auto_low_light switch.
            Boolean b = device != null ? device.autoLowLight : null;
            W8.Intrinsics.checkNotNull(b);
            lowLightLevelPref.u(b);
        }

        ListPreference autoBatSavPref = (ListPreference) p0("_auto_battery_saving");
        if (autoBatSavPref != null) {
            Integer value =
                    device != null ? device.autoBatterySaving : null;
            W8.Intrinsics.checkNotNull(value);
            // The value is stored as digit text, e.g. 2 becomes "2", so the list's entry values
            // must be written the same way.
            autoBatSavPref.C(String.valueOf(value.intValue()));
        }

        CustomSwitchPreference batteryNotifications =
                (CustomSwitchPreference) p0("_batteryNotifications");
        if (batteryNotifications != null) {
            Boolean b =
                    device != null ? device.batteryNotifications : null;
            W8.Intrinsics.checkNotNull(b);
            batteryNotifications.A(b);
        }

        CustomSwitchPreference deviceNotifications =
                (CustomSwitchPreference) p0("_offlineNotifications");
        if (deviceNotifications != null) {
            Boolean b =
                   device != null ? device.offlineNotifications : null;
            W8.Intrinsics.checkNotNull(b);
           deviceNotifications.A(b);
        }

        CustomSwitchPreference mdCustomSwitchPreference =
                (CustomSwitchPreference) p0("_mdDeviceNotifications");
        if (mdCustomSwitchPreference != null) {
            Boolean b =
                  device != null ? device.motionNotifications : null;
            W8.Intrinsics.checkNotNull(b);
            mdCustomSwitchPreference.setChecked(b);
        }
        schedulePref = p0("_mdSchedule");
        if(schedulePref != null){
            Boolean scheduleEnabled =
                    device != null ? device.scheduleEnabled : null;
            W8.Intrinsics.checkNotNull(scheduleEnabled);

            // The schedule entry gets true when scheduling is enabled, and otherwise the device's
            // inScheduleMode flag.
            boolean enabled;
            if(!scheduleEnabled) {
                Boolean isInScheduleMode =
                        device != null ? device.inScheduleMode : null;
                W8.Intrinsics.checkNotNull(isInScheduleMode);
                enabled = isInScheduleMode;
            }else{
                enabled = true;
            }
            schedulePref.u(enabled);
        }
    }
}
