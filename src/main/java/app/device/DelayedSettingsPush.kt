package app.device

import kotlinx.coroutines.delay

class DelayedSettingsPush(
    private val interval: Long,
    private val device: Device,
){
    //Waits for the interval, then pushes the local settings
    //to the server.
    suspend fun run(){
        // Interval is in milliseconds; cancelling the coroutine here skips the push.
        delay(interval)
        device.syncSettingsToServer(true)
    }
}
