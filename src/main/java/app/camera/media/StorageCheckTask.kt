/*
 * Runs a periodic storage check for the camera fragment and reports changes in the storage-full
 * state. Creating it schedules a wake-up heartbeat broadcast and sets the fragment's
 * storageTaskExecuted flag. Each run either counts down a cooldown or reads free space through
 * StorageHelper and copies the result to the fragment. When connected and the result differs from
 * lastStorageFull, it sends a storage event message. The fragment is refreshed on every run.
 */
package app.camera.media

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.StatFs
import logging.LogLevel
import logging.Logger2
import communication.MessageType
import app.storage.StorageHelper
import com.sylarel.nora.App
import com.sylarel.nora.camera.CameraFragment
import com.sylarel.nora.receivers.AlarmReceiver
import java.util.TimerTask
import org.json.JSONObject

internal class StorageCheckTask(val fragment: CameraFragment) : TimerTask() {

    /**
     * Counts the runs between checks. A check resets it to 5, so checks happen on runs 1, 7, 13
     * and so on.
     */
    var cooldownTicks = 0
    var lastStorageFull = false

    init {
        // heartbeat alarm fires 15 seconds from now
        val triggerAt = System.currentTimeMillis() + 15000
        val context = fragment.requireContext()
        if (triggerAt != 0L && triggerAt > System.currentTimeMillis()) {
            try {
                val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val intent = Intent(context, AlarmReceiver::class.java)
                intent.action = "nora.action.heartbeat"
                intent.putExtra("requestCode", 1)
                // The fixed request code 1 with FLAG_UPDATE_CURRENT reuses one pending broadcast.
                // Setting an alarm for that same PendingIntent replaces the earlier alarm instead
                // of adding a second one.
                val broadcast = PendingIntent.getBroadcast(
                    context, 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )
                manager.set(AlarmManager.RTC_WAKEUP, triggerAt, broadcast)
            } catch (e: Exception) {
                Logger2.log("AlarmHandler", "setCrashAlarm Exception " + e.message, LogLevel.CRITICAL)
            }
        }
        fragment.storageTaskExecuted = true
    }

    override fun run() {
        if (cooldownTicks == 0) {
            cooldownTicks = 5
            try {
                // StorageHelper.lastCheckTime is shared, so a check made elsewhere also delays
                // this one. It is stamped before StatFs runs, so after a failure the next try
                // waits a full minute and isFull keeps its last value.
                val now = System.currentTimeMillis()
                // free space is measured at most once a minute
                if (now - StorageHelper.lastCheckTime > 60000L) {
                    StorageHelper.lastCheckTime = now
                    val fs = StatFs(StorageHelper.storagePath)
                    // Example: 4,096-byte blocks with 200 available give 819,200 bytes, which is
                    // 800 KB and counts as full.
                    val freeKb = fs.blockSizeLong * fs.availableBlocksLong / 1024
                    // full when at most 1024 KB are free
                    StorageHelper.isFull = freeKb > -1L && freeKb <= 1024L
                }
            } catch (e: Exception) {
                Logger2.log("StorageHelper", "isStorageFull " + e.message, LogLevel.CRITICAL)
            }
            // The stored value is used even when no new measurement happened on this run.
            val storageFull = StorageHelper.isFull
            fragment.storageFull = storageFull

            // only send a message when the state changed
            if (storageFull != lastStorageFull) {
                // lastStorageFull is not changed in this method; the new value goes to the
                // FlagSetter callback. While disconnected, the change stays pending and is offered
                // again at each later check.
                if (App.instance.communicationManager.isConnected()) {
                    val jsonObject = JSONObject()
                    jsonObject.put("storageAlert", storageFull)
                    App.instance.communicationManager.send(
                        MessageType.MSG_DEVICE_STORAGE_EVENT, jsonObject,
                        FlagSetter(this, storageFull)
                    )
                }
            }
        } else {
            cooldownTicks--
        }
        // Runs on every tick, cooldown ticks included.
        fragment.refreshState()
    }


}
