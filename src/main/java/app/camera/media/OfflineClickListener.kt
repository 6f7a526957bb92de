/*
 * Handles the buttons of the camera offline activity, chosen by which. Code 0 closes the activity.
 * Any other code closes it for upgraded users, shows an alert when there is no connection, and
 * otherwise starts the upgrade flow.
 */
package app.camera.media

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.settings.DialogDismissListener as DialogButtonListener
import app.purchase.ui.ActivityLauncher as UpgradeFlow
import com.sylarel.nora.App
import com.sylarel.nora.camera.CameraOfflineActivity

internal class OfflineClickListener(val activity: CameraOfflineActivity, val which: Int):  View.OnClickListener {
    override fun onClick(view: View?) {
        when(which){
            0 -> {
                activity.finish()
            }
            else -> {
                // Upgraded users just close the screen; the connectivity check and purchase flow
                // run only for the others.
                if (App.instance.isUpgraded) {
                    activity.finish()
                } else {
                    val cm =
                        App.instance.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val ni = cm.activeNetworkInfo
                    // Missing network info counts as offline, the same as a network that exists
                    // but isn't connected.
                    if (ni == null || !ni.isConnected) {
                        val builder =
                            AlertDialog.Builder(activity)
                        builder.setMessage("An internet connection is required to upgrade.")
                        builder.setTitle("Connection required")
                            .setPositiveButton(
                                activity.getString(android.R.string.ok),
                                DialogButtonListener(9)
                            )
                        builder.create()?.show()
                        // Returning here keeps the upgrade flow from starting while offline, and
                        // the activity stays open behind the dialog.
                        return
                    }
                    UpgradeFlow(activity).launch()
                }
            }
        }
    }
}
