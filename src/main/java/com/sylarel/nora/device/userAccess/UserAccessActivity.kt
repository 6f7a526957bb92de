/*
 * Shows the user-access list in a RecyclerView and fetches it again from the server on every
 * resume and on each pull-to-refresh. onCreate sets up the toolbar, the refresh spinner and a
 * DeviceAdapter. reloadAccessList empties the adapter, turns the spinner on and sends a
 * MSG_GET_USER_ACCESS_LIST request whose reply goes to an ApiResponseTask bound to this activity.
 * The menu opens UserAccessAddActivity, so returning from that screen goes through onResume and
 * fetches the list again.
 */
package com.sylarel.nora.device.userAccess

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.dispatch2.DispatchRunnable
import app.liveview.DeviceAdapter
import communication.MessageType
import app.tasks.ApiResponseTask
import app.ui.BaseActivity
import com.sylarel.nora.App
import org.json.JSONObject

class UserAccessActivity : BaseActivity() {

    private var accessList: RecyclerView? = null
    var accessAdapter: DeviceAdapter? = null
    var swipeRefresh: SwipeRefreshLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558447)

        val toolbar = findViewById<View>(2131362667) as Toolbar
        setSupportActionBar(toolbar)
        (findViewById<View>(2131362669) as TextView).setText(getString(2132018006))
        getSupportActionBar()?.hide()
        getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
        getSupportActionBar()?.show()
        progressOverlay = findViewById<View>(2131362492)
        swipeRefresh = findViewById<View>(2131361811) as SwipeRefreshLayout
        swipeRefresh?.setColorSchemeResources(
            2131099791
        )
        swipeRefresh?.setProgressBackgroundColorSchemeColor(
            ContextCompat.getColor(
                this,
                2131099706
            )
        )
        // Pulling down runs the same reload as onResume.
        swipeRefresh?.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { reloadAccessList() })

        accessList = findViewById<RecyclerView>(2131361810)
        accessList?.setLayoutManager(LinearLayoutManager(this))
        // The adapter is built with this activity, and reloadAccessList reads it back through
        // adapter.host.
        accessAdapter = DeviceAdapter(this)
        accessList?.setAdapter(accessAdapter)
    }

    /**
     * Turns the spinner on first and never turns it off itself. The request body is an empty JSON
     * object.
     */
    fun reloadAccessList() {
        swipeRefresh?.setRefreshing(true)
        val adapter = accessAdapter
        if (adapter != null) {
            // Old rows are replaced by a new empty list before the request goes out. The cast of
            // host below throws if the adapter was built for another host.
            adapter.data = ArrayList<Any>()
            (adapter.host as UserAccessActivity).runOnUiThread(DispatchRunnable(adapter, 17))
        }
        val reqData = JSONObject()
        App.instance.communicationManager.sendRequest(MessageType.MSG_GET_USER_ACCESS_LIST, reqData, ApiResponseTask(this, 1))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning false while finishing means no menu is inflated or shown.
        if (isFinishing) return false
        menuInflater.inflate(2131689482, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.getItemId()
        // Every other item, the home button included, is a back press. Returning true for all
        // items stops them reaching the base class.
        if (itemId == 2131361882) {
            startActivity(android.content.Intent(this, UserAccessAddActivity::class.java))
        } else {
            onBackPressedDispatcher.onBackPressed()
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        reloadAccessList()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
