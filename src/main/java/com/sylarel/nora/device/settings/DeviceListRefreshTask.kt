package com.sylarel.nora.device.settings

/** Redraws the device list after the device handler reports a changed list (kind 0). */
class DeviceListRefreshTask(val activity: DeviceListActivity, val kind: Int) : Runnable {
    override fun run() {
        activity.deviceAdapter?.notifyDataSetChanged()
    }
}
