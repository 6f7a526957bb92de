/*
 * Lists devices in a vertical RecyclerView. The adapter starts empty, and then a
 * MSG_GET_DEVICE_LIST request with an empty JSON payload is sent. The activity listens to the
 * device handler from onCreate until onDestroy. Device updates and refreshes are handed to tasks
 * on the UI thread, while add, remove and message callbacks do nothing. The Up arrow and any menu
 * item go through the back dispatcher.
 */
package com.sylarel.nora.device.settings

import app.navigation.OnBackPressedHandler as BackPressCallback
import app.nora.ui.DeviceListAdapter
import com.sylarel.nora.device.settings.DeviceListRefreshTask
import com.sylarel.nora.device.settings.DeviceUpdateTask

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.BaseActivity
import app.ui.AppHelper

import com.sylarel.nora.R

import app.device.Device
import app.device.DeviceCallback as DeviceListener
import communication.MessageType
import org.json.JSONArray
import org.json.JSONObject

class DeviceListActivity: BaseActivity(), DeviceListener {
    lateinit var deviceListRecyclerView: RecyclerView
    var deviceAdapter: DeviceListAdapter? = null
    val backPressedCallback = BackPressCallback(this, 1)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_list)

        applyBackground(this)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // The !! fails at once if the layout has no toolbar_title view.
        findViewById<TextView>(R.id.toolbar_title)!!.text = getString(R.string.menu_devices)

        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.show()
        deviceListRecyclerView = findViewById<RecyclerView>(R.id.deviceListRecyclerView)!!
        deviceListRecyclerView.requestFocus()

        // The adapter is created with an empty JSONArray, so no rows show until it is refreshed or
        // updated.
        deviceAdapter = DeviceListAdapter(null, JSONArray())
        deviceListRecyclerView.adapter = deviceAdapter
        deviceListRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        onBackPressedDispatcher.addCallback(backPressedCallback)
        val service = AppHelper.getInstance()
        // The listener is attached before the request below is sent, so callbacks caused by the
        // reply reach this activity.
        service.deviceHandler.attachListener(this)

        service.communicationManager.send(MessageType.MSG_GET_DEVICE_LIST, JSONObject())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
       // Returns false once the activity is finishing, so no menu is shown; it adds no items of
       // its own.
       return (!this.isFinishing)
    }

     override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item.itemId
        // Any item, including Up, is handled like a back press.
        onBackPressedDispatcher.onBackPressed()
        return true
    }
    override fun onDeviceUpdated(device: Device) {
        runOnUiThread(DeviceUpdateTask(1, this, device))
    }
    override fun onDeviceAdded(device: Device) {
    }
    override fun onDeviceRemoved(uuid: String) {}
    override fun onRefresh() {
        // A refresh may be signalled off the main thread, so the list refresh is posted to the UI
        // thread.
        runOnUiThread(DeviceListRefreshTask(this, 0))
    }
    override fun onMessage(message: String?) {}
    override fun onDestroy() {
        super.onDestroy()
        val service = AppHelper.getInstance()
        // Matches the attachListener in onCreate so the service drops this activity.
        service.deviceHandler.detachListener(this)
    }
}
