/*
 * Hosts the app's main screen: a bottom navigation bar over a navigation host, a flash message
 * view, a progress overlay and an upgrade message view. It also receives session and device
 * callbacks and forwards each one to the UI thread as a numbered ActivityTask. onCreate finds the
 * views, checks camera permission and, once permission allows it, calls setupNavigation to tie the
 * bar to the navigation controller and pick the start tab. onResume subscribes the session
 * listener, the event-count receiver and the device listener and loads an interstitial ad. onPause
 * removes the same three, so the two callbacks must stay paired.
 */
package com.sylarel.nora

import A7.DelegatingListener
import B0.DialogTask
import C0.ConsentCallback
import C7.SuspendTask
import D0.ActivityReceiver
import F7.InterstitialLoadCallback
import H7.SuccessListener
import K7.ConsentManager
import K7.PatternLock
import K7.UpdateCallback
import K7.UpdateListener
import M7.LogLevel
import N7.NotificationHelper
import P8.B_2
import P8.K_2
import T7.TabHint
import X7.FlashDuration
import X7.FlashMessage
import X7.FlashPriority
import X7.FlashType
import android.Manifest
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.c0_2
import androidx.navigation.fragment.NavHostFragment
import b7.ActivityCallback
import b7.ActivityTask
import b7.BaseActivity
import b7.StorageMode
import c5.Logger
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sylarel.nora.fragments.CameraFragment
import com.sylarel.nora.security.patternlock.ConfirmPatternActivity
import com.sylarel.nora.widget.UpgradeMessageView
import e.b_2
import java.lang.ref.WeakReference
import java.util.ArrayList
import r3.a_2
import s7.ErrorCode
import s7.MessageType
import u7.ActionCode
import u7.Device
import u7.SessionCallback

class AppActivity: BaseActivity(), SessionCallback {
    /**
     * Created once in onCreate if still null; onResume subscribes this same instance with its
     * manager and onPause unsubscribes it, so replacing it between those calls would leave the old
     * one subscribed.
     */
    var sessionListener: UpdateListener? = null
    var notificationHelper: NotificationHelper? = null

    var cameraFragment: CameraFragment? = null

    var navHostFragment: NavHostFragment? = null
    /**
     * Set to true at the start of setupNavigation and never cleared in this class.
     */
    var navigationReady: Boolean = false
    var bottomNavigation: BottomNavigationView? = null

    /**
     * Assigned in onCreate, so calling startGoogleSignIn before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var googleSignInLauncher: b_2<Intent>

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Cleared at the start of every loadInterstitialAd call and in onStop; this class never
     * assigns it a loaded ad.
     */
    var interstitialAd: a_2? = null

    private var upgradeMessageView: UpgradeMessageView? = null

    private var consentManager: ConsentManager? = null

    var startupChecked = true

    /**
     * Shows a short error flash and returns without touching the progress overlay when Play
     * services are unavailable. Otherwise it shows progress, signs the current client out and
     * launches a sign-in intent whose form depends on the client's mode. After launching it leaves
     * the progress overlay visible for the launcher's callback.
     */
    fun startGoogleSignIn() {
        if (!App.get().playServices().status().isAvailable) {
            flashMessageView?.let {
                it.show(FlashMessage(
                    getString(R.string.google_services_error_message),
                    FlashType.ERROR,
                    FlashDuration.SHORT,
                    FlashPriority.HIGH,
                    null
                ))
            }

            return
        }
        setProgressVisible(true)

        App.get().googleAuth().signInClient?.signOut()

        // Build the sign-in intent matching the client's implementation mode
        val signInClient = App.get().googleAuth().signInClient
        // The branch is chosen by mode minus one: mode 3 gives 2 and the fallback intent with the
        // APPAUTH action, mode 4 gives 3 and the plain intent, and any other mode gets the NO_IMPL
        // action. For example, a mode of 3 takes the fallback branch.
        val signInIntent: Intent? = if (signInClient != null) {
            val context = signInClient.applicationContext
            val mode = signInClient.c()
            when (mode - 1) {
                2 -> {
                    val options = signInClient.apiOptions as GoogleSignInOptions
                    L3.g_2.a.a("getFallbackSignInIntent()")
                    L3.g_2.a(context, options).apply {
                        action = "com.google.android.gms.auth.APPAUTH_SIGN_IN"
                    }
                }
                3 -> L3.g_2.a(context, signInClient.apiOptions as GoogleSignInOptions)
                else -> {
                    val options = signInClient.apiOptions as GoogleSignInOptions
                    L3.g_2.a.a("getNoImplementationSignInIntent()")
                    L3.g_2.a(context, options).apply {
                        action = "com.google.android.gms.auth.NO_IMPL"
                    }
                }
            }
        } else {
            null
        }

        // The intent is null only when there is no sign-in client; hiding progress here undoes the
        // earlier setProgressVisible(true).
        if (signInIntent == null) {
            setProgressVisible(false)
            return
        }
        googleSignInLauncher.a(signInIntent)
    }

    /**
     * Registered as property initializers, so registration happens during construction; AndroidX
     * requires result launchers to be registered before the activity reaches STARTED.
     */
    private val patternLockLauncher = registerForActivityResult(f.b_2(2), ActivityCallback(this, 4))
    private val accountLauncher =
        registerForActivityResult(f.b_2(2), ActivityCallback(this, 5))
    private val recoveryLauncher =
        registerForActivityResult(f.b_2(2), ActivityCallback(this, 6))

    /**
     * Registered for two event-count actions in onResume and unregistered in onPause.
     */
    private val eventCountReceiver = ActivityReceiver(this, 6)

    private val permissionLauncher = registerForActivityResult(f.b_2(1), ActivityCallback(this, 0))

    /**
     * Returns false until setupNavigation has set navHostFragment, or when the controller has no
     * current destination; otherwise it compares the current destination id with recordTab.
     */
    fun isOnRecordTab(): Boolean {
        val navHostFragment = navHostFragment ?: return false
        return navHostFragment.m0()?.f()?.z == R.id.recordTab
    }

    /**
     * Filled in onCreate with the record hint followed by the videos hint.
     */
    private val tabs = ArrayList<TabHint>()

    /**
     * Acts only on CAMERA and ignores every other permission name. A CAMERA denial clears
     * cameraAllowed, which stops the callers here from running setupNavigation. It then shows an
     * error flash, logs an analytics event and switches to the control view. A list that repeats
     * CAMERA repeats all of these steps.
     */
    fun handleDeniedPermissions(declinedPermissions: ArrayList<String>) {
        for (declinedPermission in declinedPermissions) {
            when (declinedPermission) {
                Manifest.permission.CAMERA -> {
                    cameraAllowed = false
                    flashMessageView?.let {
                        it.show(
                            FlashMessage(
                                resources.getString(R.string.no_camera_permission_message),
                                FlashType.ERROR,
                                FlashDuration.SHORT,
                                FlashPriority.HIGH,
                                null
                            )
                        )
                    }
                    App.get().analytics?.a(null, "no_camera_permission")
                    switchToControl()
                    runOnUiThread(ActivityTask(this, 3))
                }
            }
        }
    }

    /**
     * Ensures the app is initialized before reading the pattern-lock setting. With the lock on,
     * the outcome arrives through the launcher's ActivityCallback; with it off, the control view
     * opens at once.
     */
    fun requestPatternUnlock() {
        App.get().ensureInitialized()
        if (PatternLock.isEnabled()) {
            val patternIntent = Intent(this, ConfirmPatternActivity::class.java)
            patternLockLauncher.a(patternIntent)
        } else {
            switchToControl()
        }
    }

    /**
     * Logs the analytics event on the caller's thread and posts only the UI change; runOnUiThread
     * runs the task immediately when the caller is already on the UI thread.
     */
    fun switchToControl() {
        App.get().analytics?.a(null, "switch_to_control")
        runOnUiThread(ActivityTask(this, 0))
    }

    fun switchToVideos() {
        App.get().analytics?.a(null, "switch_to_videos")
        runOnUiThread(ActivityTask(this, 4))
    }

    private var storageMode = StorageMode.CLOUD
    private var cameraAllowed = true

    fun updateUi() {
        runOnUiThread(ActivityTask(this, 11))
    }

    override fun onSessionRefresh() {
        runOnUiThread(ActivityTask(this, 6))
    }

    override fun onStatusMessage(id: String) {
    }

    override fun onSignedOut() {
        runOnUiThread(ActivityTask(this, 5))
    }

    /**
     * The device-limit title is used only for that exact string. The message starts as the raw
     * alertType and is replaced only when alertType names an ErrorCode constant whose messageResId
     * is not -1. valueOf throws IllegalArgumentException for an unknown name, which keeps the raw
     * text. For example, "SOMETHING_ELSE" gives the generic error title with "SOMETHING_ELSE" as
     * the message.
     */
    override fun showErrorMessage(alertType: String) {

        val alertTitle = try {
            if (alertType == "LOGIN_ERR_DEVICE_LIMIT") {
                getString(R.string.alert_title_limit_devices)
            } else {
                getString(R.string.error)
            }
        } catch (e: Exception) {
            getString(R.string.error)
        }

        var alertMessage: String = alertType
        try {
            val messageType = ErrorCode.valueOf(alertType)
            if (messageType.messageResId != -1) {
                alertMessage = getString(messageType.messageResId)
            }
        } catch (e: IllegalArgumentException) {}

        runOnUiThread(DialogTask(this, alertTitle, alertMessage, 11))
    }

    /**
     * Only EXTEND_TIME is handled, and data[0] must be an Int: an empty array or another type
     * throws. INCOMING_CALL switches to control; FINGERPRINT and every other code post task 10.
     */
    override fun handleEvent(eventType: MessageType, data: Array<Any>) {
        when (eventType) {
            MessageType.EXTEND_TIME -> {
                val value = data[0] as Int
                when (ActionCode.fromCode(value)) {
                    ActionCode.FINGERPRINT -> runOnUiThread(ActivityTask(this, 10))
                    ActionCode.INCOMING_CALL -> switchToControl()
                    else -> runOnUiThread(ActivityTask(this, 10))
                }
            }
            else -> {
            }
        }
    }

    override fun onDeviceSelected(device: Device) {
    }

    override fun onSyncComplete() {
        runOnUiThread(ActivityTask(this, 9))
    }

    private val requiredPermissions = arrayOf(
        Manifest.permission.CAMERA
    )

    /**
     * Clears the previous ad before the disabled check, so an ad is never kept when ads are off. A
     * load result arrives later through InterstitialLoadCallback.
     */
    fun loadInterstitialAd() {
        interstitialAd = null
        if (App.get().adsDisabled) {
            return
        }
        val adRequest = e3.g_2(L3.h_2(23))
        a_2.load(
            this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            adRequest, InterstitialLoadCallback(this, 1)
        )

    }


    /**
     * Requires bottomNavigation and the nav_host_fragment child to exist, because both are
     * dereferenced with !!; it therefore has to run after onCreate has found the views.
     */
    fun setupNavigation() {
        navigationReady = true
        navHostFragment = y().C(R.id.nav_host_fragment) as NavHostFragment?
        val navView = bottomNavigation!!
        val navController = navHostFragment!!.m0()

        // Bind the bottom navigation to the nav controller and sync it with the current destination
        navView.setOnItemSelectedListener(DelegatingListener(navController, 7))
        val destinationListener = B1.a_2(WeakReference(navView), navController)
        navController.p.add(destinationListener)
        val backQueue = navController.g
        // Replays the top back-stack entry's destination to the new listener, so the bar shows the
        // current destination right away instead of waiting for the next change.
        if (!backQueue.isEmpty()) {
            val entry = backQueue.last()
            val destination = entry.b
            entry.a()
            destinationListener.a(navController, destination)
        }

        // A startScreen ordinal of 1 starts on controlTab; 2 and every other ordinal start on
        // recordTab. The inflated graph is then set on the controller with no start arguments.
        val nbs = navHostFragment?.m0()?.B?.value?.b(R.navigation.mobile_navigation)
        if (nbs != null) {
            when (c0_2.m().startScreen.ordinal) {
                1 -> {
                    nbs.q(R.id.controlTab)
                }
                2 -> {
                    nbs.q(R.id.recordTab)
                }
                else -> {
                    nbs.q(R.id.recordTab)
                }
            }

            navHostFragment?.m0()?.s(nbs, null)
        }

        bottomNavigation?.setOnItemSelectedListener(ActivityCallback(this, 1))
        // An empty reselect handler means tapping the tab that is already selected does nothing.
        bottomNavigation?.setOnItemReselectedListener {
            // Intentionally do nothing here
        }

        updateUi()
    }

    private var tabDivider: View? = null

    fun setTabDivider(tabDivider: View?) {
        this.tabDivider = tabDivider
    }

    override fun onDeviceChanged(device: Device) {
        runOnUiThread(ActivityTask(this, 7))
    }

    /**
     * setContentView has to come before every findViewById. The views have to be found before
     * setupNavigation can run later in this method.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app)

        if (sessionListener == null) {
            sessionListener = UpdateListener(this)
        }

        setProgressOverlay(findViewById(R.id.progress_overlay))
        flashMessageView = findViewById(R.id.flash_message_view)
        upgradeMessageView = findViewById(R.id.upgrade_message_view)

        tabDivider = findViewById(R.id.tab_divider)
        bottomNavigation = findViewById(R.id.nav_view)
        notificationHelper = NotificationHelper(this)


        googleSignInLauncher =
            registerForActivityResult(f.b_2(2), ActivityCallback(this, 2))

        tabs += arrayOf(
            TabHint(
                "record_tab",
                getString(R.string.record_tab),
                getString(R.string.arrow_right),
                findViewById(R.id.recordTab)
            ),
            TabHint(
                "videos_tab",
                getString(R.string.events_tab),
                getString(R.string.events_tab_description),
                findViewById(R.id.videosTab)
            )
        )

        // Preselects recordTab with a listener that only accepts the selection; setupNavigation
        // replaces it once navigation is wired.
        bottomNavigation?.setSelectedItemId(R.id.recordTab)
        bottomNavigation?.setOnItemSelectedListener {
            true
        }

        // On M and above, setupNavigation runs from onRequestPermissionsResult when a request is
        // needed, and here when every permission is already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val denied = requestedPermissionsList(requiredPermissions)
            if (denied.isNotEmpty()) {
                android.support.v4.media.b_2.x(
                    this,
                    requiredPermissions
                )
            } else {
                setupNavigation()
            }
        } else {
            // Below M, the listed permissions are treated as declined. Each one is logged, and
            // navigation is set up only if CAMERA was not among them.
            val declinedPermissions = requestedPermissionsList(requiredPermissions)

            for (permission in declinedPermissions) {
                Logger.log("AppActivity", "declined permission $permission", LogLevel.CRITICAL)
            }
            handleDeniedPermissions(declinedPermissions)
            if (cameraAllowed) {
                setupNavigation()
            }
        }

        // Only a "page" extra equal to "events" changes the tab, to videos; any other value or a
        // missing extra is ignored.
        val page = intent.getStringExtra("page")

        if (page != null) {
            val value = page
            if (value == "events") {
                switchToVideos()
            }
        }

        // Double-checked creation: the second null check inside the lock on the ConsentManager
        // companion stops two threads from both creating and storing an instance.
        val manager = ConsentManager.instance ?: synchronized(ConsentManager) {
            ConsentManager.instance ?: ConsentManager(applicationContext).also {
                ConsentManager.instance = it
            }
        }
        consentManager = manager

        // One callback object backs both the success wrapper and the failure wrapper of the
        // consent update.
        val consentCallback = ActivityCallback(this, 3)
        manager.consentInformation.requestConsentInfoUpdate(
            this,
            W4.g_2(),
            ConsentCallback(5, this, consentCallback),
            DelegatingListener(consentCallback, 19)
        )
    }

    /**
     * Acts only while the record tab is showing and eventLimit exceeds 1000. It then trims the
     * event store to the larger of 1000 and eventLimit minus 1000. For example, a limit of 1500
     * trims to 1000 and a limit of 5000 trims to 4000. The tab is checked again before the refresh
     * task is posted.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        if (!isOnRecordTab()) {
            return
        }
        Logger.log("AppActivity", "onLowMemory called with CameraFragment", LogLevel.CRITICAL)
        val eventLimit = c0_2.m().eventLimit
        val doubleTrimAmount = 1_000
        if (eventLimit > doubleTrimAmount) {
            var trimLimit = if ((eventLimit - doubleTrimAmount) < doubleTrimAmount) {
                doubleTrimAmount
            } else {
                eventLimit - doubleTrimAmount
            }
            App.get().deviceManager().eventStore().trimTo(trimLimit)
            if (isOnRecordTab()){
                runOnUiThread(ActivityTask(this, 10))
            }
        }
    }

    /**
     * Reverses onResume: it unsubscribes the listener while holding the manager's lock and
     * unregisters the receiver. The IllegalArgumentException from unregistering is swallowed.
     * Finally it removes the device listener.
     */
    override fun onPause() {
        super.onPause()
        val listener = sessionListener
        listener?.let { updateListener ->
            updateListener.manager.let { sessionManager ->
                synchronized(sessionManager) {
                    sessionManager.b.b(updateListener)
                }
            }
        }
        try {
            r0.b_2.a(this)
                .d(eventCountReceiver)
        } catch (e: IllegalArgumentException) {
        }
        App.get().deviceManager().removeListener(this)
    }

    /**
     * Collects every result that is not PERMISSION_GRANTED; a null permission name at such an
     * index throws through the !!. Navigation is set up whenever cameraAllowed is still true,
     * including when nothing was denied. cameraAllowed is never set back to true in this class.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val deniedPermissions = ArrayList<String>()
        for (subcode in grantResults.indices) {
            val result = grantResults[subcode]
            if (result != PackageManager.PERMISSION_GRANTED) {
                val permission = permissions[subcode]!!
                Logger.log(
                    "AppActivity",
                    "onRequestPermissionsResult no permission for $permission",
                    LogLevel.CRITICAL
                )
                deniedPermissions += permission
            }
        }
        if (deniedPermissions.isNotEmpty()) {
            handleDeniedPermissions(deniedPermissions)
        }
        if (cameraAllowed) {
            setupNavigation()
        }
    }


    /**
     * Subscribes the session listener, then attaches UpdateCallback to the success of the
     * manager's a() call. The receiver registered here must be matched by the unregister call in
     * onPause.
     */
    override fun onResume() {
        super.onResume()
        val listener = sessionListener
        listener?.let { updateListener ->
            updateListener.manager.let { sessionManager ->
                sessionManager.b(updateListener)
                sessionManager.a()
                    .addOnSuccessListener(
                        SuccessListener(
                            UpdateCallback(updateListener, 1),
                            2
                        )
                    )
            }
        }

        val intentFilter = IntentFilter("event_count_update")
        intentFilter.addAction("account_event_count_updated")
        r0.b_2.a(this)
            .b(eventCountReceiver, intentFilter)

        B_2.s(
            B_2.b(K_2.b),
            null,
            0,
            SuspendTask(2, null),
            3
        )

        updateUi()
        App.get().deviceManager().addListener(this)
        loadInterstitialAd()
    }

    /**
     * Drops the ad reference; the next onResume loads a fresh one.
     */
    override fun onStop() {
        super.onStop()
        interstitialAd = null
    }

    /**
     * Records the interaction time only while a camera fragment reference is set.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        cameraFragment?.lastUserInteractionTimeMillis = System.currentTimeMillis()
    }

    override fun onRefreshRequested() {
        runOnUiThread(ActivityTask(this, 8))
    }

}
