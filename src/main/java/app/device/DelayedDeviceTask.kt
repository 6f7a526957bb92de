/*
 * Suspends for the given interval, then sends the device's info to the server.
 */
package app.device

import kotlinx.coroutines.delay

class DelayedDeviceTask(
    private val interval: Long,
    private val device: Device,
){
    suspend fun run() {
        delay(interval)
        device.syncInfoToServer()
    }
}
