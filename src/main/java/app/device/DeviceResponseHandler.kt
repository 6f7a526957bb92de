/*
 * Handles a server response whose meaning depends on type. Type 0 applies returned settings to a
 * Device, and type 1 stops a DeviceCardHolder's timer when the response has an error. Any other
 * value turns a JSON array of activity log records into ActivityLogEntry objects for an
 * ActivityLogActivity. The device parameter is cast to the class that matches type, so the caller
 * must pass the matching object or a ClassCastException follows.
 */
package app.device

import app.activitylog.ActivityLogEntry
import app.liveview.DeviceCardHolder
import app.net.ResponseListener
import app.common.DelayedAction
import logging.LogLevel
import logging.Logger2
import com.sylarel.nora.R
import com.sylarel.nora.activitylog.ActivityLogActivity
import org.json.JSONArray
import org.json.JSONObject
import java.util.LinkedHashSet

class DeviceResponseHandler(private val device: Any, private val type: Int): ResponseListener {
    override fun onResponse(responses: Array<Any?>?) {
        if (type == 0) {
            val device = device as Device
            Logger2.log(
                "DeviceFactory",
                "syncDeviceInfoToServer Synced new device settings from the server",
                LogLevel.INFO
            )
            // DeviceSyncTask uses type 0 when the server has newer settings; responses must be
            // non-null and hold the settings object first.
            val settings = responses!![0] as JSONObject
            device.applyServerUpdate(settings)
        } else if (type == 1) {
            val device = device as DeviceCardHolder
            val response = responses!![0] as JSONObject
            if (response.has("error")) {
                device.stopTimerAndRefresh()
            }
        } else {
            val alActivity = device as ActivityLogActivity
            val logsArray = responses!![0] as JSONArray
            for (recordIndex in 0 until logsArray.length()) {
                val record = logsArray.getJSONObject(recordIndex)
                if (record != null) {
                    // Fields get empty defaults first. getString and getInt below throw
                    // JSONException on a missing key, which ends onResponse before the UI action
                    // is posted.
                    val al = ActivityLogEntry()
                    al.deviceName = ""
                    al.logData = ""
                    al.createdAt = ""
                    al.lines = LinkedHashSet()
                    // "device.setting.name" is read as one literal key, because JSONObject does
                    // not follow dotted paths.
                    al.deviceName = record.getString("device.setting.name")
                    al.logType = record.getInt("logType")
                    al.logData = record.getString("logData")
                    al.createdAt = record.getString("createdAt")
                    // Each known type adds one formatted line, and the argument order differs for
                    // each string resource. An unknown logType still adds an entry, with no lines.
                    when (al.logType) {
                        LOG_STATUS -> {
                            val line1 = String.format(
                                alActivity.getString(
                                    R.string.activity_log_line_status
                                ), al.deviceName, al.createdAt, al.logData
                            )
                            al.lines.add(line1)
                        }

                        LOG_MOTION_EVENT_START -> {
                            val line1 = String.format(
                                alActivity.getString(
                                    R.string.activity_log_line_motion
                                ), al.deviceName, al.logData, al.createdAt
                            )
                            al.lines.add(line1)
                        }

                        LOG_MOTION_EVENT_END -> {
                            val line0 = String.format(
                                alActivity.getString(
                                    R.string.activity_log_line_motion_event_end
                                ), al.deviceName, al.createdAt
                            )
                            al.lines.add(line0)
                        }
                    }
                    alActivity.logEntries.add(al)
                }
            }
            // The UI action is posted once, after all records have been added.
            alActivity.runOnUiThread(DelayedAction(alActivity, 18))
        }
    }

    companion object {
        private const val LOG_STATUS = 0
        private const val LOG_MOTION_EVENT_START = 1
        private const val LOG_MOTION_EVENT_END = 2
    }
}
