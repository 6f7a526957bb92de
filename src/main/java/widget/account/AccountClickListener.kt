/*
 * Starts an ActivityLauncher for the card's host when the card is clicked, casting the card's
 * context to BaseActivity.
 */
package widget.account

import android.view.View
import app.purchase.ui.ActivityLauncher
import app.ui.BaseActivity
import com.sylarel.nora.widget.AccountCardView

/** Every mode runs the same launcher from the card's activity. */
class AccountClickListener(val cardView: AccountCardView, val mode: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            // The cast throws ClassCastException when the context is not a BaseActivity, such as a
            // wrapper context.
            0 -> ActivityLauncher(cardView.context as BaseActivity).launch()
            1 -> ActivityLauncher(cardView.context as BaseActivity).launch()
            2 -> ActivityLauncher(cardView.context as BaseActivity).launch()
            else -> ActivityLauncher(cardView.context as BaseActivity).launch()
        }
    }

}
