package app.settings;

import I1.q_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;

import app.device.Device;
import logging.LogLevel;
import app.dispatch4.ActionCallback;
import logging.Logger2;
import app.ui.AppHelper;

import com.sylarel.nora.App;
import com.sylarel.nora.widget.preference.CustomSwitchPreference;

import g.a_2;

import kotlin.jvm.internal.Intrinsics;

import o0.n_2;
import o0.u_2;

public final class AdvancedSettingsFragment extends q_2 {
   public CustomSwitchPreference autoStartupPref;
   public CustomSwitchPreference remoteStartPref;
   public Preference deactivatePref;
   public Context context;
   public Device device;
   public SettingsChangeListener prefListener;
   public final n_2 permissionLauncher = (n_2)this.f0(new a_2(2), new ActionCallback(this, 16));

   @Override
   public final void Q(Bundle savedInstanceState) {
      // The arguments bundle may be absent. A null or empty "deviceUuid" then falls back to the
      // h() lookup instead of findDevice.
      BaseBundle arguments = this.f;
      String deviceUuid;
      if (arguments != null) {
         deviceUuid = arguments.getString("deviceUuid");
      } else {
         deviceUuid = null;
      }

      Device found;
      if (deviceUuid != null && deviceUuid.length() != 0) {
         App app = App.instance;
         found = AppHelper.getInstance().getDeviceHandler().findDevice(deviceUuid);
      } else {
         App app = App.instance;
         found = io.sentry.c_2.h();
      }

      this.device = found;
      // A missing device finishes the host activity and logs, but setup still continues. q0 and r0
      // must therefore cope with a null device.
      if (found == null) {
         try {
            u_2 parent = this.S;
            if (parent != null) {
               Activity activity = parent.s();
               if (activity != null) {
                  activity.finish();
               }
            }
         } catch (NullPointerException e) {
            // Fall back to the activity this fragment is attached to
            try {
               Activity activity = this.s();
               if (activity != null) {
                  activity.finish();
               }
            } catch (Exception ignored) {
            }
         }

         Logger2.log("AdvancedSettingsFragment", "Couldn't find a device", LogLevel.CRITICAL);
      }

      // r0 reads this context and throws if it is unset, so it must be assigned during Q.
      this.context = this.i0();
      super.Q(savedInstanceState);
   }

   @Override
   public final void q0() {
      Device current = this.device;
      // With a null device the file name becomes "internal_prefs_null", because append of a null
      // String writes "null".
      StringBuilder prefsName = new StringBuilder("internal_prefs_");
      String uuid = null;
      if (current != null) {
         uuid = current.uuid;
      }

      prefsName.append(uuid);
      this.v0.d(prefsName.toString());
      // Private mode; drops the cached shared preferences
      this.v0.g = 0;
      this.v0.c = null;
      // The listener is attached only after inflation and binding. If the store returns null, no
      // listener is registered.
      this.prefListener = new SettingsChangeListener(this, 0);
      this.o0(2132213772);
      this.bindPreferences();
      SharedPreferences preferences = this.v0.c();
      if (preferences != null) {
         preferences.registerOnSharedPreferenceChangeListener(this.prefListener);
      }

   }

   @Override
   public final boolean r0(Preference preference) {
      Intrinsics.checkNotNullParameter(preference, "preference");
      String key = preference.H;
      boolean emptyKey = true;
      if (key != null && key.length() != 0) {
         emptyKey = false;
      }

      if (emptyKey) {
         return super.r0(preference);
      } else {
         if (preference.equals(this.autoStartupPref)) {
            Device current = this.device;
            Boolean isLocal;
            if (current != null) {
               isLocal = current.isLocal;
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
         } else if (preference.equals(this.remoteStartPref)) {
            Device current = this.device;
            Boolean isLocal;
            if (current != null) {
               isLocal = current.isLocal;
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

            // Deactivation first asks for confirmation. The positive button hands off to
            // CameraDialogClickListener mode 0.
            AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
            Context messageContext = this.context;
            if (messageContext == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mContext");
               throw null;
            }

            builder.setMessage(messageContext.getString(2132018019)).setPositiveButton(17039370, new CameraDialogClickListener(this, 0)).setNegativeButton(17039360, new DialogDismissListener(0)).show();
         }

         return super.r0(preference);
      }
   }

   /**
    * Returns early without a device. Otherwise appAutolaunch, remoteStartAuthorized and isLocal
    * must all be non-null, or checkNotNull throws. A non-local device gets u(false) on both
    * switches.
    */
   public final void bindPreferences() {
      if (this.device == null) {
         return;
      }

      this.autoStartupPref = (CustomSwitchPreference)this.p0("_auto_startup");
      CustomSwitchPreference autoStartup = this.autoStartupPref;
      if (autoStartup != null) {
         Device autoStartupDevice = this.device;
         Boolean autolaunch;
         if (autoStartupDevice != null) {
            autolaunch = autoStartupDevice.appAutolaunch;
         } else {
            autolaunch = null;
         }

         Intrinsics.checkNotNull(autolaunch);
         autoStartup.setChecked(autolaunch);
      }

      Device localCheckDevice = this.device;
      Boolean isLocal;
      if (localCheckDevice != null) {
         isLocal = localCheckDevice.isLocal;
      } else {
         isLocal = null;
      }

      Intrinsics.checkNotNull(isLocal);
      if (!isLocal) {
         Preference disabledAutoStartup = this.autoStartupPref;
         if (disabledAutoStartup != null) {
            disabledAutoStartup.u(false);
         }
      }

      this.remoteStartPref = (CustomSwitchPreference)this.p0("_remote_start");
      CustomSwitchPreference remoteStart = this.remoteStartPref;
      if (remoteStart != null) {
         Device remoteStartDevice = this.device;
         Boolean authorized;
         if (remoteStartDevice != null) {
            authorized = remoteStartDevice.remoteStartAuthorized;
         } else {
            authorized = null;
         }

         Intrinsics.checkNotNull(authorized);
         remoteStart.setChecked(authorized);
      }

      Device remoteCheckDevice = this.device;
      Boolean remoteIsLocal = null;
      if (remoteCheckDevice != null) {
         remoteIsLocal = remoteCheckDevice.isLocal;
      }

      Intrinsics.checkNotNull(remoteIsLocal);
      if (!remoteIsLocal) {
         Preference disabledRemoteStart = this.remoteStartPref;
         if (disabledRemoteStart != null) {
            disabledRemoteStart.u(false);
         }
      }

      this.deactivatePref = this.p0("_deactivate_device");
   }
}
