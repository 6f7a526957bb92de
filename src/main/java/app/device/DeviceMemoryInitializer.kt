/*
 * Fills a device with the current network type, its signal strength and the phone's total RAM.
 */
package app.device

import android.app.ActivityManager
import android.content.Context
import app.ui.AppHelper
import app.util.AbstractSequenceBase

class DeviceMemoryInitializer(private val device: Device) {

    fun run() {
        device.networkState = AbstractSequenceBase.currentConnection()
        device.networkStrength = AbstractSequenceBase.getStrength(device.networkState)

        val acm = AppHelper.getInstance()
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        acm.getMemoryInfo(mi)
        val bytesTotal = mi.totalMem
        // Bytes become whole MiB: 4,294,967,296 gives 4096.
        val totalMegs = (bytesTotal / 1024.0 / 1024.0).toInt()

        // A local device keeps a stored size unless that size is 0; any other device always gets
        // this phone's value.
        if (!device.isLocal || device.memorySize == 0) {
            device.memorySize = totalMegs
        }
    }
}
