/*
 * Shows the per-device advanced switches (auto startup, remote start) and a deactivate action,
 * stored in a preferences file named after the device's UUID. onCreate resolves the device from
 * the "deviceUuid" argument, falling back to the local device, and finishes the host activity when
 * none is found. onCreatePreferences then points the preference manager at that device's file,
 * inflates the screen and calls bindPreferences to seed the switches from the Device; only after
 * that does it register the change listener, which onDestroy unregisters. Clicking a switch of a
 * non-local device shows a toast, and the deactivate entry opens a confirmation dialog.
 */
package app.settings;

import androidx.preference.PreferenceFragmentCompat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;

import app.device.Device;
import app.device.LocalDevice;
import logging.LogLevel;
import app.dispatch4.ActionCallback;
import logging.Logger2;
import app.ui.AppHelper;

import com.sylarel.nora.App;
import com.sylarel.nora.widget.preference.CustomSwitchPreference;

import androidx.activity.result.contract.ActivityResultContracts;

import kotlin.jvm.internal.Intrinsics;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

public final class AdvancedSettingsFragment extends PreferenceFragmentCompat {
   /**
    * Assigned in bindPreferences from the inflated screen; it stays null when the device is null
    * or the key is absent, and onPreferenceTreeClick matches clicks against it with equals.
    */
   public CustomSwitchPreference autoStartupPref;
   public CustomSwitchPreference remoteStartPref;
   public Preference deactivatePref;
   /**
    * Cached in onCreate; the click handlers throw an uninitialized-property exception if it is
    * still null.
    */
   public Context context;
   /**
    * Set in onCreate and may be null when no device matched; in that case bindPreferences returns
    * early, but onCreatePreferences still builds a file name from it.
    */
   public Device device;
   public SettingsChangeListener prefListener;
   /**
    * Registered in the field initializer because AndroidX requires result launchers to be
    * registered before the fragment is created; results go to ActionCallback with mode 16.
    */
   public final ActivityResultLauncher permissionLauncher = (ActivityResultLauncher) this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActionCallback(this, 16));

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      // A missing bundle or a null or empty "deviceUuid" falls back to the local device; for
      // example, no arguments gives deviceUuid null and so LocalDevice.get().
      BaseBundle arguments = getArguments();
      String deviceUuid;
      if (arguments != null) {
         deviceUuid = arguments.getString("deviceUuid");
      } else {
         deviceUuid = null;
      }

      Device found;
      if (deviceUuid != null && deviceUuid.length() != 0) {
         App app = App.instance;
         found = AppHelper.getInstance().getDeviceHandler().getDevice(deviceUuid);
      } else {
         App app = App.instance;
         found = LocalDevice.get();
      }

      this.device = found;
      // With no device, the activity hosting the parent fragment is finished when this fragment is
      // nested, otherwise this fragment's own activity is; onCreate still continues, so the screen
      // is built with a null device.
      if (found == null) {
         try {
            Fragment parent = getParentFragment();
            if (parent != null) {
               Activity activity = parent.getActivity();
               if (activity != null) {
                  activity.finish();
               }
            } else {
               Activity activity = getActivity();
               if (activity != null) {
                  activity.finish();
               }
            }
         } catch (NullPointerException e) {
            // Fall back to the activity this fragment is attached to
            try {
               Activity activity = this.getActivity();
               if (activity != null) {
                  activity.finish();
               }
            } catch (Exception ignored) {
            }
         }

         Logger2.log("AdvancedSettingsFragment", "Couldn't find a device", LogLevel.CRITICAL);
      }

      // The context is stored before super.onCreate because PreferenceFragmentCompat.onCreate
      // calls onCreatePreferences, which needs the device and context already in place.
      this.context = this.requireContext();
      super.onCreate(savedInstanceState);
   }

   @Override
   public final void onDestroy() {
      // The null checks cover a fragment destroyed before onCreatePreferences created the
      // listener.
      SharedPreferences preferences = this.getPreferenceManager().getSharedPreferences();
      if (preferences != null && this.prefListener != null) {
         preferences.unregisterOnSharedPreferenceChangeListener(this.prefListener);
      }
      super.onDestroy();
   }

   @Override
   public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      Device current = this.device;
      // The file name is "internal_prefs_" plus the UUID, so each device keeps its own values; a
      // null device appends "null", giving "internal_prefs_null".
      StringBuilder prefsName = new StringBuilder("internal_prefs_");
      String uuid = null;
      if (current != null) {
         uuid = current.getUuid();
      }

      prefsName.append(uuid);
      // The name must be set before inflation so the inflated preferences read and write this
      // device's file.
      this.getPreferenceManager().setSharedPreferencesName(prefsName.toString());
      // Private mode; drops the cached shared preferences
      this.getPreferenceManager().setSharedPreferencesMode(0);
      // Created here but registered only after bindPreferences, so the values that bindPreferences
      // writes with setChecked do not reach it.
      this.prefListener = new SettingsChangeListener(this, 0);
      this.addPreferencesFromResource(2132213772);
      // bindPreferences looks up keys in the inflated screen, so it has to run after
      // addPreferencesFromResource.
      this.bindPreferences();
      SharedPreferences preferences = this.getPreferenceManager().getSharedPreferences();
      if (preferences != null) {
         preferences.registerOnSharedPreferenceChangeListener(this.prefListener);
      }

   }

   @Override
   public final boolean onPreferenceTreeClick(Preference preference) {
      // Keyless preferences skip the custom handling; keyed ones are matched against the three
      // stored fields, and super receives every click either way.
      Intrinsics.checkNotNullParameter(preference, "preference");
      String key = preference.getKey();
      boolean emptyKey = true;
      if (key != null && key.length() != 0) {
         emptyKey = false;
      }

      if (emptyKey) {
         return super.onPreferenceTreeClick(preference);
      } else {
         // For a non-local device, clicking auto startup shows only a long toast; a local device
         // gets no extra handling here.
         if (preference.equals(this.autoStartupPref)) {
            Device current = this.device;
            Boolean isLocal;
            if (current != null) {
               isLocal = current.isLocal();
            } else {
               isLocal = null;
            }

            // Throws when the device is null, so this branch relies on onCreate having found one.
            Intrinsics.checkNotNull(isLocal);
            if (!isLocal) {
               Context toastContext = this.context;
               if (toastContext == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mContext");
                  throw null;
               }

               Toast.makeText(toastContext, 2132017777, Toast.LENGTH_LONG).show();
            }
         } else if (preference.equals(this.remoteStartPref)) {
            // Same non-local toast as the auto startup branch.
            Device current = this.device;
            Boolean isLocal;
            if (current != null) {
               isLocal = current.isLocal();
            } else {
               isLocal = null;
            }

            Intrinsics.checkNotNull(isLocal);
            if (!isLocal) {
               Context toastContext = this.context;
               if (toastContext == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mContext");
                  throw null;
               }

               Toast.makeText(toastContext, 2132017777, Toast.LENGTH_LONG).show();
            }
         } else if (preference.equals(this.deactivatePref)) {
            Context dialogContext = this.context;
            if (dialogContext == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mContext");
               throw null;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
            Context messageContext = this.context;
            if (messageContext == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mContext");
               throw null;
            }

            // The positive button runs CameraDialogClickListener mode 0 and the negative runs
            // DialogDismissListener mode 0; nothing else happens until the user picks one.
            builder.setMessage(messageContext.getString(2132018019)).setPositiveButton(17039370, new CameraDialogClickListener(this, 0)).setNegativeButton(17039360, new DialogDismissListener(0)).show();
         }

         return super.onPreferenceTreeClick(preference);
      }
   }

   /**
    * Seeds each switch from the Device and disables it for a non-local device, then looks up the
    * deactivate entry; a null device returns early and leaves all three fields null, so no click
    * ever matches them.
    */
   public final void bindPreferences() {
      if (this.device == null) {
         return;
      }

      this.autoStartupPref = (CustomSwitchPreference)this.findPreference("_auto_startup");
      CustomSwitchPreference autoStartup = this.autoStartupPref;
      if (autoStartup != null) {
         Device autoStartupDevice = this.device;
         Boolean autolaunch;
         if (autoStartupDevice != null) {
            autolaunch = autoStartupDevice.getAppAutolaunch();
         } else {
            autolaunch = null;
         }

         // Throws if the device reports no autolaunch value.
         Intrinsics.checkNotNull(autolaunch);
         autoStartup.setChecked(autolaunch);
      }

      Device localCheckDevice = this.device;
      Boolean isLocal;
      if (localCheckDevice != null) {
         isLocal = localCheckDevice.isLocal();
      } else {
         isLocal = null;
      }

      Intrinsics.checkNotNull(isLocal);
      // A non-local device shows its stored state but the switch cannot be toggled.
      if (!isLocal) {
         Preference disabledAutoStartup = this.autoStartupPref;
         if (disabledAutoStartup != null) {
            disabledAutoStartup.setEnabled(false);
         }
      }

      this.remoteStartPref = (CustomSwitchPreference)this.findPreference("_remote_start");
      CustomSwitchPreference remoteStart = this.remoteStartPref;
      if (remoteStart != null) {
         Device remoteStartDevice = this.device;
         Boolean authorized;
         if (remoteStartDevice != null) {
            authorized = remoteStartDevice.getRemoteStartAuthorized();
         } else {
            authorized = null;
         }

         // Throws if the device reports no remote-start value.
         Intrinsics.checkNotNull(authorized);
         remoteStart.setChecked(authorized);
      }

      Device remoteCheckDevice = this.device;
      Boolean remoteIsLocal = null;
      if (remoteCheckDevice != null) {
         remoteIsLocal = remoteCheckDevice.isLocal();
      }

      Intrinsics.checkNotNull(remoteIsLocal);
      if (!remoteIsLocal) {
         Preference disabledRemoteStart = this.remoteStartPref;
         if (disabledRemoteStart != null) {
            disabledRemoteStart.setEnabled(false);
         }
      }

      // Looked up last and never disabled, so this entry stays clickable for every device.
      this.deactivatePref = this.findPreference("_deactivate_device");
   }
}
