/*
 * Handles clicks for several screens from one listener class, with an integer code choosing the
 * action and two untyped parameters cast to whatever that action needs. The actions are: toggle an
 * offline flag and its icon; run a wrapped listener and dismiss a snackbar; scroll a list to the
 * next type-2 item after the clicked row; send a password reset email after connection and input
 * checks; or, for any other code, show a confirmation dialog.
 */
package app.nora.listeners

import com.google.android.material.snackbar.Snackbar
import app.adapters.ItemAdapter
import app.settings.DialogDismissListener as DialogButtonListener
import app.settings.TaskCompletionListener as TaskCompleteListener
import app.ui.AppHelper
import app.events.adapter.HeaderViewHolder as ItemViewHolder
import app.events.adapter.ItemModel as ListItem
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.gms.common.internal.Preconditions
import com.google.firebase.auth.FirebaseAuth
import com.sylarel.nora.App
import com.sylarel.nora.R
import com.sylarel.nora.features.OfflineModeFeatureActivity
import com.sylarel.nora.signin.ResetPasswordActivity
import com.sylarel.nora.widget.AccountCardView
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

/**
 * Each branch of onClick casts parameter and parameter1 to its own classes, so a code paired with
 * the wrong objects only fails, with a ClassCastException, when the view is clicked.
 */
class ViewClickListener(private val type: Int,
                        private val parameter: Any,
                        private val parameter1: Any): View.OnClickListener {

    override fun onClick(view: View?) {
        when(type){
            0 -> {
                // The let below overwrites this with the toggled flag, so the icon shows the new
                // value: a flag of false becomes true and selects the "on" drawable.
                var state: Boolean = DEFAULT_STATE
                (parameter as OfflineModeFeatureActivity).let{
                    it.offlineEnabled = !it.offlineEnabled
                    state = it.offlineEnabled
                }
                if(state) (parameter1 as ImageView).setImageDrawable(ContextCompat.getDrawable(parameter as OfflineModeFeatureActivity, R.drawable.ic_offline_mode_on))
                else (parameter1 as ImageView).setImageDrawable(ContextCompat.getDrawable(parameter as OfflineModeFeatureActivity, R.drawable.ic_offline_mode_off))
            }
            1 -> {
                (parameter as Snackbar).let{
                    (parameter1 as View.OnClickListener).onClick(view)
                    it.dismiss()
                }
            }
            2 -> {
                var lastMessagePosition: Int? = null
                // Evaluates to the adapter index of the first type-2 item that sits after the
                // holder's position, or null when there is none.
                val position: Int? = (parameter as ItemAdapter).let { forwardAdapter ->
                    val current = (parameter1 as ItemViewHolder).bindingAdapterPosition
                    // Because of the short-circuit, indexOfItem only runs for type-2 items, and
                    // each call records its index. When find stops, lastMessagePosition therefore
                    // holds the match's index. Example: with current at 3 and type-2 items at 1
                    // and 5, index 1 fails, 5 passes, and the target is 5.
                    val testItem = { item: ListItem ->
                        item.type == 2 &&
                                forwardAdapter.indexOfItem(item)
                            .let { lastMessagePosition = it ; it > current }
                    }
                    // Only an item found past the current position gives a scroll target
                    (forwardAdapter.items as List<ListItem>).find(testItem)?.let { lastMessagePosition }
                }
                (position)?.let{
                    // When recyclerView is null, no scroll happens.
                    parameter.recyclerView?.smoothScrollToPosition(it)
                }
            }
            3 -> {
                (parameter as ResetPasswordActivity).let { resetPasswordActivity ->
                    val app : App = AppHelper.getInstance()
                    // The app's own status decides the branch. The platform network check below
                    // only decides whether the no-connection message is shown, and focus returns
                    // to the email field in either case.
                    val connectedNetworks: Boolean = app.communicationManager.getStatus().connected

                    if (!connectedNetworks) {
                        val cm: ConnectivityManager = AppHelper.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                        val activeNetworkInfo = cm.getActiveNetworkInfo()
                        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                            resetPasswordActivity.showMessage("LOGIN_ERR_NO_CONNECTION")
                        }
                        (parameter as ResetPasswordActivity).emailField?.requestFocus()
                    } else {
                        // Every space is removed before the value is validated, so the same string
                        // is both checked and sent.
                        val dataToSend: String = parameter.emailField?.getText().toString().replace(" ", "")
                        if (!parameter.authPresenter.isValid(dataToSend, false)) {
                            (parameter as ResetPasswordActivity).emailField?.requestFocus()
                        } else {
                            val imm: InputMethodManager = (parameter as ResetPasswordActivity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            // The keyboard is hidden using the window token of the view passed as
                            // parameter1, and the progress indicator is shown before the request
                            // starts.
                            imm.hideSoftInputFromWindow((parameter1 as TextView).getWindowToken(), 0)
                            (parameter as ResetPasswordActivity).setProgressVisible(true)
                            val firebaseAuth: FirebaseAuth = AppHelper.getInstance().authenticationHandler.auth
                            Preconditions.checkNotEmpty(dataToSend)
                            Preconditions.checkNotEmpty(dataToSend)
                            val task = firebaseAuth.sendPasswordResetEmail(dataToSend)
                            // The outcome of the reset request is handed to TaskCompleteListener
                            // with the activity and code 4.
                            task.addOnCompleteListener(TaskCompleteListener(parameter as ResetPasswordActivity, 4) as com.google.android.gms.tasks.OnCompleteListener<Void>)
                        }
                    }
                }
            }
            else -> {
                (parameter as Context).let { context ->
                      AlertDialog.Builder(context).let { dialog ->
                          (parameter1 as AccountCardView).let{
                              // All texts come from the card view's resources. The negative and
                              // positive buttons get DialogButtonListener codes 6 and 7.
                              dialog.setTitle(it.resources.getString(R.string.empty_header))
                              dialog.setNegativeButton(it.resources.getString(R.string.empty_description), DialogButtonListener(6))
                              dialog.setPositiveButton(it.resources.getString(R.string.rest_dialog_confirm), DialogButtonListener(7))
                          }
                          dialog.show()
                      }
                }
            }
        }
    }

    companion object {
        /**
         * This only seeds the local in branch 0 before the toggle assigns the real value.
         */
        private val DEFAULT_STATE: Boolean = false
    }
}
