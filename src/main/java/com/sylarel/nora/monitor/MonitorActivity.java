/*
 * Main monitor screen. It binds a bottom navigation bar to the NavHostFragment and starts
 * background work on IO coroutines. It wires Play in-app update checks and asks for notification
 * permission when needed. An intent extra "page" of "events" opens the event list. Between
 * onResume and onPause the activity listens to the communication manager and to
 * "event_count_update" local broadcasts, and it removes both on pause. Connection, time and error
 * callbacks are posted to the UI thread as small task objects.
 */
package com.sylarel.nora.monitor;

import app.dispatch.EventCountReceiver;

import androidx.navigation.NavController;

import app.ui.ServerTimeUiTask;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;

import androidx.navigation.fragment.NavHostFragment;

import app.startup.MonitorCallbacks;
import app.startup.MonitorRunnable;

import androidx.navigation.ui.NavigationUI;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sylarel.nora.R;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import androidx.appcompat.app.AlertDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callbacks.SimpleCallback;

import app.ui.AppHelper;
import app.ui.BaseActivity;

import app.account.ActionHandler;
import app.account.UpdateController;

import app.core.MetricKey;
import app.core.SharedPrefs;

import app.events.DeviceStatusCoroutine;

import event.sync.SuccessHandler;

import app.startup.MonitorOpenTask;

public final class MonitorActivity extends BaseActivity{
    public static final int DEFAULT_STATE = 0;
    public BottomNavigationView bottomNav;
    public NavHostFragment navHostFragment;
    public AlertDialog dialog;
    /**
     * Registering in a field initializer runs during construction. That satisfies
     * registerForActivityResult's rule that registration happen before the activity is STARTED.
     * The permission result goes to MonitorCallbacks.
     */
    public final ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new MonitorCallbacks(this));
    /**
     * This receiver is registered only while resumed, from onResume to onPause.
     */
    public final EventCountReceiver eventCountReceiver = new EventCountReceiver(this, 6);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.getInstance().setInitialized(true);

        setContentView(R.layout.activity_monitor);

        bottomNav = findViewById(R.id.bottom_nav);
        navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The nav controller drives tab switching. The listener set next takes over item selection
        // from what NavigationUI installed.
        NavigationUI.setupWithNavController(bottomNav, navHostFragment.getNavController());
        if (bottomNav != null) {
            bottomNav.setOnItemSelectedListener(new MonitorCallbacks(this));
        }

        if (bottomNav != null) {
            // Reselecting the current tab goes to a separate callback, not the selection listener.
            bottomNav.setOnItemReselectedListener(new SimpleCallback(10));
        }

        // This runs MonitorRunnable kind 1 on the main thread 2000 ms after onCreate posts it,
        // which is after the first layout.
        new Handler(Looper.getMainLooper()).postDelayed(new MonitorRunnable(this, 1), 2000L);

        setProgressOverlay(findViewById(R.id.progress_overlay));

        setFlashMessage(findViewById(R.id.flashMessage));


        // MonitorOpenTask runs in a new scope on the IO dispatcher, not a lifecycle scope, so
        // nothing in this activity cancels it.
        kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new MonitorOpenTask(this).run(cont));

        // The controller's fields are set before the update-info task can finish. Its success
        // handler therefore sees activity, manager and result launcher already in place.
        UpdateController updateController = new UpdateController();
        updateController.activity = this;
        AppUpdateManager updateManager = AppUpdateManagerFactory.create(this);
        updateController.manager = updateManager;
        updateController.listener = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new SimpleCallback(8));
        Task task = updateManager.getAppUpdateInfo();
        ActionHandler handler = new ActionHandler(updateController, 0);
        task.addOnSuccessListener(new SuccessHandler(handler, 1));
        // The controller is also registered as the install-state listener, then handed to the base
        // activity.
        updateManager.registerListener(updateController);
        setUpdateController(updateController);

        // The prompt appears only when the stored flag is still false and the permission is not
        // yet granted.
        if(!SharedPrefs.getBoolean2(MetricKey.APP_INFO, "hasAskedForNotificationPerm", false) && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED) {

            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }

        String tab = getIntent().getStringExtra("page");
        // Only the exact value "events" navigates. Any other value, or no extra, leaves the start
        // destination.
        if (tab != null && tab.equals("events") && navHostFragment != null) {
            NavController navController = navHostFragment.getNavController();
            if (navController != null)
                navController.navigate(R.id.eventListFragment, null);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        isFinishing();
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppHelper.getInstance().getCommunicationManager().removeListener(this);
        // This undoes the onResume registration. An IllegalArgumentException here is swallowed so
        // the rest of onPause still runs.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(eventCountReceiver);
        } catch (IllegalArgumentException ignored) {}
        // The dialog is dismissed and its reference cleared, so the next check starts from null.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The card's pairing action (LiveViewClickListener kind 10) empties the back stack before it opens the pairing
        // screen, an activity the stack doesn't hold: back from it, the monitor shows its device list again.
        if (navHostFragment.getNavController().getCurrentDestination() == null) navHostFragment.getNavController().navigate(R.id.deviceListFragment, null);

        // This pairs with removeListener in onPause, so the activity is listed only while resumed.
        AppHelper.getInstance().getCommunicationManager().addListener(this);

        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(
                        eventCountReceiver,
                        new IntentFilter("event_count_update"));
        // Device-status work runs on IO each time the activity resumes.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeviceStatusCoroutine(2, null));
        AppHelper.getInstance().getDeviceHandler().onSessionReady();
    }

    @Override
    public final void onConnectionChanged(boolean connected) {
        // Connection changes may arrive on any thread, so the UI work goes through runOnUiThread.
        runOnUiThread(new MonitorRunnable(this, 3));
    }

    @Override
    public final void onTimeUpdate(long time) {

        runOnUiThread(new ServerTimeUiTask(this, time, 1));
    }

    /**
     * Session expiry is ignored by this screen.
     */
    @Override
    public final void onSessionExpired() {}

    @Override
    public final void onError(String errorStr) {
        runOnUiThread(new MonitorRunnable(this, 0));
    }
}
