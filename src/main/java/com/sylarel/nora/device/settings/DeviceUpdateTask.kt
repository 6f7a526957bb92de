package com.sylarel.nora.device.settings

import android.app.Activity

import app.device.Device

/** Shows a device update on a settings screen, run on the UI thread. Kind 1: the device list redraws. */
class DeviceUpdateTask(val kind: Int, val activity: Activity, val device: Device) : Runnable {
    override fun run() {
        when (kind) {
            1 -> (activity as DeviceListActivity).deviceAdapter?.notifyDataSetChanged()
        }
    }
}
