/*
 * Shared lifecycle plumbing for the app's screens: it registers the screen with the authentication
 * handler and update controller, and navigates in response to server events. Server callbacks for
 * errors, messages, time and loading are wrapped in small runnables and posted with runOnUiThread.
 * onResume sends unauthenticated users on non-auth screens through signOutAndRestart. Device-limit
 * and new-device events also restart in a cleared task. onPostCreate wires links in the message
 * field, may open the offline-mode feature screen and records the version code.
 */
package app.ui

import android.app.Activity
import android.app.ActivityManager
import android.app.ProgressDialog
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.sylarel.nora.MainActivity
import com.sylarel.nora.R
import com.sylarel.nora.camera.CameraActivity
import com.sylarel.nora.features.OfflineModeFeatureActivity
import com.sylarel.nora.monitor.MonitorActivity
import com.sylarel.nora.onboarding.OnboardingActivity
import com.sylarel.nora.signin.DeviceLimitActivity
import com.sylarel.nora.signin.DeviceSetupActivity
import com.sylarel.nora.signin.ResetPasswordActivity
import com.sylarel.nora.signin.SignInActivity
import com.sylarel.nora.signin.SignInQRPairingActivity
import com.sylarel.nora.signin.SignUpActivity
import com.sylarel.nora.widget.FlashMessageView
import org.json.JSONArray
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.account.ActionListener
import app.account.UpdateController
import app.account.UpdateInfoHandler
import app.callbacks.SimpleCallback
import app.connection.ConnectionListener
import app.core.MetricKey
import app.core.SharedPrefs
import app.device.DeviceType
import app.errors.ErrorMessage
import app.logging.AppLog
import app.ui.AppHelper as AppComponents
import communication.MessageType
import event.sync.SuccessHandler
import logging.LogLevel
import logging.Logger2

/**
 * Base for the app's screens. It listens to the communication manager from onCreate (and again from
 * onRestart) until onStop,
 * hands itself to the authentication handler while resumed, and posts server callbacks to the UI
 * thread.
 */
abstract class BaseActivity : AppCompatActivity(), ActionListener, ConnectionListener,
    ComponentCallbacks2 {
    /**
     * Overlay shown and hidden through setProgressVisible; while it is null, setProgressVisible
     * posts nothing.
     */
    var progressOverlay: View? = null
    /**
     * Subclasses return false to stay out of the authentication handler's view slot in onResume
     * and onDestroy; the sign-out check in onResume runs either way.
     */
    open val isRedirectEnabled = true
    /**
     * True from onResume until onPause.
     */
    var resumed = false
    /**
     * Registered while the activity is constructed, because activity-result launchers must be
     * registered before the activity starts; routeToDeviceLimit uses it on auth screens.
     */
    val deviceLimitLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SimpleCallback(13))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponents.getInstance().communicationManager.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Overlay and dialog are hidden first so no progress UI outlives the screen.
        setProgressVisible(false)
        dismissProgressDialog()
        if (isRedirectEnabled) {
            val authenticationHandler = AppComponents.getInstance().authenticationHandler
            // Only clears the handler's view if it still points here, so a newer screen that
            // claimed it in its own onResume keeps it.
            if (authenticationHandler.view == this) {
                authenticationHandler.view = null
            }
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        // With no update controller, pausing only resets the resumed flag.
        val controller = updateController
        if (controller != null) {
            val updateManager = controller.manager
            // The manager is locked while the controller is removed from it; the controller's
            // listener is then dropped, and onResume attaches a fresh success listener on the next
            // resume.
            synchronized(updateManager) {
                updateManager.unregisterListener(controller)
            }
            controller.listener?.unregister()
            controller.listener = null
        }
    }

    /**
     * Default ignores fatal errors; subclasses may override.
     */
    override fun onFatalError(error: String) {}

    /**
     * Final so every screen gets this setup; it runs after the subclass's onCreate has set the
     * content view, so the views below can be found.
     */
    final override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        applyBackground(this)
        messageView = findViewById(R.id.message_field)
        messageView?.movementMethod = LinkMovementMethod.getInstance()
        val textView = messageView
        if (textView != null) {
            // Replace the plain URL spans with clickable link spans bound to this view
            val string = SpannableString(textView.text)
            val spans = string.getSpans(0, string.length, URLSpan::class.java)
            for (span in spans) {
                val url = span.url
                // The new span covers the same range as the URLSpan, with no span flags.
                string.setSpan(LinkClickSpan(textView, url), string.getSpanStart(span), string.getSpanEnd(span), 0)
            }
            textView.text = string
        }
        // Only camera and monitor screens may show the offline-mode feature, and only while
        // show_offline_feature is true, which is the default when it is unset.
        if (this is CameraActivity || this is MonitorActivity) {
            val showFeature = SharedPrefs.getBoolean2(MetricKey.APP_INFO, "show_offline_feature", true)
            if (showFeature) {
                val monitorIsOpen = AppComponents.getInstance().isMonitorOpen
                // If a monitor is already open, the flag is turned off and the method returns
                // early, skipping the version_code write. Otherwise the feature screen starts and
                // this method leaves the flag unchanged.
                if (monitorIsOpen) {
                    SharedPrefs.putBoolean2(MetricKey.APP_INFO, "show_offline_feature", false)
                    return
                } else {
                    startActivity(Intent(this, OfflineModeFeatureActivity::class.java))
                }
            }
        }
        // The !! throws if no APP_INFO store is registered; apply writes the version code
        // asynchronously.
        val appInfo = SharedPrefs.stores[MetricKey.APP_INFO]!!
        appInfo.edit().putInt("version_code", AppLog.getVersionCode(this)).apply()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        if (isRedirectEnabled) {
            // The view is claimed before the sign-out check, so onDestroy can release it even when
            // this screen redirects at once.
            AppComponents.getInstance().authenticationHandler.view = this
        }
        val authenticationHandler = AppComponents.getInstance().authenticationHandler
        // Redirects only when there is no cookie, the user is not logged in and this is not an
        // auth screen. The return skips the update check for a screen that is finishing.
        if (!authenticationHandler.hasCookie() && !authenticationHandler.loggedIn && !isAuthScreen) {
            signOutAndRestart()
            return
        }
        val controller = updateController
        if (controller != null) {
            // Each resume adds a new success listener to the update-info task.
            controller.manager.appUpdateInfo.addOnSuccessListener(SuccessHandler(UpdateInfoHandler(controller, 1), 2))
        }
    }

    final override fun onStop() {
        // Listening stops here. onRestart registers again when the screen comes back.
        AppComponents.getInstance().communicationManager.removeListener(this)
        super.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        AppComponents.getInstance().communicationManager.addListener(this)
    }

    /**
     * Auth screens are exempt from the onResume sign-out redirect, and routeToDeviceLimit opens
     * DeviceLimitActivity directly from them.
     */
    val isAuthScreen: Boolean
        get() = this is MainActivity || this is SignInActivity || this is SignUpActivity || this is SignInQRPairingActivity || this is ResetPasswordActivity || this is DeviceLimitActivity || this is OnboardingActivity

    /**
     * Signs out of Firebase Auth, then starts MainActivity.
     */
    fun signOutAndRestart() {
        val firebaseAuth = FirebaseAuth.getInstance()
        firebaseAuth.signOut()
        val i = Intent(this, MainActivity::class.java)
        // CLEAR_TASK with NEW_TASK empties the back stack, so MainActivity becomes the only
        // screen; finish ends this one as well.
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
        finish()
    }

    /**
     * Both branches pass the list as JSON text from toString.
     */
    fun routeToDeviceLimit(deviceList: JSONArray) {
        // Non-auth screens restart MainActivity in a cleared task with the list under
        // deviceLimitUuids. Auth screens launch DeviceLimitActivity through deviceLimitLauncher
        // with the list under deviceList.
        if (!isAuthScreen) {
            val i = Intent(this, MainActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            i.putExtra("deviceLimitUuids", deviceList.toString())
            startActivity(i)
            finish()
        } else {
            val intent = Intent(this, DeviceLimitActivity::class.java)
            intent.putExtra("deviceList", deviceList.toString())
            deviceLimitLauncher.launch(intent)
        }
    }

    /**
     * Final and empty, so no screen reacts to session readiness here.
     */
    final override fun onSessionReady() {}
    override fun onDeviceStateChanged(command: MessageType, data: Array<Any?>) {
        when (command) {
            // Only DEVICE_STATE_NEW_READY acts; every other message type is ignored.
            MessageType.DEVICE_STATE_NEW_READY -> {
                // data[0] must hold the device type id as an Int.
                val deviceType = DeviceType.fromId(
                    data[0] as Int
                )
                // STREAM_CAMERA opens CameraActivity and MONITOR opens MonitorActivity; any other
                // type, including unrecognised ones, opens DeviceSetupActivity.
                val intent: Intent = when (deviceType) {
                    DeviceType.STREAM_CAMERA -> {
                        Intent(this, CameraActivity::class.java)
                    }

                    DeviceType.MONITOR -> {
                        Intent(this, MonitorActivity::class.java)
                    }

                    else -> {
                        Intent(this, DeviceSetupActivity::class.java)
                    }
                }
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }

            else -> {}
        }
    }

    override fun onSessionExpired() {
        // Navigation on expiry is left to NavigationRunnable, posted to the UI thread.
        runOnUiThread(NavigationRunnable(this, 1))
    }

    /**
     * Final, so every screen logs server errors at CRITICAL level before showing them.
     */
    final override fun onServerError(messageType: MessageType, message: String) {
        Logger2.log(
            "BaseActivity", "onServerComError: " + messageType.name + " caused error " + message,
            LogLevel.CRITICAL
        )
        val resource: Int
        var errorString = message
        try {
            // The message is read as an ErrorMessage constant name. A match whose value is not -1
            // is replaced by that localised string resource. An unknown name makes valueOf throw
            // IllegalArgumentException, which is caught, so a message such as "foo" is shown as
            // given.
            resource = ErrorMessage.valueOf(message).value
            if (resource != -1) {
                errorString = getString(resource)
            }
        } catch (e: IllegalArgumentException) {
        }
        runOnUiThread(ErrorRunnable(this, errorString, 1))
    }

    override fun onTimeUpdate(serverTimestamp: Long) {
        // The server timestamp is handed to ServerTimeUiTask on the UI thread.
        runOnUiThread(ServerTimeUiTask(this, serverTimestamp, 3))
    }

    override fun onLoadingChanged(loading: Boolean) {
        // Posts the loading flag to DialogRunnable on the UI thread.
        runOnUiThread(DialogRunnable(this, loading))
    }

    /**
     * Uses the same ErrorMessage mapping as onServerError but logs nothing, and passes 0 instead
     * of 1 to ErrorRunnable.
     */
    override fun showMessage(message: String) {
        var errorString = message
        val resource: Int
        try {
            resource = ErrorMessage.valueOf(message).value
            if (resource != -1) {
                errorString = getString(resource)
            }
        } catch (e: IllegalArgumentException) {
        }
        val r = ErrorRunnable(this, errorString, 0)
        runOnUiThread(r)
    }

    final override fun logMessage(message: String) {
        AppLog.log(message)
    }

    /**
     * Returns the permissions not yet granted, in input order and including duplicates; an empty
     * array gives an empty list.
     */
    fun getMissingPermissions(permissionsNeeded: Array<String>): ArrayList<String> {
        val toRequest = ArrayList<String>()
        for (permission in permissionsNeeded) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                toRequest.add(permission)
            }
        }
        return toRequest
    }

    /**
     * Same as applyBackground but searches within a view; a missing image view is skipped and any
     * exception is swallowed.
     */
    fun setAppBackground(context: View) {
        try {
            val areaMainSthnik = context.findViewById<ImageView>(R.id.app_background_image)
            if (areaMainSthnik != null) {
                areaMainSthnik.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        context.resources,
                        R.drawable.background_layer_2,
                        null
                    )
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Default does nothing.
     */
    override fun dismiss() {}

    /**
     * Default returns false for every back press.
     */
    override fun onBackPressed(confirmClose: Boolean): Boolean {
        return false
    }

    var progressDialog: ProgressDialog? = null
    /**
     * While null, onPause and onResume skip all update handling.
     */
    var updateController: UpdateController? = null

    /**
     * Checks for a dialog when called, then does the dismissal on the UI thread.
     */
    fun dismissProgressDialog() {
        if (progressDialog != null) {
            runOnUiThread(DialogRunnable(this))
        }
    }

    /**
     * Posts the visibility change to the UI thread when an overlay exists.
     */
    fun setProgressVisible(visible: Boolean) {
        if (progressOverlay != null) {
            runOnUiThread(DialogRunnable(visible, this))
        }
    }

    var flashMessage: FlashMessageView? = null

    /**
     * Set in onPostCreate from R.id.message_field; it stays null for layouts without that view.
     */
    var messageView: TextView? = null

    companion object {
        @JvmStatic
        fun applyBackground(context: Activity) {
            try {
                val areaMainSthnik = context.findViewById<ImageView>(R.id.app_background_image)
                if (areaMainSthnik != null) {
                    areaMainSthnik.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.background_layer_2,
                            null
                        )
                    )
                }
            } catch (e: Exception) {
            }
        }
    }

    final override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        val params = Bundle()
        params.putInt("level", level)
        val mi = ActivityManager.MemoryInfo()
        val activityManager =
            AppComponents.getInstance().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        // Bytes are converted to whole megabytes by integer division by 1048576; for example,
        // 3221225472 bytes gives 3072.
        val total = mi.totalMem / (1024 * 1024)
        val activityManager2 =
            AppComponents.getInstance().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        activityManager2.getMemoryInfo(memInfo)
        val availableMegs = memInfo.availMem / (1024 * 1024)
        // Only the RUNNING_CRITICAL and RUNNING_MODERATE levels are logged, both at CRITICAL;
        // other levels log nothing.
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> Logger2.log(
                "BaseActivity",
                "onTrimMemory called with level " + level + ". Mem " + availableMegs + "MB/" + total + "MB",
                LogLevel.CRITICAL
            )

            ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE -> Logger2.log(
                "BaseActivity",
                "onTrimMemory called with level " + level + ". Mem " + availableMegs + "MB/" + total + "MB",
                LogLevel.CRITICAL
            )
        }
    }
}
