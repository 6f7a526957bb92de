package app.dispatch4;

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import A0.J_2;
import A0.k_2;

import A3.o_2;

import B5.c_2;
import B5.d_2;
import B5.e_2;

import D1.E_2;

import L0.l_2;
import L0.w_2;
import L0.x_2;

import N0.i_2;
import N0.n_2;

import P0.m_2;

import T0.f_2;
import T0.t_2;

import V.X_2;

import W8.h_2;

import app.input.g_2;

*/
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.navigation.NavController;
import androidx.navigation.ui.NavigationUI;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sylarel.nora.App;
import com.sylarel.nora.device.userAccess.UserAccessActivity;
import com.sylarel.nora.monitor.fragments.DeviceListFragment;
import com.sylarel.nora.monitor.fragments.EventsFragment;
import com.sylarel.nora.widget.preference.CustomSwitchPreference;

import app.device.Device;

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import io.sentry.B0_2;
import io.sentry.C0_2;
import io.sentry.android.core.H_2;
import io.sentry.android.core.r_2;
import io.sentry.protocol.D_2;
import io.sentry.s1_2;

import java.io.IOException;
*/
import java.util.ArrayList;
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
*/

import communication.MessageType;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import app.settings.AdvancedSettingsFragment;
import app.settings.SettingOption;

import app.ui.AppHelper;

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import x0.A_2;
import x0.C_2;
import x0.O_2;
import x0.T_2;
import x0.p_2;

*/
// One class for many small callbacks; "type" selects which body runs and "target" holds its captured value.
public final class ActionCallback implements ListenerSet.Event, NavigationBarView.OnItemSelectedListener, ActivityResultCallback, SwipeRefreshLayout.OnRefreshListener, TabLayoutMediator.TabConfigurationStrategy {
   public final int type;
   public final Object target;

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
   /**
    * Only mediaLoadData is kept. Type 10 has no case of its own in invoke, so it reaches the
    * default branch, which copies its field a into listener.v.
    */
/*
   public ActionCallback(H0.a_2 analytics, i_2 loadEventInfo, n_2 mediaLoadData, IOException error, boolean wasCanceled) {
      this.type = 10;
      this.target = mediaLoadData;
   }

   public ActionCallback(H0.a_2 analytics, Object target, int type) {
*/
   public ActionCallback(AnalyticsListener.EventTime analytics, Object target, int type) {
      this.type = type;
      this.target = target;
   }

   public ActionCallback(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
   public boolean a(MenuItem menuItem) {
      E_2 navController = (E_2)this.target;
      h_2.f(navController, "$navController");
      h_2.f(menuItem, "item");
      return com.bumptech.glide.c_2.q(menuItem, navController);
   }

   @Override
   public Object b(s options) {
      return StorageRegistrar.a((StorageRegistrar)this.target, options);
   }

   @Override
   public int c(Object event) {
      l_2 codecInfo = (l_2)event;
      codecInfo.getClass();
      p_2 format = (p_2)this.target;
      boolean matches;
*/
      // The score is 1 only when codecInfo.b equals format.n or x_2.b(format), and
      // codecInfo.c(format, false) also passes. Anything else scores 0.
/*
      if (!codecInfo.b.equals(format.n) && !codecInfo.b.equals(x_2.b(format))) {
         matches = false;
      } else {
         matches = true;
      }

      if (!matches || !codecInfo.c(format, false)) {
         return 0;
      }

      return 1;
   }

   @Override
   public e0_2 d(int rendererIndex, O_2 group, int[] formatSupport) {
      I_2 builder = L_2.r();

      int trackIndex;
*/
      // One entry is added per track of the group, so formatSupport needs at least group.a
      // elements.
/*
      for (trackIndex = 0; trackIndex < group.a; trackIndex++) {
         int support = formatSupport[trackIndex];
         builder.a(
            new P0.f_2(rendererIndex, group, trackIndex, (P0.i_2)this.target, support)
         );
      }

      return builder.i();
   }

   @Override
   public long e(long presentationTimeUs) {
      t_2 t = (t_2)this.target;
*/
      // Microseconds are scaled by t.e per second, then clamped to 0..t.j-1. With t.e of 48000,
      // 250000 gives 12000. The multiply comes before the divide, so a very large input can
      // overflow long before the clamp.
/*
      return J_2.j(presentationTimeUs * t.e / 1000000L, 0L, t.j - 1L);
   }

   @Override
   public void f(B0_2 scope) {
      switch (this.type) {
         case 26: {
            D_2 request = scope.d;
            ((AtomicReference)this.target).set(request);
            break;
         }
         case 27: {
            H_2 provider = (H_2)this.target;
*/
            // The session start is recorded only while the cached value is still 0. The first
            // start seen wins, and later scopes leave it unchanged.
/*
            if (provider.a.get() == 0L) {
               s1_2 session = scope.l;
               if (session != null) {
                  Date started = session.a;
                  if ((started == null ? null : (Date)started.clone()) != null) {
                     AtomicLong cachedTimestampMillis = provider.a;
                     Date startTime = session.a;
                     cachedTimestampMillis.set((startTime != null ? (Date)startTime.clone() : null).getTime());
                  }
               }
            }
            break;
         }
         case 28: {
            AtomicBoolean isSent = (AtomicBoolean)this.target;
            s1_2 session = scope.l;
            if (session != null) {
               Date timestamp = session.a;
*/
               // The flag is set only when the scope has a session with a start date. Otherwise it
               // keeps its previous value.
/*
               if ((timestamp == null ? null : (Date)timestamp.clone()) != null) {
                  isSent.set(true);
               }
            }
            break;
         }
         default: {
            io.sentry.android.core.internal.gestures.f_2 activeSpan = (io.sentry.android.core.internal.gestures.f_2)this.target;
            activeSpan.getClass();
            Object lock = scope.n;
*/
            // The check and the clear both run under the scope's own lock. The comparison is by
            // reference, so a value put in place after activeSpan.e is left alone.
/*
            synchronized (lock) {
               if (scope.b == activeSpan.e) {
                  scope.a();
               }
            }
         }
      }
*/
   public boolean onNavigationItemSelected(MenuItem menuItem) {
      NavController navController = (NavController)this.target;
      Intrinsics.checkNotNullParameter(navController, "$navController");
      Intrinsics.checkNotNullParameter(menuItem, "item");
      return NavigationUI.onNavDestinationSelected(menuItem, navController);
   }

   @Override
   public void onActivityResult(Object resultValue) {
      boolean granted;
      ActivityResult result = (ActivityResult)resultValue;
      AdvancedSettingsFragment fragment = (AdvancedSettingsFragment)this.target;
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      // Below API 23 nothing is updated.
      if (Build.VERSION.SDK_INT >= 23) {
         Context it = fragment.getContext();
         // Counts as granted only when the fragment has a context and the overlay permission is
         // held.
         if (it != null && (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(fragment.getContext()))) {
            granted = true;
         } else {
            granted = false;
         }

         // The preference is looked up again by key on every result before it is used.
         fragment.remoteStartPref = (CustomSwitchPreference)fragment.findPreference("_remote_start");
         CustomSwitchPreference remoteStartPref = fragment.remoteStartPref;
         if (remoteStartPref != null) {
            remoteStartPref.setChecked(granted);
         }

         // The switch and the device receive the same value, so the two stay in step.
         Device device = fragment.device;
         if (device != null) {
            device.setRemoteStartAuthorized(granted);
         }
      }
   }

   @Override
   public void onRefresh() {
      Object owner = this.target;
      switch (this.type) {
         case 18: {
            int defaultIndex = UserAccessActivity.DEFAULT_INDEX;
            UserAccessActivity activity = (UserAccessActivity)owner;
            Intrinsics.checkNotNullParameter(activity, "this$0");
            activity.reloadAccessList();
            break;
         }
         case 24: {
            DeviceListFragment fragment = (DeviceListFragment)owner;
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            App app = App.instance;
            // When offline, this shows the string resource message and stops the spinner, because
            // no reply will come to end it.
            if (!AppHelper.getInstance().getCommunicationManager().getConnectionState().connected) {
               fragment.showMessage(2132017595, 1);
               SwipeRefreshLayout refreshLayout = fragment.swipeRefreshLayout;
               if (refreshLayout != null) {
                  refreshLayout.setRefreshing(false);
               }
            } else {
               AppHelper.getInstance().getDeviceHandler();
               // The request is sent first, and only then is the device list marked as loading.
               AppHelper.getInstance().getCommunicationManager().send(MessageType.MSG_GET_DEVICE_LIST, new JSONObject());
               AppHelper.getInstance().getDeviceHandler().setListLoaded(false);
            }
            break;
         }
         default: {
            EventsFragment fragment = (EventsFragment)owner;
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            fragment.refreshListUi();
            fragment.requestEventDates();
         }
      }
   }

   public boolean commitContent(InputContentInfoCompat connection, int what, Bundle opts) {
      // Flag bit 1 needs the permission request to succeed before the content is passed on. If it
      // fails, the method returns false and does nothing else.
      if (Build.VERSION.SDK_INT >= 25 && (what & 1) != 0) {
         try {
            connection.requestPermission();
         } catch (Exception e) {
            Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
            return false;
         }

         Parcelable inputContentInfo = (Parcelable)connection.unwrap();
         if (opts == null) {
            opts = new Bundle();
         } else {
            // This copies opts so the caller's bundle is not modified.
            opts = new Bundle(opts);
         }

         opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
      }

      InputContentInfoCompat source;
      ClipData clip = new ClipData(
         connection.getDescription(),
         new ClipData.Item((source = connection).getContentUri())
      );
      // The builder receives the clip with source value 2 (SOURCE_INPUT_METHOD).
      ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clip, 2);

      builder.setLinkUri(source.getLinkUri());
      builder.setExtras(opts);
      ContentInfoCompat payload = builder.build();
      // Returns true only when the view consumed the whole payload.
      return ViewCompat.performReceiveContent((View)this.target, payload) == null;
   }

   @Override
   public void invoke(Object target) {
      switch (this.type) {
         case 2:
            ((Player.Listener)target).onMediaMetadataChanged((MediaMetadata)this.target);
            break;
         case 3:
            ((Player.Listener)target).onTracksChanged((Tracks)this.target);
            break;
         case 4:
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            ((x0.H_2)target).A((z0.c_2)this.target);
            break;
         case 5:
            ((x0.H_2)target).t(((G0.A_2)this.target).a.j0);
*/
            ((Player.Listener)target).onCues((CueGroup)this.target);
            break;
         case 6:
            ((Player.Listener)target).onDeviceInfoChanged((DeviceInfo)this.target);
            break;
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
         case 8:
            ((H0.k_2)target).n = (PlaybackException)this.target;
            break;
         case 9: {
            H0.k_2 listener = (H0.k_2)target;
            int totalDroppedFrames = listener.x;
            G0.f_2 counters = (G0.f_2)this.target;
*/
            // These add to the running totals rather than replacing them, so counts sum across
            // calls.
/*
            listener.x = totalDroppedFrames + counters.g;
            listener.y += counters.e;
            break;
         }
         default: {
            H0.k_2 listener = (H0.k_2)target;
            listener.getClass();
            listener.v = ((n_2)this.target).a;
         }
      }
   }

   @Override
   public Task then(Object value) {
      switch (this.type) {
         case 0: {
            String pathPrefix = (String)value;
            d_2 owner = (d_2)this.target;
            owner.getClass();
            e_2 request = new e_2(pathPrefix, 0, false);
            c_2 call = new c_2(0, owner, request);
*/
            // The call runs on owner.c, not on the calling thread.
/*
            return Tasks.call(owner.c, call);
         }
         default: {
            C5.e_2 appCheck = (C5.e_2)this.target;
            C5.b_2 token = (C5.b_2)value;
            appCheck.i.execute(new A0.q_2(6, appCheck, token));
*/
            // The token is stored before the refresh time is worked out from it.
/*
            appCheck.m = token;
            C5.l_2 refreshManager = appCheck.f;
            refreshManager.getClass();
            C5.b_2 currentToken;
            if (token instanceof C5.b_2) {
               currentToken = token;
            } else {
               currentToken = C5.b_2.b(token.a);
            }

*/
            // Refresh is planned at receipt time plus half the lifetime plus five minutes.
            // Received at 0 with a 3,600,000 ms lifetime, this gives 2,100,000.
/*
            refreshManager.e = currentToken.b + (long)(currentToken.c * 0.5) + 300000L;
            long refreshAt = refreshManager.e;
            long receivedAt = currentToken.b;
            long expiresIn = currentToken.c;
*/
            // If that lands after expiry, refresh one minute before expiry instead. A 400,000 ms
            // lifetime first gives 500,000, which is replaced by 340,000.
/*
            if (refreshAt > receivedAt + expiresIn) {
               refreshManager.e = receivedAt + expiresIn - 60000L;
            }

            if (refreshManager.a()) {
               C5.g_2 refresher = refreshManager.a;
               long nextRefresh = refreshManager.e;
               refreshManager.b.getClass();
*/
               // The delay is measured from the current clock. A token that was already old when
               // received can therefore yield a zero or negative delay.
/*
               refresher.b(nextRefresh - System.currentTimeMillis());
            }

            Iterator listeners = appCheck.d.iterator();
            if (listeners.hasNext()) {
               V3.a_2.v(listeners.next());
               throw null;
            }

            C5.c_2.a(token);
            for (com.google.firebase.storage.b_2 listener : (ArrayList<com.google.firebase.storage.b_2>)appCheck.c) {
               listener.getClass();
            }

            return Tasks.forResult(token);
         }
*/
      }
   }

   @Override
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
   public Object then(Task token) throws IOException {
      ((o_2)this.target).getClass();
*/
      // If the task failed, its IOException is rethrown here.
/*
      Bundle response = (Bundle)token.getResult(IOException.class);
      if (response == null) {
         throw new IOException("SERVICE_NOT_AVAILABLE");
      } else {
*/
         // Keys are checked in order: registration_id, then unregistered, then error. The first
         // non-null string is returned.
/*
         String unauthorizedMessage = response.getString("registration_id");
         if (unauthorizedMessage != null) {
            return unauthorizedMessage;
         } else {
            unauthorizedMessage = response.getString("unregistered");
            if (unauthorizedMessage != null) {
               return unauthorizedMessage;
            } else {
               String error = response.getString("error");
*/
               // "RST" becomes INSTANCE_ID_RESET. Any other error text becomes the exception
               // message unchanged.
/*
               if ("RST".equals(error)) {
                  throw new IOException("INSTANCE_ID_RESET");
               } else if (error != null) {
                  throw new IOException(error);
               } else {
*/
                  // A bundle holding none of the three keys is logged with a stack trace and then
                  // treated as service unavailable.
/*
                  r_2.t("FirebaseMessaging", "Unexpected response: " + response, new Throwable());
                  throw new IOException("SERVICE_NOT_AVAILABLE");
               }
            }
         }
      }
*/
   public void onConfigureTab(TabLayout.Tab tab, int position) {
      // 17: each tab shows the title and icon of the option at its position.
      SettingOption option = (SettingOption)((ArrayList)this.target).get(position);
      tab.setText(option.title);
      tab.setIcon(option.iconRes);
   }
}
