package com.sylarel.nora.monitor;

import app.dispatch.EventCountReceiver;

import app.navigation.NavController;

import app.tasks.ValueRunnable;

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

import com.bumptech.glide.c_2;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sylarel.nora.R;

import app.update.UpdateComponent;
import app.update.UpdateManager;
import app.update.UpdateManagerFactory;

import app.module.ContextModule;

import app.result.ResultLauncher;

import app.contract.ResultContract;

import app.coroutines.CoroutineLauncherKt;
import app.coroutines.IoDispatchers;

import app.dialog.PromptDialog;

import app.broadcast.LocalBroadcasts;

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
    public PromptDialog dialog;
    public final ResultLauncher permissionLauncher = (ResultLauncher) registerForResult(new ResultContract(1), new MonitorCallbacks(this));
    public final EventCountReceiver eventCountReceiver = new EventCountReceiver(this, 6);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_monitor);

        bottomNav = findViewById(R.id.bottom_nav);
        navHostFragment = (NavHostFragment) getFragmentRegistry().findFragmentById(R.id.fragment_container);
        c_2.C(bottomNav, navHostFragment.o0());
        if (bottomNav != null) {
            bottomNav.setOnItemSelectedListener(new MonitorCallbacks(this));
        }

        if (bottomNav != null) {
            bottomNav.setOnItemReselectedListener(new SimpleCallback(10));
        }

        new Handler(Looper.getMainLooper()).postDelayed(new MonitorRunnable(this, 1), 2000L);

        setProgressOverlay(findViewById(R.id.progress_overlay));

        flashMessage = findViewById(R.id.flashMessage);


        kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new MonitorOpenTask(this).run(cont));

        UpdateController updateController = new UpdateController();
        updateController.activity = this;
        UpdateComponent component;
        // The shared update component is created once per process
        synchronized (UpdateManagerFactory.class) {
            if (UpdateManagerFactory.instance == null) {
                Context applicationContext = getApplicationContext();
                ContextModule module = new ContextModule(applicationContext == null ? this : applicationContext, 4);
                UpdateManagerFactory.instance = new UpdateComponent(module);
            }
            component = UpdateManagerFactory.instance;
        }
        UpdateManager updateManager = (UpdateManager) component.managerProvider.get();
        updateController.manager = updateManager;
        updateController.launcher = (ResultLauncher) registerForResult(new ResultContract(3), new SimpleCallback(8));
        Task task = updateManager.getUpdateInfo();
        ActionHandler handler = new ActionHandler(updateController, 0);
        task.addOnSuccessListener(new SuccessHandler(handler, 1));
        updateManager.registerListener(updateController);
        sessionHelper = updateController;

        if(!SharedPrefs.getBoolean(MetricKey.APP_INFO, "hasAskedForNotificationPerm", false) && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED) {

            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }

        String tab = getIntent().getStringExtra("page");
        if (tab != null && tab.equals("events") && navHostFragment != null) {
            NavController navController = navHostFragment.o0();
            if (navController != null)
                navController.navigate(R.id.eventListFragment, null);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        isFinishing();
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppHelper.getInstance().getConnection().removeListener(this);
        try {
            LocalBroadcasts.getInstance(this).unregister(eventCountReceiver);
        } catch (IllegalArgumentException ignored) {}
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        AppHelper.getInstance().getConnection().addListener(this);

        LocalBroadcasts
                .getInstance(this)
                .register(
                        eventCountReceiver,
                        new IntentFilter("event_count_update"));
        CoroutineLauncherKt.launch(CoroutineLauncherKt.scopeOf(IoDispatchers.io), null, new DeviceStatusCoroutine(2, null), 3);
        AppHelper.getInstance().getStatusTracker().refresh();
    }

    @Override
    public final void onConnectionChanged(boolean connected) {
        runOnUiThread(new MonitorRunnable(this, 3));
    }

    @Override
    public final void onTimeUpdate(long time) {

        runOnUiThread(new ValueRunnable(this, time, 1));
    }

    @Override
    public final void onSessionExpired() {}

    @Override
    public final void onError(String errorStr) {
        runOnUiThread(new MonitorRunnable(this, 0));
    }
}
