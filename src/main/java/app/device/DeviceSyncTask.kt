/*
 * Handles the reply to a device sync request: mode 0 is a settings push and any other mode is an
 * info sync. 10000 is passed to ResponseCallback, and on timeout the same kind of sync is
 * scheduled again with 10000. An error field in either reply is posted through the communication
 * manager under the matching update message type. A successful info sync can move the self device
 * to a new UUID and marks the device list loaded. It then compares settings timestamps to decide
 * whether to fetch settings from the server or push local ones.
 */
package app.device

import communication.MessageType
import app.core.ConnectionState
import app.net.ResponseCallback
import app.ui.AppHelper
import logging.LogLevel
import logging.Logger2
import org.json.JSONObject

internal class DeviceSyncTask(private val device: Device, private val mode: Int): ResponseCallback(
    10000) {
    override fun onTimeout() {
        if (mode == 0) {
            device.scheduleSettingsSync(10000)
        } else {
            device.scheduleInfoSync(10000)
        }
    }

    override fun onResponse(vararg responses: Any?) {
        if (mode == 0) {
            val responseObj = responses[0] as JSONObject
            if (responseObj.has("error")) {
                val error = responseObj.getString("error")
                AppHelper.getInstance()
                    .communicationManager
                    .postMessage(MessageType.MSG_UPDATE_DEVICE_SETTINGS, error)
            }
        } else {
            val responseObj = responses[0] as JSONObject
            if (responseObj.has("error")) {
                val error = responseObj.getString("error")
                AppHelper.getInstance()
                    .communicationManager
                    .postMessage(MessageType.MSG_UPDATE_DEVICE_INFO, error)
            } else {
                responseObj.has("debugEnabled")
                if (responseObj.has("logTypeRequested")) {
                    // Copied only when present; otherwise lastRecordId keeps its previous value.
                    device.lastRecordId = responseObj.getInt("logTypeRequested")
                }
                if (responseObj.has("uuid")) {
                    val newUuid = responseObj.getString("uuid")

                    //Self device uuid needs to change
                    if (device.uuid != newUuid) {
                        // When the server assigns a different UUID, the self entry in
                        // DeviceHandler is rebuilt under it.
                        device.uuid = newUuid
                        val deviceHandler = AppHelper.getInstance().deviceHandler
                        val selfUuid = device.uuid
                        val oldUuid = deviceHandler.selfUuid
                        val selfDevice = deviceHandler.getSelfDevice()
                        // The self device is reloaded from preferences and only then given the new
                        // UUID, so the reload cannot put the old one back.
                        selfDevice.loadFromPreferences(true)
                        selfDevice.uuid = selfUuid
                        // Re-key the self device under its new uuid; the new key is in before the old
                        // one goes, as getSelfDevice may run on another thread meanwhile.
                        deviceHandler.devicesByUuid[selfUuid] = selfDevice
                        deviceHandler.selfReset(selfDevice.uuid)
                        // The old key is removed only when it differs, so a self device already
                        // stored under the new key stays.
                        if (oldUuid != selfUuid) deviceHandler.devicesByUuid.remove(oldUuid)
                        // The reload starts offline; this answer came over the connection.
                        selfDevice.state = ConnectionState.ONLINE
                        Logger2.log(
                            "DeviceHandler",
                            "selfReset: newUuid: $selfUuid oldUuid: $oldUuid",
                            LogLevel.CRITICAL
                        )
                    }
                }

                // Device info synced
                val deviceHandler = AppHelper.getInstance().deviceHandler
                // Set even when the reply carried no uuid; onFatalError in DeviceHandler clears
                // it.
                deviceHandler.listLoaded = true
                for (listener in deviceHandler.listeners.toList()) {
                }
                if (responseObj.has("settingsTimestamp")) {
                    // Already registered
                    val serverSettingsTimestamp = responseObj.getLong("settingsTimestamp")
                    val localSettingsTimestamp = device.timestamp
                    // Example: local 5 and server 7 fetches settings, which DeviceResponseHandler
                    // type 0 applies. Local 9 and server 7 pushes the local settings. Equal
                    // timestamps are only logged.
                    if (localSettingsTimestamp < serverSettingsTimestamp) {
                        // There are new settings on the server
                        Logger2.log(
                            "DeviceFactory",
                            "syncDeviceInfoToServer New settings available on the server. " +
                                    "(my timestamp: " + localSettingsTimestamp + ", server " +
                                    "timestamp: " + serverSettingsTimestamp + ")", LogLevel.INFO
                        )

                        // Get settings from the server
                        AppHelper.getInstance()
                            .communicationManager.request(
                                MessageType.MSG_GET_DEVICE_SETTINGS,
                                JSONObject(),
                                DeviceResponseHandler(device, 0)
                            )
                    } else if (localSettingsTimestamp > serverSettingsTimestamp) {
                        // I have new settings that need to be sent to the server
                        Logger2.log(
                            "DeviceFactory",
                            "syncDeviceInfoToServer Old settings on the server. " +
                                    "(my timestamp: " + localSettingsTimestamp + ", server timestamp: " +
                                    serverSettingsTimestamp + "). Sending local settings", LogLevel.INFO
                        )
                        device.syncSettingsToServer(false)
                    } else {
                        Logger2.log(
                            "DeviceFactory",
                            "syncDeviceInfoToServer Device settings are synced",
                            LogLevel.INFO
                        )
                    }
                } else {
                    Logger2.log(
                        "DeviceFactory",
                        "syncDeviceInfoToServer No settings on the server yet, sending local settings",
                        LogLevel.INFO
                    )
                    // A reply without settingsTimestamp is handled like newer local settings: the
                    // local settings are pushed.
                    device.syncSettingsToServer(false)
                }
            }
        }
    }

}
