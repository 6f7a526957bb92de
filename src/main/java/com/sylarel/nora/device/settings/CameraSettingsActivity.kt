/*
 * Shows the settings screen for one device, chosen by the "deviceUuid" intent extra. onCreate
 * reads that uuid, sets up the toolbar, fills the account label and device name from the device
 * handler, and on first creation adds four fragments that each get the same uuid bundle. The
 * activity registers itself as a device listener in onCreate and detaches in onDestroy. Between
 * those calls, device updates are posted to the UI thread through DeviceUpdateTask, and every
 * other callback is ignored.
 */
package com.sylarel.nora.device.settings

import app.navigation.OnBackPressedHandler as BackPressCallback
import com.sylarel.nora.device.settings.DeviceHistoryFragment
import com.sylarel.nora.device.settings.DeviceInfoFragment
import com.sylarel.nora.device.settings.DeviceSettingsFragment
import com.sylarel.nora.device.settings.DeviceStatusFragment
import com.sylarel.nora.device.settings.DeviceUpdateTask

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import app.ui.BaseActivity
import app.ui.AppHelper

import com.sylarel.nora.R

import app.device.Device
import app.device.DeviceCallback as DeviceListener

class CameraSettingsActivity: BaseActivity(), DeviceListener {
    /**
     * Stays empty until onCreate copies the intent extra into it.
     */
    var deviceUuid: String = ""
    var deviceNameView: TextView? = null
    val backPressedCallback = BackPressCallback(this, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_settings)

        flashMessage = findViewById(R.id.flash_message_view)
        deviceNameView = findViewById(R.id.toolbar_title)
        // The !! throws if the activity is started without a "deviceUuid" extra, so every caller
        // must supply one.
        deviceUuid = intent.getStringExtra("deviceUuid")!!

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar

        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.show()
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
        }

        val service = AppHelper.getInstance()

        val device = service.deviceHandler.getDevice(deviceUuid)

        val mainToolbarTitle = findViewById<TextView>(R.id.account_label)
        // The format arguments are the account type string and then the device name; the name is
        // null when the lookup below finds no device.
        mainToolbarTitle?.text = String.format(
            getString(R.string.device_settings),
            getString(if (service.billingHandler.isPremium) R.string.premium_account else R.string.free_account),
            device?.name
        )

        // An unknown uuid leaves the toolbar showing the nia string instead of a blank title.
        if (null != device)
            deviceNameView?.text = device?.name
        else
            deviceNameView?.text = getString(R.string.nia)

        // The four fragments share this one bundle, so each receives the same uuid under the same
        // key.
        val args = Bundle().apply {
            putString("deviceUuid", deviceUuid)
        }

        val infoFragment = DeviceInfoFragment().apply { arguments = args }
        val statusFragment = DeviceStatusFragment().apply { arguments = args }
        val settingsFragment = DeviceSettingsFragment().apply { arguments = args }
        val historyFragment = DeviceHistoryFragment().apply { arguments = args }

        // On recreation the fragment manager restores the fragments it already holds, so adding
        // them again here would stack duplicates in each container.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().apply {
            add(R.id.fragmentContainerInfo, infoFragment)
            add(R.id.fragmentContainerStatus, statusFragment)
            add(R.id.fragmentContainerSettings, settingsFragment)
            add(R.id.fragmentContainerHistory, historyFragment)
            commit()
        }

        // The registered callback now receives system back presses and the ones forwarded from
        // onOptionsItemSelected.
        onBackPressedDispatcher.addCallback(backPressedCallback)

        // Must be paired with the detachListener call in onDestroy, or the handler keeps calling a
        // destroyed activity.
        service.deviceHandler.attachListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        val service = AppHelper.getInstance()
        service.deviceHandler.detachListener(this)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item.itemId
        // Every menu item, including the Up arrow, behaves like the system back button.
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    override fun onDeviceAdded(device: Device) {}
    override fun onDeviceUpdated(device: Device) {
        // Listener callbacks may arrive off the main thread, so the view work is posted to the UI
        // thread.
        runOnUiThread(DeviceUpdateTask(0, this, device))
    }

    override fun onMessage(message: String?) {}

    override fun onDeviceRemoved(uuid: String) {}

    override fun onRefresh() {
    }
}
