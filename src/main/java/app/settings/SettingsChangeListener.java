/*
 * Mirrors edits made on the settings screens into the app's model: when a stored preference
 * changes, the matching field of the screen's device, the app theme, the notification permission
 * or the pattern lock is updated. One listener type serves five fragments; the kind given at
 * construction decides which fragment class owner is cast to and which keys are handled. On the
 * four device screens, after any key present on the screen, the screen refreshes its preferences
 * and the device is handed to the device handler. Some choices are refused while the monitor is
 * not open: the stored value is rewritten to a default and a toast is shown.
 */
package app.settings;

import app.device.AspectRatio;
import app.device.Device;
import app.device.Quality;
import com.sylarel.nora.App;
import com.sylarel.nora.R;
import com.sylarel.nora.security.patternlock.ConfirmPatternActivity;
import com.sylarel.nora.security.patternlock.SetupPatternActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.provider.Settings;
import android.widget.Toast;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;
import app.account.AccountSettingsHandler;
import app.core.MetricKey;
import app.core.SharedPrefs;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;
import app.theme.ThemeManager;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsChangeListener
        implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Selects the branch of onSharedPreferenceChanged: 0 advanced, 1 app, 2 general, 3 motion
     * detection, and any other value sound detection settings. It must match owner's class, or the
     * cast at the start of the branch throws ClassCastException.
     */
    public final int listenerKind;
    /**
     * The fragment whose device and preference widgets are updated; it is cast to its concrete
     * fragment type on every call.
     */
    public final PreferenceFragmentCompat owner;

    public SettingsChangeListener(PreferenceFragmentCompat owner, int listenerKind)
    {
        this.listenerKind = listenerKind;
        this.owner = owner;
    }

    /**
     * Each branch follows the same order: ignore a null key, require a non-null preferences
     * object, ignore keys the fragment has no preference for, apply the new value, then refresh
     * the screen and save the device. Values are read back from preferences with per-key defaults,
     * so a missing entry yields that default instead of failing.
     */
    @Override
    public final void onSharedPreferenceChanged(
        SharedPreferences preferences,
        String key)
    {
        switch (listenerKind)
        {
        case 0:
        {
            AdvancedSettingsFragment outer = (AdvancedSettingsFragment)owner;
            // Throws NullPointerException if owner is null, before any key is examined.
            Intrinsics.checkNotNullParameter(outer, "this$0");
            // A null key skips the whole branch, including the rebind and the save of the device.
            if (key != null)
            {
                Intrinsics.checkNotNull(preferences);
                // Keys with no matching preference on this screen are ignored completely; only
                // matching keys reach bindPreferences and addDevice below.
                if (outer.findPreference(key) != null) {
                    if (key.equals("_auto_startup")) {
                        // The auto-startup flag defaults to false when absent and is copied to the
                        // device only if one is loaded.
                        boolean value = preferences.getBoolean(key, false);
                        if (outer.device != null) {
                            Device device = outer.device;
                            device.setAppAutolaunch(value);
                        }
                    } else if (key.equals("_remote_start")) {
                        // Turning remote start on needs the overlay permission checked first;
                        // turning it off clears the device flag without any check.
                        if (preferences.getBoolean(key, false)) {
                            // From API 23 upward the overlay permission is checked at run time
                            // before remote start is authorised.
                            if (android.os.Build.VERSION.SDK_INT >= 23)
                            {
                                boolean canDraw;
                                // Without an attached context the permission counts as missing,
                                // and the dialog branch below also needs a context, so nothing is
                                // shown and the device flag stays unchanged.
                                if (outer.getContext() == null)
                                {
                                    canDraw = false;
                                }
                                else if (android.os.Build.VERSION.SDK_INT < 23)
                                {
                                    canDraw = true;
                                }
                                else
                                {
                                    // Asks the system whether this app may draw overlays; true
                                    // authorises remote start on the device immediately.
                                    canDraw = Settings.canDrawOverlays(outer.getContext());
                                }
                                if (canDraw)
                                {
                                    if (outer.device != null) {
                                        Device device = outer.device;
                                        device.setRemoteStartAuthorized(true);
                                    }
                                } else if (outer.getContext() != null && android.os.Build.VERSION.SDK_INT >= 23) {
                                    // The permission is missing, so the device flag is left
                                    // unchanged in this call; the dialog offers to open the system
                                    // permission page instead.
                                    FragmentActivity context = outer.requireActivity();
                                    android.app.AlertDialog.Builder dlgBuilder = new android.app.AlertDialog.Builder(context);

                                    // Kind 1 takes CameraDialogClickListener's non-zero branch,
                                    // which opens the overlay-permission settings for this package
                                    // through the fragment's permission launcher.
                                    CameraDialogClickListener onPositiveButtonClick = new CameraDialogClickListener(outer, 1);

                                    // Kind 1 of DialogDismissListener only checks the dialog
                                    // argument, so Cancel closes the dialog without touching the
                                    // preference or the device.
                                    DialogDismissListener onDismiss = new DialogDismissListener(1);
                                    dlgBuilder.setMessage(outer.getResources().getString(R.string.asw_e_auto_start))
                                              .setPositiveButton(outer.getResources().getString(android.R.string.ok), onPositiveButtonClick)
                                              .setNegativeButton(outer.getResources().getString(R.string.cancel), onDismiss);

                                    dlgBuilder.show();
                                }
                            } else if (outer.device != null) {
                                // Overlay permission is not needed before API 23
                                Device device = outer.device;
                                device.setRemoteStartAuthorized(true);
                            }
                        } else if (outer.device != null) {
                            Device device = outer.device;
                            device.setRemoteStartAuthorized(false);
                        }
                    }
                    // Runs for every key present on the screen, not just the two handled above, so
                    // the preference widgets are rebound after any change.
                    outer.bindPreferences();
                    if (outer.device != null) {
                        // The device, changed or not, is passed to the device handler after each
                        // matching key; nothing is passed when no device is loaded.
                        App.Companion
                                .getInstance()
                                .getDeviceHandler()
                                .addDevice(outer.device);
                    }
                }
            }
            break;
        }

        case 1:
        {
            // App settings act on app-wide state rather than on a device, so this branch neither
            // rebinds preferences nor saves a device afterwards.
            AppSettingsFragment outer = (AppSettingsFragment)owner;
            Intrinsics.checkNotNullParameter(outer, "this$0");
            if (key != null)
            {
                Intrinsics.checkNotNull(preferences);
                // Unlike the other branches, this one also needs the fragment to be attached to a
                // context; otherwise the change is ignored.
                if (outer.findPreference(key) != null
                 && outer.getContext() != null)
                    {
                        // Dispatches on the key's hash code and then confirms with equals, because
                        // different strings can share a hash; a key with an unlisted hash is
                        // ignored.
                        switch (key.hashCode())
                        {
                            case -1852293940:
                            {
                                if (key.equals("dark_mode")) {
                                    // The theme string is written under APP_INFO before applyTheme
                                    // is called; a missing key reads as false, giving "light".
                                    if (preferences.getBoolean(key, false)) {
                                        SharedPrefs.putString2(MetricKey.APP_INFO, "theme", "dark");
                                    } else {
                                        SharedPrefs.putString2(MetricKey.APP_INFO, "theme", "light");
                                    }
                                    ThemeManager.applyTheme();
                                }
                                break;
                            }

                            case -1257860980:
                            {
                                if (key.equals("receive_notifications")) {
                                    // The notification permission request is launched on every
                                    // change of this key, whether the switch was turned on or off;
                                    // the new value itself is not read.
                                    outer.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                                    break;
                                }
                                break;
                            }

                            case -704409910:
                            {
                                if (key.equals("security_lock")) {
                                    // Reads the checked state from the preference widget rather
                                    // than from preferences; if securityLockPref is null,
                                    // checkNotNull throws NullPointerException.
                                    TwoStatePreference twoStatePreference = outer.securityLockPref;
                                    Boolean isChecked = (twoStatePreference != null) ? twoStatePreference.isChecked() : null;
                                    Intrinsics.checkNotNull(isChecked);
                                    if (isChecked.booleanValue()) {
                                        AccountSettingsHandler handler =
                                                App.Companion
                                                        .getInstance()
                                                        .getAccountSettingsHandler();
                                        // Enabling the lock starts pattern setup only when no
                                        // pattern exists yet; with a pattern already set, or with
                                        // no settingsLauncher, nothing happens here.
                                        if (!handler.isPatternLockSet()) {
                                            ActivityResultLauncher<Intent> launcher =
                                                    outer.settingsLauncher;
                                            if (launcher != null) {
                                                // mContext must be initialised; otherwise
                                                // UninitializedPropertyAccessException is thrown
                                                // instead of launching the activity.
                                                Context context = outer.mContext;
                                                if (context != null) {
                                                    launcher.launch(new Intent(context, SetupPatternActivity.class));
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                                                    throw null;
                                                }
                                            }
                                        }
                                    } else {
                                        AccountSettingsHandler handler =
                                                App.Companion
                                                        .getInstance()
                                                        .getAccountSettingsHandler();
                                        // Disabling with a pattern set asks the user to confirm
                                        // the pattern through exportLauncher instead of removing
                                        // it directly.
                                        if (handler.isPatternLockSet()) {
                                            ActivityResultLauncher<Intent> launcher =
                                                    outer.exportLauncher;
                                            if (launcher != null) {
                                                Context context = outer.mContext;
                                                if (context != null) {
                                                    launcher.launch(new Intent(context, ConfirmPatternActivity.class));
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                                                    throw null;
                                                }
                                            }
                                        } else {
                                            // With no pattern to confirm, the lock is cleared at
                                            // once: the timestamp is stored first, then the
                                            // pattern is set to null and the settings are synced.
                                            AccountSettingsHandler handler2 =
                                                    App.Companion
                                                            .getInstance()
                                                            .getAccountSettingsHandler();
                                            // The timestamp is in whole seconds by integer
                                            // division, e.g. 1,234,999 ms becomes 1234.
                                            SharedPrefs.putLong2(
                                                    MetricKey.SETTING_INFO,
                                                    "AccountSettingsTimestamp",
                                                    System.currentTimeMillis() / 1000);
                                            handler2.setPatternLock(null);
                                            handler2.syncSettingsToServer();
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
            }
            break;
        }

        case 2:
        {
            // General device settings: each key maps to one device field, and some also refresh a
            // preference's summary text.
            GeneralSettingsFragment outer = (GeneralSettingsFragment)owner;
            Intrinsics.checkNotNullParameter(outer, "this$0");
            if (key != null)
            {
                Intrinsics.checkNotNull(preferences);
                if (outer.findPreference(key) != null)
                    {
                        // A switch on the key string; keys present on the screen but not listed
                        // still fall through to the refresh and save below.
                        switch (key)
                        {
                            case "_camera_name":
                            {
                                // An absent name reads as an empty string; the same text becomes
                                // both the device name and the summary under the name preference.
                                String string = preferences.getString(key, "");
                                Intrinsics.checkNotNull(string);
                                if (outer.device != null)
                                {
                                    Device device = outer.device;
                                    device.setName(string);
                                }
                                if (outer.cameraNamePref != null)
                                {
                                    Preference pref = outer.cameraNamePref;
                                    pref.setSummary(string);
                                }
                                break;
                            }

                            case "_auto_low_light":
                            {
                                // Notification and low-light switches on this screen default to
                                // true when absent, unlike the advanced screen's switches, which
                                // default to false.
                                boolean value = preferences.getBoolean(key, true);
                                if (outer.device != null)
                                {
                                    Device device = outer.device;
                                    device.setAutoLowLight(value);
                                }
                                break;
                            }

                            case "_mdDeviceNotifications":
                            {
                                boolean value = preferences.getBoolean(key, true);
                                if (outer.device != null)
                                {
                                    Device device = outer.device;
                                    device.setDeviceMovementNotifications(value);
                                }
                                break;
                            }

                            case "_offlineNotifications":
                            {
                                boolean value = preferences.getBoolean(key, true);
                                if (outer.device != null)
                                {
                                    Device device = outer.device;
                                    device.setOfflineNotifications(value);
                                }
                                break;
                            }

                            case "_aspect_ratio":
                            {
                                // The stored list value is a numeric string parsed with
                                // Integer.valueOf; a non-numeric value throws
                                // NumberFormatException and nothing after it runs.
                                String string = preferences.getString(key, "0");
                                Intrinsics.checkNotNull(string);
                                Integer integer = Integer.valueOf(string);
                                Integer code;
                                // A new aspect ratio is kept if the monitor is open or the chosen
                                // ratio is VGA; otherwise it is refused. Example: stored "2" with
                                // the monitor closed, and fromCode(2) not VGA, so a toast appears,
                                // "0" is stored, and the device and summary use code 0.
                                if (App.Companion.getInstance().isMonitorOpen()
                                 || AspectRatio.Companion.fromCode(
                                        integer)
                                            == AspectRatio.VGA)
                                {
                                    // Writes the accepted value back as a string;
                                    // SharedPreferences does not notify listeners when a key is
                                    // set to the value it already holds.
                                    SharedPreferences prefs = outer.getPreferenceManager().getSharedPreferences();
                                    if (prefs != null)
                                    {
                                        SharedPreferences.Editor editor =
                                                prefs.edit();
                                        if (editor != null)
                                        {
                                            SharedPreferences.Editor putter =
                                                    editor.putString(
                                                            "_aspect_ratio",
                                                            String.valueOf(integer));
                                            if (putter != null)
                                            {
                                                putter.apply();
                                            }

                                        }

                                    }
                                    code = integer;
                                }
                                else
                                {
                                    // A null context field throws
                                    // UninitializedPropertyAccessException, so neither the device
                                    // nor the summary is updated.
                                    Context context = outer.context;
                                    if (context != null)
                                    {
                                        // Duration 0 is Toast.LENGTH_SHORT; the message uses the
                                        // recording_in_progress string.
                                        Toast.makeText(context, R.string.recording_in_progress, 0)
                                            .show();
                                        SharedPreferences prefs = outer.getPreferenceManager().getSharedPreferences();
                                        // The refused choice is replaced by code 0; storing "0"
                                        // over a different value changes the key, so this listener
                                        // is called again for the same key with code 0.
                                        code = 0;
                                        if (prefs != null)
                                        {
                                            SharedPreferences.Editor editor =
                                                    prefs.edit();
                                            if (editor != null)
                                            {
                                                SharedPreferences.Editor putter =
                                                        editor.putString(
                                                                "_aspect_ratio",
                                                                code
                                                                        .toString());
                                                if (putter != null)
                                                {
                                                    putter.apply();
                                                }

                                            }

                                        }
                                    }
                                    else
                                    {
                                        Intrinsics.throwUninitializedPropertyAccessException("mContext");
                                        throw null;
                                    }
                                }
                                if (outer.device != null)
                                {
                                    Device device = outer.device;
                                    // The device receives the accepted or reset code, converted by
                                    // AspectRatio.fromCode.
                                    device.setAspectRatio(
                                            AspectRatio.Companion.fromCode(code));
                                }
                                String displayValue;
                                if (outer.aspectRatioPref != null)
                                {
                                    ListPreference aspectRatioPref = outer.aspectRatioPref;
                                    Context context = outer.getContext();
                                    if (context != null)
                                    {
                                        Resources resources = context.getResources();
                                        if (resources != null)
                                        {
                                            String[]
                                                array =
                                                    resources.getStringArray(
                                                            R.array.aspectRatios);
                                            if (array != null)
                                            {
                                                // The code is used directly as an index into
                                                // R.array.aspectRatios, so every accepted code must
                                                // be a valid position in that array, or
                                                // ArrayIndexOutOfBoundsException is thrown.
                                                displayValue = array[code];
                                            }
                                            else
                                            {
                                                displayValue = null;
                                            }

                                        }
                                        else
                                        {
                                            displayValue = null;
                                        }

                                    }
                                    else
                                    {
                                        displayValue = null;
                                    }

                                    // A null display value, from a missing context or resources,
                                    // clears the summary.
                                    aspectRatioPref.setSummary(displayValue);
                                }
                                break;
                            }

                            case "_auto_battery_saving":
                            {
                                // Auto power saving time defaults to "180" when absent and is
                                // passed on as a parsed integer.
                                String string = preferences.getString(key, "180");
                                Intrinsics.checkNotNull(string);
                                Integer integer = Integer.valueOf(string);
                                if (outer.device != null)
                                {
                                    Device device = outer.device;
                                    Intrinsics.checkNotNull(integer);
                                    device.setAutoPowerSavingTime(integer);
                                }
                                break;
                            }

                            case "_low_light_level":
                            {
                                // The low-light level goes to the device and also indexes
                                // R.array.lowLightLevels for the summary, e.g. "1" selects the
                                // array's second entry; a level outside the array throws
                                // ArrayIndexOutOfBoundsException.
                                String string = preferences.getString(key, "0");
                                Intrinsics.checkNotNull(string);
                                Integer integer = Integer.valueOf(string);
                                if (outer.device != null)
                                {
                                    Device device = outer.device;
                                    Intrinsics.checkNotNull(integer);
                                    device.setLowLightLevel(integer);
                                }
                                if (outer.lowLightLevelPref != null)
                                {
                                    ListPreference lowLightLevelPref = outer.lowLightLevelPref;
                                    Context context = outer.getContext();
                                    String displayValue;
                                    if (context != null)
                                    {
                                        Resources resources = context.getResources();
                                        if (resources != null)
                                        {
                                            String[]
                                                array =
                                                    resources.getStringArray(
                                                            R.array.lowLightLevels);
                                            if (array != null)
                                            {
                                                displayValue = array[integer];
                                            }
                                            else
                                            {
                                                displayValue = null;
                                            }

                                        }
                                        else
                                        {
                                            displayValue = null;
                                        }

                                    }
                                    else
                                    {
                                        displayValue = null;
                                    }

                                    lowLightLevelPref.setSummary(displayValue);
                                }
                                break;
                            }

                            case "_batteryNotifications":
                            {
                                // Battery notifications also default to true when absent.
                                boolean value = preferences.getBoolean(
                                        key, true);
                                if (outer.device != null)
                                {
                                    Device device = outer.device;
                                    device.setBatteryNotifications(value);
                                }
                                break;
                            }

                            case "_video_quality":
                            {
                                // Video quality follows the aspect-ratio rule with SD as the
                                // choice always allowed: a non-SD quality while the monitor is
                                // closed is reset to code 0 with a toast.
                                String string = preferences.getString(key, "0");
                                Intrinsics.checkNotNull(string);
                                Integer integer = Integer.valueOf(string);
                                Integer code;
                                if (App.Companion.getInstance().isMonitorOpen()
                                 || Quality.Companion.fromCode(
                                        integer)
                                            == Quality.SD)
                                {
                                    SharedPreferences prefs = outer.getPreferenceManager().getSharedPreferences();
                                    if (prefs != null)
                                    {
                                        SharedPreferences.Editor editor =
                                                prefs.edit();
                                        if (editor != null)
                                        {
                                            SharedPreferences.Editor putter =
                                                    editor.putString(
                                                            "_video_quality",
                                                            String.valueOf(integer));
                                            if (putter != null)
                                            {
                                                putter.apply();
                                            }

                                        }

                                    }
                                    code = integer;
                                }
                                else
                                {
                                    Context context = outer.context;
                                    if (context != null)
                                    {
                                        Toast.makeText(context, R.string.recording_in_progress, 0)
                                            .show();
                                        SharedPreferences prefs = outer.getPreferenceManager().getSharedPreferences();
                                        // As with aspect ratio, storing "0" over a different value
                                        // calls this listener again for "_video_quality" with code
                                        // 0.
                                        code = 0;
                                        if (prefs != null)
                                        {
                                            SharedPreferences.Editor editor =
                                                    prefs.edit();
                                            if (editor != null)
                                            {
                                                SharedPreferences.Editor putter =
                                                        editor.putString(
                                                                "_video_quality",
                                                                code
                                                                        .toString());
                                                if (putter != null)
                                                {
                                                    putter.apply();
                                                }

                                            }

                                        }
                                    }
                                    else
                                    {
                                        Intrinsics.throwUninitializedPropertyAccessException("mContext");
                                        throw null;
                                    }
                                }
                                if (outer.device != null)
                                {
                                    Device device = outer.device;
                                    device.setVideoQuality(
                                            Quality.Companion.fromCode(code));
                                }
                                String displayValue;
                                if (outer.videoQualityPref != null)
                                {
                                    ListPreference videoQualityPref = outer.videoQualityPref;
                                    Context context = outer.getContext();
                                    if (context != null)
                                    {
                                        Resources resources = context.getResources();
                                        if (resources != null)
                                        {
                                            String[]
                                                array =
                                                    resources.getStringArray(
                                                            R.array.videoQualities);
                                            if (array != null)
                                            {
                                                // The code indexes R.array.videoQualities directly,
                                                // so a code of 3 needs at least four entries.
                                                displayValue = array[code];
                                            }
                                            else
                                            {
                                                displayValue = null;
                                            }

                                        }
                                        else
                                        {
                                            displayValue = null;
                                        }

                                    }
                                    else
                                    {
                                        displayValue = null;
                                    }

                                    videoQualityPref.setSummary(displayValue);
                                }
                                break;
                            }

                            default:
                                break;
                        }
                        // Runs after every key present on the screen, including unlisted ones,
                        // then hands the device to the device handler if one is loaded.
                        outer.refreshPreferences();
                        if (outer.device != null)
                        {
                            App.Companion
                                .getInstance()
                                .getDeviceHandler()
                                .addDevice(outer.device);
                        }
                    }
            }
            break;
        }

        case 3:
        {
            // Motion-detection settings act on the fragment's camera field rather than a device
            // field.
            MotionDetectionSettingsFragment outer = (MotionDetectionSettingsFragment)owner;
            Intrinsics.checkNotNullParameter(outer, "this$0");
            if (key != null)
            {
                Intrinsics.checkNotNull(preferences);
                if (outer.findPreference(key) != null)
                    {
                        switch (key)
                        {
                            case "_motionDetectionPreRecordingBuffer":
                            {
                                // The pre-recording buffer defaults to "4"; only values above 4
                                // are acted on, and a value of 4 or less changes neither
                                // "_preRecordingBuffer" nor the camera in this branch.
                                String string =
                                    preferences.getString(key, "4");
                                Intrinsics.checkNotNull(string);
                                Integer newPreRecSize = Integer.valueOf(string);
                                Intrinsics.checkNotNull(newPreRecSize);
                                if (newPreRecSize.intValue() > 4) {
                                    Integer constraint = 4;
                                    // With the monitor open, a larger buffer is accepted and
                                    // copied as an int under the separate key
                                    // "_preRecordingBuffer", which the key switch here does not
                                    // list.
                                    if (App.Companion.getInstance().isMonitorOpen()) {
                                        SharedPreferences sharedPreferences = outer.getPreferenceManager().getSharedPreferences();
                                        if (sharedPreferences != null) {
                                            android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
                                            if (editor != null) {
                                                android.content.SharedPreferences.Editor editor2 = editor.putInt(
                                                        "_preRecordingBuffer",
                                                        newPreRecSize.intValue());
                                                if (editor2 != null) {
                                                    editor2.apply();
                                                }
                                            }
                                        }
                                    } else {
                                        // Otherwise the buffer is capped at 4:
                                        // "_preRecordingBuffer" is set to 4, a long toast is shown
                                        // from a resource given by numeric id, and 4 is used for
                                        // the camera. Example: "6" with the monitor closed ends
                                        // with 4, while the list preference itself keeps "6".
                                        SharedPreferences sharedPreferences2 = outer.getPreferenceManager().getSharedPreferences();
                                        if (sharedPreferences2 != null) {
                                            android.content.SharedPreferences.Editor editor = sharedPreferences2.edit();
                                            if (editor != null) {
                                                android.content.SharedPreferences.Editor editor2 = editor.putInt("_preRecordingBuffer", constraint.intValue());
                                                if (editor2 != null) {
                                                    editor2.apply();
                                                }
                                            }
                                        }
                                        Context context = outer.mContext;
                                        if (context != null)
                                        {
                                            Toast.makeText(context, 2132017970, Toast.LENGTH_LONG).show();
                                        } else
                                        {
                                            Intrinsics.throwUninitializedPropertyAccessException("mContext");
                                            throw null;
                                        }
                                        newPreRecSize = constraint;
                                    }
                                    if (outer.camera != null)
                                    {
                                        Device device = outer.camera;
                                        String[] array;
                                        String displayValue;
                                        String postRecSize;
                                        // The record time comes from
                                        // R.array.motionDetectionRecordingTimings at the buffer
                                        // index, parsed as an integer; e.g. buffer 4 uses the
                                        // array's fifth entry, which must be numeric text or
                                        // parseInt throws NumberFormatException.
                                        Context context = outer.getContext();
                                        String string2;
                                        if (context != null)
                                        {
                                            Resources resources = context.getResources();
                                            if (resources != null)
                                            {
                                                array =
                                                    resources.getStringArray(
                                                            R.array.motionDetectionRecordingTimings);
                                            }
                                            else
                                            {
                                                array = null;
                                            }

                                        }
                                        else
                                        {
                                            array = null;
                                        }

                                        if (array != null)
                                        {
                                            displayValue = array[newPreRecSize];
                                        }
                                        else
                                        {
                                            displayValue = null;
                                        }

                                        // With no context or resources the display value is null
                                        // and checkNotNull throws NullPointerException before the
                                        // camera is changed.
                                        Intrinsics.checkNotNull(displayValue);
                                        postRecSize = displayValue;
                                        string2 = postRecSize;
                                        device.setHistoricalRecordTime(Integer.parseInt(string2));
                                    }
                                }
                                break;
                            }

                            case "_motionDetection":
                            {
                                // Motion detection and its notifications default to true when
                                // absent.
                                boolean mdEnabled = preferences.getBoolean(
                                        key, true);
                                if (outer.camera != null)
                                {
                                    Device device = outer.camera;
                                    device.setMdEnabled(mdEnabled);
                                }
                                break;
                            }

                            case "_motionDetectionMode":
                            {
                                // The mode defaults to "0" and the sensitivity to "4"; both are
                                // parsed to integers and passed to the camera as they are.
                                String string =
                                    preferences.getString(key, "0");
                                Intrinsics.checkNotNull(string);
                                Integer mdType = Integer.valueOf(string);
                                if (outer.camera != null)
                                {
                                    Device device = outer.camera;
                                    Intrinsics.checkNotNull(mdType);
                                    device.setMdMode(mdType);
                                }
                                break;
                            }

                            case "_motionDetectionNotifications":
                            {
                                boolean mdNotifications = preferences.getBoolean(
                                        key, true);
                                if (outer.camera != null)
                                {
                                    Device device = outer.camera;
                                    device.setCameraMotionNotifications(mdNotifications);
                                }
                                break;
                            }

                            case "_motionDetectionSensitivity":
                            {
                                String string = preferences.getString(key, "4");
                                Intrinsics.checkNotNull(string);
                                Integer mdSensitivity = Integer.valueOf(string);
                                if (outer.camera != null)
                                {
                                    Device device = outer.camera;
                                    Intrinsics.checkNotNull(mdSensitivity);
                                    device.setMdSensitivity(mdSensitivity);
                                }
                                break;
                            }

                            default:
                                break;
                        }
                        // Refresh and save run for every key present on the screen, even when the
                        // pre-recording branch changed nothing.
                        outer.updatePreferences();
                        if (outer.camera != null)
                        {
                            App.Companion
                                .getInstance()
                                .getDeviceHandler()
                                .addDevice(outer.camera);
                        }
                    }
            }
            break;
        }

        default:
        {
            // Any listenerKind other than 0 to 3 lands here, so owner must be a
            // SoundDetectionSettingsFragment.
            SoundDetectionSettingsFragment outer =
                ((SoundDetectionSettingsFragment)owner);
            Intrinsics.checkNotNullParameter(outer, "this$0");
            if (key != null)
            {
                Intrinsics.checkNotNull(preferences);
                if (outer.findPreference(key) != null)
                    {
                        // Hash-code dispatch with an equals check, as in the app settings branch;
                        // unlisted keys only trigger the refresh and save below.
                        switch (key.hashCode())
                        {
                            case 519027643:
                            {
                                if (key.equals("_soundDetectionSensitivityString"))
                                {
                                    // Sensitivity defaults to "3" when absent; the parsed value
                                    // goes to the camera's sound detection sensitivity.
                                    String string =
                                        preferences.getString(key, "3");
                                    Intrinsics.checkNotNull(string);
                                    Integer mdType = Integer.valueOf(string);
                                    if (outer.camera != null)
                                    {
                                        Intrinsics.checkNotNull(mdType);
                                        outer.camera.setSoundDetectionSensitivity(
                                                mdType);
                                    }
                                }
                                break;
                            }

                            case 1595193644:
                            {
                                if (key.equals("_soundDetectionEnabled"))
                                {
                                    // Sound detection itself defaults to off when absent, while
                                    // its notifications default to on.
                                    boolean soundDetectionEnabled =
                                        preferences.getBoolean(
                                                key, false);
                                    if (outer.camera != null)
                                    {
                                        outer.camera.setSoundDetectionEnabled(
                                                soundDetectionEnabled);
                                    }
                                }
                                break;
                            }

                            case -86088045:
                            {
                                if (key.equals("_soundDetectionNotifications"))
                                {
                                    boolean soundDetectionNotifications =
                                        preferences.getBoolean(
                                                key, true);
                                    if (outer.camera != null)
                                    {
                                        outer.camera.setSoundDetectionNotifications(
                                                soundDetectionNotifications);
                                    }
                                }
                                break;
                            }
                        }
                        // Refresh and device save follow every key present on this screen, as on
                        // the other device screens.
                        outer.updatePreferences();
                        if (outer.camera != null)
                        {
                            App.Companion
                                .getInstance()
                                .getDeviceHandler()
                                .addDevice(outer.camera);
                        }
                    }
            }
            break;
        }
        }
    }
}
