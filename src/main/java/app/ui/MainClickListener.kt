/*
 * Click handler for MainActivity, chosen by an action code. Code 0 starts Google sign-in through
 * the activity's launcher once a connection is confirmed. Any other code opens SignInActivity with
 * a fade.
 */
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
import app.ui.AppHelper as AppComponents

class MainClickListener(val activity: MainActivity, val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when(action) {
            0 ->
            {
                // Without a connection, a long toast (1 is Toast.LENGTH_LONG) is shown and nothing
                // else happens.
                if (!AppComponents.getInstance().communicationManager.status.connected) {
                    return Toast.makeText(activity, R.string.no_network, 1).show()
                }
                activity.setProgressVisible(true)
                val client = (activity.applicationContext as App).authenticationHandler.googleClient
                // Clears any previous Google session on the client before a new sign-in intent is
                // taken.
                client?.signOut()
                val signInClient = (activity.applicationContext as App).authenticationHandler.googleClient
                // The client's own sign-in intent; null when there is no Google client.
                val intent: Intent? = signInClient?.signInIntent
                // A null intent fails here, before reaching the launcher.
                intent!!
                activity.launcher.launch(intent)
            }
            else -> {
                activity.startActivity(Intent(activity, SignInActivity::class.java))
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }
    }
}
