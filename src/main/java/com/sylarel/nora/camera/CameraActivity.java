/*
 * Runs the camera-role screen. onCreate requests camera, audio, wake-lock and network permissions.
 * If the camera is not denied, setupNavigation binds the bottom bar to a nav graph that starts at
 * the camera fragment. Denying the camera stores the MONITOR role and moves to MonitorActivity.
 * Denying the microphone only turns audio off. While resumed, the activity listens for
 * event_count_update broadcasts. It records user interaction on the CameraFragment and lowers the
 * recorder bitrate on low memory. It can also ask for the pattern lock or show a security alert.
 */
package com.sylarel.nora.camera;

import app.dispatch.EventCountReceiver;
import app.device.DeviceType;
import app.events.DeviceStatusCoroutine;
import app.account.AccountSettingsHandler;
import app.camera.media.CameraActionListener;
import app.camera.media.CameraDialogClickListener;
import app.camera.media.CameraDismissListener;
import app.camera.media.CameraMenuListener;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavInflater;
import app.tasks2.TaskRunnable;
import app.ui.AppHelper;
import app.ui.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.collections.CollectionsKt;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylarel.nora.App;
import com.sylarel.nora.R;
import com.sylarel.nora.monitor.MonitorActivity;
import com.sylarel.nora.security.patternlock.ConfirmPatternActivity;
import com.sylarel.nora.widget.FlashMessageView;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlin.coroutines.EmptyCoroutineContext;

import androidx.appcompat.app.AlertDialog;

import io.sentry.Sentry;
import app.callbacks.SimpleCallback;
import app.device.LocalDevice;
import app.camera.media.MediaHandler;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.ui.NavigationUI;

import dialogs.DialogKeyListener;
import androidx.core.app.ActivityCompat;

import logging.Logger2;

import logging.LogLevel;

import text.StringFormat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;


public final class CameraActivity extends BaseActivity {
    public static final int currentState;

    /**
     * May be null. onUserInteraction writes to it only when set.
     */
    public CameraFragment cameraFragment;
    public boolean isCharging;
    public BottomNavigationView bottomNavigation;
    public View tabDivider;
    public NavHostFragment navHostFragment;
    public AlertDialog alertDialog;
    public Toast toast;
    /**
     * Requested together under request code 1. handleDeniedPermissions only acts on CAMERA and
     * RECORD_AUDIO.
     */
    public final String[] requiredPermissions = {
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
            "android.permission.WAKE_LOCK", "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE"};

    public boolean audioEnabled = true;
    /**
     * Starts true and is cleared only when CAMERA is denied. setupNavigation runs only while it
     * stays true.
     */
    public boolean cameraPermissionGranted = true;

    /**
     * Launchers are registered in field initializers because AndroidX requires registration before
     * the activity reaches STARTED. Each CameraActionListener index selects which result it
     * handles.
     */
    public final ActivityResultLauncher patternLockLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new CameraActionListener(this, 0));
    public final ActivityResultLauncher audioPermissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new CameraActionListener(this, 1));
    public final ActivityResultLauncher networkPermissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new CameraActionListener(this, 2));

    /**
     * Registered in onResume and unregistered in onPause, so it only hears broadcasts while the
     * activity is in the foreground.
     */
    public final EventCountReceiver eventCountReceiver = new EventCountReceiver(this, 13);

    static {
        currentState = 0;
    }

    /**
     * Reacts to each denied permission name in turn. Unknown names and duplicates are handled as
     * many times as they appear.
     */
    public final void handleDeniedPermissions(ArrayList<String> arrayList) {

        for (String str : arrayList) {
            // Each case matches a hash and then confirms the name with equals. Network, Wi-Fi and
            // wake-lock denials have no effect, and neither does any unlisted name.
            switch (str.hashCode()) {
                case 393388709:
                    if (str.equals("android.permission.ACCESS_NETWORK_STATE")) {
                        break;
                    } else {
                        break;
                    }
                case 1675316546:
                    if (str.equals("android.permission.ACCESS_WIFI_STATE")) {
                        break;
                    } else {
                        break;
                    }
                case 1831139720:
                    if (str.equals("android.permission.RECORD_AUDIO")) {
                        String string = getString(R.string.no_mic_permission);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        // Posted to the UI thread because this method can be reached off it. Audio
                        // is turned off instead of leaving the camera screen.
                        runOnUiThread(new TaskRunnable(10, this, string));
                        this.audioEnabled = false;
                        App app = App.instance;
                        FirebaseAnalytics analytics = AppHelper.getInstance().getFirebaseAnalytics();
                        if (analytics != null) {
                            analytics.logEvent("no_audio_permission", null);
                        }
                        break;
                    } else {
                        break;
                    }
                case 1975404454:
                    if (str.equals("android.permission.WAKE_LOCK")) {
                        break;
                    } else {
                        break;
                    }
                case 463403621:
                    if (str.equals("android.permission.CAMERA")) {
                        this.cameraPermissionGranted = false;
                        // Duration 1 is Toast.LENGTH_LONG.
                        Toast.makeText(this, R.string.no_camera_permission, 1).show();
                        App app = App.instance;
                        FirebaseAnalytics analytics = AppHelper.getInstance().getFirebaseAnalytics();
                        if (analytics != null) {
                            analytics.logEvent("no_camera_permission", null);
                        }

                        Intent it = new Intent(this, MonitorActivity.class);
                        it.addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        // The role is stored before finish and startActivity. The loop keeps
                        // processing later entries after this, so a RECORD_AUDIO entry that comes
                        // after CAMERA still runs its branch.
                        LocalDevice.get().setRole(DeviceType.MONITOR);
                        finish();
                        startActivity(it);
                        break;
                    } else {
                        break;
                    }
            }
        }
    }

    /**
     * Looks at the top fragment of the nav host. Only when its class is exactly CameraFragment,
     * not a subclass, does it detach and then re-attach that fragment in two separate commits.
     * Detaching tears down the fragment's view, and attaching builds it again. Any other top
     * fragment, or none, leaves everything unchanged.
     */
    public final void popNonCameraFragments() {
        Fragment navHost = this.navHostFragment;
        FragmentManager manager;
        List q;
        Fragment fragment;
        if (navHost != null && (manager = navHost.getChildFragmentManager()) != null
                && (q = manager.getFragments()) != null) {
            fragment = (Fragment) CollectionsKt.lastOrNull(q);
        } else {
            fragment = null;
        }

        if (fragment == null) {
            return;
        }


        if (!fragment.getClass().equals(CameraFragment.class)) {
            return;
        }

        NavHostFragment q2 = this.navHostFragment;

        if (q2 != null) {
            FragmentManager t = q2.getChildFragmentManager();

            if (t != null) {
                FragmentTransaction beginTransaction = t.beginTransaction();
                FragmentManager attachedManager = fragment.getParentFragmentManager();
                // Detaching a fragment owned by a different manager is refused with an exception,
                // so the commit below only touches fragments of this host.
                if (attachedManager != null && attachedManager != t) {
                    throw new IllegalStateException("Cannot detach Fragment attached to a different FragmentManager. Fragment "
                            + fragment.toString() + " is already attached to a FragmentManager.");
                }
                beginTransaction.detach(fragment);
                beginTransaction.commit();
            }
        }

        q2 = this.navHostFragment;
        if (q2 != null) {
            FragmentManager t = q2.getChildFragmentManager();

            if (t != null) {
                FragmentTransaction beginTransaction = t.beginTransaction();
                beginTransaction.attach(fragment);
                beginTransaction.commit();
            }
        }

    }

    /**
     * Requires both the fragment_container host and the bottom bar. checkNotNull throws if either
     * is missing.
     */
    public final void setupNavigation() {
        this.navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        BottomNavigationView bottomNav = this.bottomNavigation;
        Intrinsics.checkNotNull(bottomNav);
        NavHostFragment host = this.navHostFragment;
        Intrinsics.checkNotNull(host);
        // The bar is bound to the controller first. The controller's graph is then replaced with
        // one inflated from grapgh_bottom_items, whose start destination is forced to
        // cameraFragment.
        NavigationUI.setupWithNavController(bottomNav, host.getNavController());

        NavHostFragment navHostFragment = this.navHostFragment;
        NavController navController = null;
        NavGraph navGraph = null;

        if (navHostFragment != null) {
            navController = navHostFragment.getNavController();
        }


        if (navController != null) {
            NavInflater navInflater = navController.getNavInflater();

            if (navInflater != null) {
                navGraph = navInflater.inflate(R.navigation.grapgh_bottom_items);
            }
        }

        if (navGraph != null) {
            navGraph.setStartDestination(R.id.cameraFragment);
            NavHostFragment navHostFragment2 = this.navHostFragment;
            NavController navController2 = null;

            if (navHostFragment2 != null) {
                navController2 = navHostFragment2.getNavController();
            }
            if (navController2 != null) {
                navController2.setGraph(navGraph, null);
            }
        }
        BottomNavigationView bottomNavigationView = this.bottomNavigation;

        if (bottomNavigationView != null) {
            // This replaces the selection listener installed by setupWithNavController and the
            // CameraMenuListener set in onCreate. Tab taps are then handled only by
            // CameraActionListener index 3.
            bottomNavigationView.setOnItemSelectedListener(new CameraActionListener(this, 3));
        }

        bottomNavigationView = this.bottomNavigation;
        if (bottomNavigationView != null) {

            bottomNavigationView.setOnItemReselectedListener(new CameraMenuListener());
        }
    }

    /**
     * Logs the switch when analytics exists, stores the MONITOR role, opens MonitorActivity with
     * CLEAR_TOP and SINGLE_TOP, and then finishes.
     */
    public final void switchToMonitor() {
        App app = App.instance;
        FirebaseAnalytics analytics = AppHelper.getInstance().getFirebaseAnalytics();
        if (analytics != null) {
            analytics.logEvent("switch_to_monitor", null);
        }

        LocalDevice.get().setRole(DeviceType.MONITOR);

        Intent it = new Intent(this, MonitorActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(it);
        finish();

    }

    /**
     * With a pattern set, the pattern check runs;
     * otherwise a security alert is shown and kept in alertDialog.
     */
    public final void requestPatternUnlock() {

        App app = App.instance;
        AppHelper.getInstance().getDeviceHandler();

        if (AccountSettingsHandler.isPatternLockSet()) {

            Intent patternIntent = new Intent(this, ConfirmPatternActivity.class);
            // The result arrives in CameraActionListener index 0, which was registered when this
            // activity was constructed.
            this.patternLockLauncher.launch(patternIntent);

        } else {

            AlertDialog.Builder createDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.security));
            String message = getString(R.string.alert_monitor_security);
            createDialog.setMessage(message);

            createDialog.setPositiveButton(getString(android.R.string.ok),
                    new CameraDialogClickListener(this, 1));

            createDialog.setNegativeButton(getString(android.R.string.cancel),
                    new CameraDialogClickListener(this, 0));

            createDialog.setOnKeyListener(new DialogKeyListener(this, 1));
            createDialog.setOnDismissListener(new CameraDismissListener(this));
            // show() returns the dialog it created, which is kept in the field.
            this.alertDialog = createDialog.show();

        }

    }

    /**
     * Re-attaches the camera fragment only while AppHelper reports that no monitor is open.
     */
    @Override
    public final void dismiss() {
        App app = App.instance;
        if (!AppHelper.getInstance().isMonitorOpen()) {
            this.popNonCameraFragments();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the app as initialized before the layout is inflated, and the Sentry scope is set
        // next.
        AppHelper.getInstance().setInitialized(true);
        SimpleCallback callback = new SimpleCallback(29);
        Sentry.configureScope(callback);

        setContentView((int) R.layout.activity_camera);

        setProgressOverlay(findViewById(2131362492));
        setFlashMessage((FlashMessageView) findViewById(2131362223));

        this.tabDivider = findViewById(R.id.bottom_nav_div);
        BottomNavigationView findViewById = findViewById(R.id.main_bottom_nav);
        this.bottomNavigation = findViewById;

        if (findViewById != null) {
            // Pre-selects the camera tab. The CameraMenuListener set below stays only until
            // setupNavigation replaces it.
            findViewById.setSelectedItemId(R.id.cameraFragment);
        }

        BottomNavigationView onNavigationItemSelecetedListener = this.bottomNavigation;

        if (onNavigationItemSelecetedListener != null) {
            onNavigationItemSelecetedListener.setOnItemSelectedListener(new CameraMenuListener());
        }

        // From API 23, permissions are requested at run time and the answer comes back in
        // onRequestPermissionsResult. On older versions they are granted at install, so any
        // missing ones are logged and handled here directly.
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(this, this.requiredPermissions, 1);
        } else {
            ArrayList missingPermissions = getMissingPermissions(this.requiredPermissions);

            for (String str : (ArrayList<String>) missingPermissions) {
                Logger2.log("CameraActivity", StringFormat.concat("declined permission ", str), LogLevel.CRITICAL);
            }

            this.handleDeniedPermissions(missingPermissions);

            if (this.cameraPermissionGranted) {
                this.setupNavigation();
            }
        }
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();

        Fragment navHost = this.navHostFragment;
        FragmentManager manager;
        List q;
        Fragment fragment;
        if (navHost != null && (manager = navHost.getChildFragmentManager()) != null
                && (q = manager.getFragments()) != null) {
            fragment = (Fragment) CollectionsKt.lastOrNull(q);
        } else {
            fragment = null;
        }

        // Acts only when the top fragment's class is exactly CameraFragment.
        if (fragment == null || !fragment.getClass().equals(CameraFragment.class)) {
            return;
        }

        Logger2.log("CameraActivity", "onLowMemory called with CameraFragment", LogLevel.CRITICAL);
        App app = App.instance;
        MediaHandler controller = ((CameraFragment) fragment).cameraController;
        // A null controller gives 0, which skips the reduction below.
        int count = controller != null ? controller.getMediaRecorder().bitrate : 0;

        // Lowers the bitrate by 1000 with a floor of 1000. For example, 5000 becomes 4000, 1500
        // becomes 1000 because 500 is raised to the floor, and 1000 or less is left unchanged. The
        // fragment is then detached and re-attached.
        if (count > 1000) {
            int number = count - 1000;
            if (number < 1000) {
                number = 1000;
            }

            controller.getMediaRecorder().bitrate = number;
            this.popNonCameraFragments();
        }

    }

    @Override
    public final void onPause() {
        super.onPause();

        // Any IllegalArgumentException from unregistering is swallowed, so pausing does not fail
        // on it.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.eventCountReceiver);
        } catch (IllegalArgumentException ignored) {

        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList arrayList = new ArrayList();

        int length = grantResults.length;
        int a = 0;

        // Collects each permission whose result is not PERMISSION_GRANTED and logs each one as
        // critical.
        while (a < length) {
            int result = grantResults[a];

            if (result != PackageManager.PERMISSION_GRANTED) {
                String permission = permissions[a];
                Intrinsics.checkNotNull(permission);

                Logger2.log("CameraActivity", "onRequestPermissionsResult no permission for ".concat(permission), LogLevel.CRITICAL);

                arrayList.add(permission);
            }
            a++;
        }

        if (!arrayList.isEmpty()) {
            handleDeniedPermissions(arrayList);
        }

        // Runs whenever the camera was not denied, including when grantResults is empty because
        // the request was interrupted.
        if (this.cameraPermissionGranted) {
            this.setupNavigation();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Paired with the unregister in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.eventCountReceiver, new IntentFilter("event_count_update"));

        // Runs DeviceStatusCoroutine on the IO dispatcher in a new scope that is not tied to this
        // activity's lifecycle, so stopping the activity does not cancel it.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeviceStatusCoroutine(2, null));
    }

    @Override
    public final void onUserInteraction() {
        super.onUserInteraction();
        CameraFragment cameraFragment = this.cameraFragment;

        if (cameraFragment != null) {
            // Wall-clock milliseconds are stamped on each touch, key or trackball event the
            // activity receives.
            cameraFragment.lastInteractionTime = System.currentTimeMillis();
        }

    }

    public final void setTabDivider(View tabDivider) {
        this.tabDivider = tabDivider;
    }

}
