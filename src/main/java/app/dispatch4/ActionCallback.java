package app.dispatch4;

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

import java.util.ArrayList;

import communication.MessageType;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import app.settings.AdvancedSettingsFragment;
import app.settings.SettingOption;

import app.ui.AppHelper;

// One class for many small callbacks; "type" selects which body runs and "target" holds its captured value.
public final class ActionCallback implements ListenerSet.Event, NavigationBarView.OnItemSelectedListener, ActivityResultCallback, SwipeRefreshLayout.OnRefreshListener, TabLayoutMediator.TabConfigurationStrategy {
   public final int type;
   public final Object target;

   public ActionCallback(AnalyticsListener.EventTime analytics, Object target, int type) {
      this.type = type;
      this.target = target;
   }

   public ActionCallback(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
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
            device.setRemoteStartEnabled(granted);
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
               fragment.notifyRangeChanged(2132017595, 1);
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
            ((Player.Listener)target).onCues((CueGroup)this.target);
            break;
         case 6:
            ((Player.Listener)target).onDeviceInfoChanged((DeviceInfo)this.target);
            break;
      }
   }

   @Override
   public void onConfigureTab(TabLayout.Tab tab, int position) {
      // 17: each tab shows the title and icon of the option at its position.
      SettingOption option = (SettingOption)((ArrayList)this.target).get(position);
      tab.setText(option.title);
      tab.setIcon(option.iconRes);
   }
}
