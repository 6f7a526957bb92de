package app.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.sylarel.nora.App
import com.sylarel.nora.MainActivity
import com.sylarel.nora.R
import com.sylarel.nora.signin.SignInActivity
import Z3.h_2

/**
 * Action 0 starts Google sign-in. Any other value opens SignInActivity with a fade.
 */
class MainClickListener(val activity: MainActivity, val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when(action) {
            0 ->
            {
                // Without a connection, only a long toast is shown and no progress overlay
                // appears.
                if (!AppComponents.getInstance().communicationManager.connectionStatus.connected) {
                    return Toast.makeText(activity, R.string.no_network, 1).show()
                }
                activity.setProgressVisible(true)
                val client = (activity.applicationContext as App).authenticationHandler.googleClient
                // Signing out first clears the last chosen account, so the next sign-in starts
                // fresh.
                client?.signOut()
                val signInClient = (activity.applicationContext as App).authenticationHandler.googleClient
                val context3 :Context
                val intent :Intent?
                if (signInClient != null) {
                    context3 = signInClient.applicationContext
                    val implementation = signInClient.c()
                    val index = implementation - 1
                    // A value of 0 throws. Otherwise index = value - 1. For example, 3 gives index
                    // 2 (the fallback action), 4 gives index 3 (the plain intent), and anything
                    // else gives the NO_IMPL action.
                    if (implementation == 0) {
                        throw NullPointerException()
                    }
                    intent = if (index != 2) {
                        if (index != 3) {
                            val apiOptions = signInClient.apiOptions as GoogleSignInOptions
                            h_2.a.a("getNoImplementationSignInIntent()", arrayOf<Any>())
                            h_2.a(context3, apiOptions).also { intent ->
                                intent.action = "com.google.android.gms.auth.NO_IMPL"
                            }
                        } else {
                            h_2.a(context3, signInClient.apiOptions as GoogleSignInOptions)
                        }
                    } else {
                        val apiOptions = signInClient.apiOptions as GoogleSignInOptions
                        h_2.a.a("getFallbackSignInIntent()", arrayOf<Any>())
                        h_2.a(context3, apiOptions).also { intent ->
                            intent.action = "com.google.android.gms.auth.APPAUTH_SIGN_IN"
                        }
                    }
                } else {
                    intent = null
                }
                // Throws when the authentication handler has no Google client.
                intent!!
                activity.googleSignInLauncher.a(intent)
            }
            else -> {
                activity.startActivity(Intent(activity, SignInActivity::class.java))
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }
    }
}
