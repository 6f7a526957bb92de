/*
 * Handles user login against the app's server together with Firebase and Google sign-in, caching
 * the user's uid, cookie, name, email and server id in the USER_INFO preferences store.
 * sendAuthRequest builds a MSG_AUTHENTICATE request from an auth code, a Google JWT, or the stored
 * uid and cookie. The server's acknowledgement comes back through ServerCallback to
 * handleLoginResponse, which reports an error, hands off to two-factor or device-limit screens, or
 * stores the returned ids and calls onLoggedIn. onLoggedIn sets the login flags, navigates the
 * attached view and calls onAuthenticated on every connection listener. A cookie login is sent at
 * construction and again on each connect whenever a cookie is stored.
 */
package app.account

import app.connection.ConnectionListener
import communication.MessageType
import app.core.MetricKey
import app.core.SharedPrefs
import logging.LogLevel
import app.ui.AppHelper
import app.ui.BaseActivity
import app.ui.LoginType
import app.ui.NavigationRunnable
import logging.Logger2 as Logger
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.settings.TaskCompleteListener
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserInfo
import com.google.firebase.messaging.FirebaseMessaging
import com.sylarel.nora.MainActivity
import com.sylarel.nora.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import org.json.JSONObject
import java.security.MessageDigest
import java.util.Formatter

class AuthenticationHandler(val context: Context) : ConnectionListener, FirebaseAuth.AuthStateListener {
    val auth: FirebaseAuth = FirebaseAuth.getInstance()
    /**
     * The screen currently showing login UI; handleLoginResponse and onLoggedIn cast it to
     * BaseActivity, so it must be one when set.
     */
    @JvmField var view: ActionListener? = null
    val googleClient: GoogleSignInClient
    /**
     * Set by onLoggedIn and cleared by logout and onDisconnected; isLoggedIn also requires the
     * device list to be loaded.
     */
    var loggedIn: Boolean = false
    /**
     * Set while the server waits for two-factor verification; cleared by onLoggedIn, or at once
     * when no view accepts that step.
     */
    var loginPending: Boolean = false
    /**
     * Holds the last request from sendAuthRequest until onLoggedIn or clearUserInfo drops it.
     */
    var pendingRequest: JSONObject? = null
    var deviceLimitPending: Boolean = false
    /** Whether the signed-in uid is the account the server knows this app by. */
    var accountMatches: Boolean = false

    init {
        // Registering first means this handler receives the connect and MSG_AUTHENTICATE callbacks
        // that the cookie login below depends on.
        AppHelper.getInstance().communicationManager.addListener(this)

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(context.getString(R.string.client_id))
            .requestEmail()
            .build()

        googleClient = GoogleSignIn.getClient(context, gso)
        auth.addAuthStateListener(this)

        if (hasCookie()) {
            sendAuthRequest(LoginType.COOKIE, null)
            // Compares the stored uid with the server id saved by setUserId in an earlier session.
            accountMatches =
                getUid().equals(SharedPrefs.getString2(MetricKey.USER_INFO, "id", ""))
        }
    }

    /**
     * Keys are set to "" rather than removed, and hasCookie, getUid and the cookie login all treat
     * "" as absent.
     */
    fun clearUserInfo() {
        SharedPrefs.putString2(MetricKey.USER_INFO, "uid", "")
        SharedPrefs.putString2(MetricKey.USER_INFO, "cookie", "")
        SharedPrefs.putString2(MetricKey.USER_INFO, "name", "")
        SharedPrefs.putString2(MetricKey.USER_INFO, "email", "")
        SharedPrefs.putString2(MetricKey.USER_INFO, "id", "")
        //  clear all pending activity input data
        pendingRequest = null
    }

    override fun onAuthStateChanged(auth: FirebaseAuth) {
        if (auth.currentUser != null) {
            Logger.log("AuthenticationHandler", "onAuthStateChanged sign-in success", LogLevel.INFO)

            try {
                // Runs on a background coroutine because reloadUserInfo suspends while it awaits a
                // Firebase reload.
                GlobalScope.launch(Dispatchers.Default) {
                    // If there is no provider at all, the lookup throws or the null check at the
                    // end throws, and either way the provider falls back to "".
                    val provider = try {
                        var lastProviderId: kotlin.String? = null
                        val user = this@AuthenticationHandler.auth.currentUser
                        if (user != null) {
                            val providers = user.providerData
                            if (providers != null) {
                                //  select the last provider
                                val last = providers[providers.size - 1] as UserInfo?
                                if (last != null) {
                                    lastProviderId = last.providerId
                                }
                            }
                        }
                        lastProviderId!!
                    } catch (ex: Exception) {
                        ""
                    }

                    // Only email/password users are reloaded from Firebase before their profile is
                    // read; other providers use the cached user.
                    reloadUserInfo(provider == "password")
                }
            }
            catch (ex : Exception)
            {

            }
        } else {
            Logger.log("AuthenticationHandler", "onAuthStateChanged failed", LogLevel.CRITICAL)
            // When Firebase reports no signed-in user, the cached server login and profile are
            // cleared as well.
            clearUserInfo()
        }
    }

    suspend fun reloadUserInfo(reloadToken: Boolean) {
        try {
            //  refresh the signed-in user before reading its profile
            if (reloadToken) {
                auth.currentUser?.reload()?.await()
            }

            val email = auth.currentUser?.let { it.email }

            SharedPrefs.putString2(MetricKey.USER_INFO, "email", email)

            val name = auth.currentUser?.let { it.displayName }

            SharedPrefs.putString2(MetricKey.USER_INFO, "name", name)
        } catch (e: FirebaseException) {
            Logger.log("AuthenticationHandler", "reloadUserInfo FirebaseException ${e.message}", LogLevel.CRITICAL)
        } catch (e: Exception) {
            Logger.log("AuthenticationHandler", "reloadUserInfo Exception ${e.message}", LogLevel.CRITICAL)
        }
    }

    /**
     * Each of the 20 SHA-1 bytes is formatted as two lowercase hex digits, giving 40 characters.
     * For example, byte 10 becomes "0a", and byte -1 becomes "ff" because Formatter treats
     * negative bytes as unsigned.
     */
    fun computeCookieHash(): String {
        val cookie = SharedPrefs.getString2(MetricKey.USER_INFO, "cookie", "");

        val md = MessageDigest.getInstance("SHA-1")
        val textBytes = cookie.toByteArray()
        val digest = md.digest(textBytes)
        val formatter = Formatter()

        for (b in digest) {
            formatter.format("%02x", b)
        }

        return formatter.toString()
    }

    fun sendAuthRequest(authType: LoginType, credentialsOrCode: kotlin.String?) {
        val request = JSONObject()
        request.put("type", authType.key)

        // Cookie logins skip this check, but every other login type needs a live socket; without
        // one the user sees an error and is signed out of Firebase.
        if (authType != LoginType.COOKIE && !AppHelper.getInstance().communicationManager.client().connected()) {
            view?.showMessage("LOGIN_ERR_NO_CONNECTION")
            FirebaseAuth.getInstance().signOut()
            return
        }

        when (authType) {
            LoginType.FACEBOOK, LoginType.GOOGLE, LoginType.EMAIL, LoginType.PASSWORD -> {
                // The code is sent as authCode, and a Firebase Analytics "login" event records
                // which method was used.
                request.put("authCode", credentialsOrCode)

                val bundle = Bundle()
                bundle.putString("method", authType.key)
                AppHelper.getInstance().firebaseAnalytics?.logEvent("login", bundle)
            }
            LoginType.GOOGLE_JWT -> {
                request.put(
                    "token",
                    credentialsOrCode
                )
            }
            LoginType.COOKIE -> {

                val cookie =
                    SharedPrefs.getString2(MetricKey.USER_INFO, "cookie", "")
                val uid = getUid()

                //  nothing to log in with, so no request is sent
                if (cookie.isEmpty() || uid.isEmpty()) {
                    // Clears a half-stored login, such as a cookie without a uid, so hasCookie
                    // stops triggering retries.
                    clearUserInfo()
                    return
                }

                request.put("uid", uid)
                request.put("cookie", cookie)
                // When no Firebase user is signed in, the reply may carry a token, and handleLoginResponse signs
                // in with it.
                request.put("requestToken", auth.currentUser == null)
            }
            else -> {}
        }

        // The request is remembered before sending, and its acknowledgement arrives at
        // handleLoginResponse through ServerCallback.
        pendingRequest = request
        AppHelper.getInstance().communicationManager.request(MessageType.MSG_AUTHENTICATE, pendingRequest, ServerCallback(this, 1))
    }

    /**
     * Account switches are detected by comparing match states. For example, if the stored uid is
     * "a", accountMatches is false and id "a" arrives, then accountMatches flips to true, so the
     * view is dismissed and "upgrade_update" is broadcast before the id is stored.
     */
    fun setUserId(id: kotlin.String) {
        val uidUsername = getUid() == id
        val userChanged = accountMatches != uidUsername

        accountMatches = uidUsername

        if (userChanged) {
            view?.dismiss()
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("upgrade_update"))
        }

        SharedPrefs.putString2(MetricKey.USER_INFO, "id", id)
    }

    fun getUid(): kotlin.String = SharedPrefs.getString2(MetricKey.USER_INFO, "uid", "")

    fun handleLoginResponse(response: JSONObject) {
        try {
            // The checks run in order: error, then two-factor, then device limit, and anything
            // else is treated as success.
            if (response.has("error")) {
                clearUserInfo()
                view?.showMessage(response.getString("error"))
                FirebaseAuth.getInstance().signOut()
            } else if (response.has("requires2FAVerification")) {
                loginPending = true

                // If no view is attached, or the view does not accept onBackPressed(false), the
                // two-factor step is abandoned.
                if (view == null || view?.onBackPressed(false) != true) {
                    view?.showMessage("LOGIN_ERR_INTERNAL_ERROR")
                    loginPending = false
                }
            } else if (response.has("requiresDeviceLimitAnswer")) {
                deviceLimitPending = true

                val deviceList = response.getJSONArray("deviceList")
                if (view != null) {
                    (view as BaseActivity).routeToDeviceLimit(deviceList)
                } else
                    view?.showMessage("LOGIN_ERR_DEVICE_LIMIT")
            } else {
                // The uid and cookie are stored before onLoggedIn, so a later reconnect can log in
                // again with the cookie.
                if (response.has("uid")) {
                    SharedPrefs.putString2(MetricKey.USER_INFO, "uid", response.getString("uid"))
                }

                if (response.has("cookie")) {
                    SharedPrefs.putString2(
                        MetricKey.USER_INFO,
                        "cookie",
                        response.getString("cookie")
                    )
                }

                if (response.has("id")) {
                    setUserId(response.getString("id"))
                }

                // Marks the connection authenticated before onLoggedIn tells the listeners.
                AppHelper.getInstance().communicationManager.authenticated = true
                onLoggedIn()

                if (response.has("token")) {
                    // A returned token signs Firebase in, and onAuthStateChanged then refreshes
                    // the cached email and name.
                    AppHelper.getInstance().authenticationHandler.auth.signInWithCustomToken(response.getString("token"))
                }
            }
        } catch (e: Exception) {
            Logger.log("AuthenticationHandler", "handlerLoginServerRes Exception ${e.message}", LogLevel.CRITICAL)
            // Any parsing or casting failure ends in a full logout, which also clears the stored
            // cookie.
            logout()
        }
    }

    fun logout() {
        // The server is told to log out only when a login had completed and the socket is still
        // connected.
        if (loggedIn) {
            val connection = AppHelper.getInstance().communicationManager
            if (connection.client().connected()) {
                connection.client().emit("logout", *arrayOf<Any?>(null))
            }
        }

        loggedIn = false

        val lists = AppHelper.getInstance().deviceHandler
        // Forgets every known device except this device's own entry.
        lists.devicesByUuid.keys.removeAll { it != lists.selfUuid }

        clearUserInfo()

        FirebaseAuth.getInstance().signOut()

        AppHelper.getInstance().firebaseAnalytics?.logEvent("logout", null)

        // NEW_TASK lets a context that is not an activity start MainActivity, and CLEAR_TOP
        // removes any activities above an existing one.
        ContextCompat.startActivity(context, Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        }, null)
    }

    val isLoggedIn: kotlin.Boolean
        get() = loggedIn == true && AppHelper.getInstance().deviceHandler.listLoaded

    fun hasCookie(): Boolean = SharedPrefs.getString2(MetricKey.USER_INFO, "cookie", "").isNotEmpty()

    fun onLoggedIn() {
        loggedIn = true
        loginPending = false
        deviceLimitPending = false
        pendingRequest = null

        // Requests the Firebase Messaging token; the result goes to TaskCompleteListener(1).
        FirebaseMessaging.getInstance().token.addOnCompleteListener(TaskCompleteListener(1) as OnCompleteListener<String>)

        view?.let {
            val activity = it as BaseActivity
            // Navigation is posted with runOnUiThread, so it happens on the UI thread whichever
            // thread delivered the login reply.
            activity.runOnUiThread(NavigationRunnable(activity, 0))
        }

        //  tell every connection listener that the user is authenticated
        val connection = AppHelper.getInstance().communicationManager
        val lock = connection.listenersLock
        // The read lock is held while iterating, so the listener list is not changed during
        // notification. This handler receives the call too, and its own onAuthenticated does
        // nothing.
        lock.readLock().lock()
        for (listener in connection.listeners) {
            listener.onAuthenticated()
        }
        lock.readLock().unlock()
    }

    override fun onAuthenticated() {}

    override fun onRequestError(type: MessageType, errorStr: kotlin.String?) {}

    override fun onTimeDelta(timeDelta: Long) {

    }

    override fun onConnected(newSession: kotlin.Boolean) {
        // Every new connection re-sends the cookie login if a cookie is stored, so the session
        // survives reconnects.
        if (hasCookie()) {
            sendAuthRequest(LoginType.COOKIE, null)
        }
    }

    override fun onReset() {

    }

    override fun onConnectionError(errorStr: kotlin.String) {
        // The message is shown only when there is no cookie, meaning the user is logging in by
        // hand rather than automatically.
        if (!hasCookie()) {
            view?.showMessage("LOGIN_ERR_CONNECT_FAILURE")
        }
    }

    override fun onDisconnected(errorStr: kotlin.String) {
        loggedIn = false
    }

    override fun onMessage(type: MessageType, data: Array<Any?>) {
        when (type) {
            MessageType.MSG_AUTHENTICATE -> {
                // The server may push MSG_AUTHENTICATE with a new id outside a login reply, and
                // setUserId then re-checks whether the account matches.
                val obj = data[0] as JSONObject
                if (obj.has("id")) {
                    setUserId(obj.getString("id"))
                }
            }

            else -> {}
        }
    }
}
