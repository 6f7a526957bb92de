package com.sylarel.nora.device.settings

import android.app.Activity

import app.device.Device

/**
 * Shows a device update on a settings screen, run on the UI thread. Kind 0: the camera settings
 * screen renames its title when the update is for its device. Kind 1: the device list redraws.
 */
class DeviceUpdateTask(val kind: Int, val activity: Activity, val device: Device) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val target = activity as CameraSettingsActivity
                if (target.deviceUuid == device.uuid) target.deviceNameView?.text = device.name
            }
            1 -> (activity as DeviceListActivity).deviceAdapter?.notifyDataSetChanged()
        }
    }
}
