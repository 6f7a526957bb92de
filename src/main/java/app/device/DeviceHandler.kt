/*
 * Keeps the app's registry of devices keyed by UUID and updates it from connection events and
 * server messages. Server device lists, info and settings updates are merged into existing Device
 * objects through applyServerUpdate. Unknown UUIDs get new entries, and each change is passed on
 * to the registered DeviceCallback listeners. One entry is this phone itself, found through
 * selfUuid; getSelfDevice and the connection callbacks need that entry to exist. Thumbnails from
 * the server are decrypted when flagged, checked by decoding, written to the cache directory and
 * attached to the matching device.
 */
package app.device

import android.graphics.BitmapFactory
import app.core.CacheConfig
import app.core.ConnectionState
import app.core.MetricKey
import app.core.SharedPrefs
import app.events.DeviceStatusCoroutine
import app.connection.ConnectionListener
import communication.MessageType
import app.ui.AppHelper
import logging.LogLevel
import logging.Logger2
import com.sylarel.nora.fileencryption.NoraThumbnailEncryption
import io.sentry.Sentry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.Date
import java.util.LinkedHashMap
import java.util.UUID

class DeviceHandler: ConnectionListener {
    /**
     * Insertion-ordered, so iteration follows the order devices were first stored; the server
     * handlers here write to it, and DeviceSyncTask re-keys the self entry when its UUID changes.
     */
    var devicesByUuid = LinkedHashMap<String, Device>()
    /**
     * Every loop here iterates a toList() copy, so a callback can attach or detach listeners
     * without disturbing the loop in progress.
     */
    var listeners = ArrayList<DeviceCallback>()
    var selfUuid = ""
    /**
     * Starts at Date(0), so requestLatestThumbnails asks for everything newer than second 0 until
     * this is changed.
     */
    var lastUpdate = Date(0)
    /**
     * Cleared by onFatalError and set again by DeviceSyncTask after a successful info sync.
     */
    var listLoaded = false

    /**
     * Throws NullPointerException when nothing is stored under selfUuid, for example while
     * selfUuid is still empty.
     */
    fun getSelfDevice(): Device {
        return devicesByUuid[selfUuid]!!
    }

    fun isDeviceActive(uuid: String): Boolean {
        val device = devicesByUuid[uuid] ?: return false
        // An empty uid becomes null, so with nobody signed in this returns false instead of
        // matching a device whose owner is empty.
        val user = AppHelper.getInstance().authenticationHandler.getUid().ifEmpty { null }
            ?: return false
        return user == device.ownerUid
    }

    fun countActiveDevices(): Int {
        var count =
            devicesByUuid.values.count {
                // Counts the signed-in user's cameras that are not deactivated and webcams that
                // are ONLINE; && binds tighter than ||, so each role keeps its own condition.
                isDeviceActive(it.uuid) && (it.role == DeviceType.CAMERA && !it.deactivated ||
                        it.role == DeviceType.WEBCAM && it.state == ConnectionState.ONLINE)
            }
        return count
    }

    fun getDevice(uuid: String): Device? {
        return devicesByUuid[uuid]
    }

    fun hasDevice(uuid: String): Boolean = devicesByUuid.containsKey(uuid)

    fun updateDeviceList(
        deviceList: JSONArray,
        localDeviceCanBeOffline: Boolean,
    ) {
        // Holds every UUID seen in this list, so the purge below can drop the devices the server
        // no longer reports.
        val currentKeys = HashSet<String>()
        for (deviceIndex in 0 until deviceList.length()) {
            val device = deviceList.getJSONObject(deviceIndex)
            if (device != null) {
                try {
                    val uuid = device.getString("uuid")
                    //The local device is skipped when localDeviceCanBeOffline is set.
                    if ((uuid != selfUuid || !localDeviceCanBeOffline)) {
                        // Recorded before the update is applied, so an entry whose update throws
                        // still counts as reported and is not purged.
                        currentKeys.add(uuid)
                        // Existing Device objects are updated in place, so references held
                        // elsewhere see the new values; unknown UUIDs get a new non-local Device.
                        var existingDevice = getDevice(uuid)
                        if (existingDevice == null) {
                            existingDevice = Device(false)
                            existingDevice.uuid = uuid
                        }
                        existingDevice.applyServerUpdate(device)
                        devicesByUuid[uuid] = existingDevice
                    }
                } catch (e: Exception) {
                    Logger2.log(
                        TAG,
                        "handleDeviceList Exception ${e.message}", LogLevel.CRITICAL
                    )
                }
            }
        }

        //Purge devices deleted remotely
        val deleteKeys: MutableList<String> = ArrayList()
        // Keys are collected first and removed in a second loop, because removing entries while
        // forEach iterates the map throws ConcurrentModificationException. Example: selfUuid a,
        // list [a, b], localDeviceCanBeOffline true: only b is updated, and a is removed unless
        // its Device is local.
        devicesByUuid.forEach{ entry ->
            if(!entry.value.isLocal && !currentKeys.contains(entry.key)) {
                deleteKeys.add(entry.key)
            }
        }

        for(key in deleteKeys) {
            devicesByUuid.remove(key)
        }
    }

    fun markOfflineDevicesStale() {
        // Every device except this phone that is not already OFFLINE is set OFFLINE and reported
        // to each listener. getSelfDevice is called for each entry.
        for ((_, value) in devicesByUuid) {
            if (value != getSelfDevice() && value.state != ConnectionState.OFFLINE
            ) {
                value.state = ConnectionState.OFFLINE
                for (listener in listeners.toList()) {
                    listener.onDeviceUpdated(value)
                }
            }
        }
    }

    fun selfReset(newUuid: String) {
        val oldUuid = selfUuid
        // Nothing changes for the same UUID. The map is not re-keyed here; DeviceSyncTask moves
        // the self entry itself.
        if (oldUuid == newUuid) {
            return
        }
        selfUuid = newUuid
        // The new UUID becomes the analytics user id and a Sentry scope tag, so later reports
        // carry it.
        AppHelper.getInstance().firebaseAnalytics?.setUserId(newUuid)
        Sentry.configureScope { scope ->
            scope.setTag("uuid", newUuid)
        }
    }

    fun requestLatestThumbnails(refreshCameraThumbnails: Boolean) {
        val msg = JSONObject()
        // Converted to whole seconds: 12,345 ms gives 12.
        msg.put("newerThan", (lastUpdate.time / 1000).toInt())
        msg.put("refreshCameraThumbnails", refreshCameraThumbnails)
        AppHelper.getInstance().communicationManager.send(
            MessageType.MSG_REQUEST_LATEST_THUMBNAIL,
            msg
        )
    }

    override fun onSessionReady() {
        // The device list refresh runs on the IO dispatcher, so this callback returns at once.
        CoroutineScope(Dispatchers.IO).launch {
            DeviceListRefreshLambda(this@DeviceHandler, null).invokeSuspend(Unit)
        }
    }

    override fun onDeviceStateChanged(msgType: MessageType,  data: Array<Any?>) {
        when (msgType) {
            MessageType.MSG_DEVICE_INFO_UPDATE, MessageType.MSG_DEVICE_SETTINGS_UPDATE -> {
                // An update for an unknown UUID creates a non-local device, so a device can appear
                // before any list arrives. Messages without uuid are ignored.
                val props = data[0] as JSONObject
                if (props.has("uuid")) {
                    val uuid = props.getString("uuid")
                    var device = getDevice(uuid)
                    if (device == null) {
                        device = Device(false)
                        device.uuid = uuid
                    }
                    device.applyServerUpdate(props)
                    devicesByUuid[uuid] = device
                    notifyDeviceChanged(device)
                }
            }
            MessageType.MSG_BATTERY_LEVEL_UPDATE -> {
                // Only known devices are handled. newEventCount goes up by one, a
                // DeviceStatusCoroutine with MSG_NEW_EVENT is launched on IO, and listeners are
                // notified.
                val device_props = data[0] as JSONObject
                if (device_props.has("deviceUuid")) {
                    val uuid = device_props.getString("deviceUuid")
                    var device = getDevice(uuid)
                    device ?: return

                    device!!.newEventCount += 1
                    CoroutineScope(Dispatchers.IO).launch {
                        DeviceStatusCoroutine(DeviceStatusCoroutine.MSG_NEW_EVENT).run()
                    }

                    notifyDeviceChanged(device)
                }
            }

            MessageType.MSG_INITIAL_DEVICE_LIST -> {
                val deviceList = data[0] as JSONArray
                // The raw list is saved to preferences before it is applied, so the stored copy
                // keeps even the entries that fail to parse.
                SharedPrefs.putString2(
                    MetricKey.USER_INFO,
                    "deviceList", deviceList.toString()
                )
                // false means the server's entry for this phone is applied and kept like any other
                // device.
                updateDeviceList(deviceList, false)

                for (listener in listeners.toList()) {
                    listener.onRefresh()
                }
            }

            MessageType.MSG_LATEST_THUMBNAIL-> {
                val dataObj = data[0] as JSONObject
                // All four fields are required; a message missing any of them is dropped without
                // logging.
                if (!dataObj.has("uuid") || !dataObj.has("thumbnail") ||
                    !dataObj.has("timestamp") || !dataObj.has("encrypted")) {
                    return
                }
                val uuid = dataObj.get("uuid") as String
                // The same UUID is the key for decryption; UUID.fromString throws on a malformed
                // value.
                val u = UUID.fromString(uuid)

                val timestamp =  dataObj.getLong("timestamp")
                // Treated as seconds: 90 becomes 90,000 ms, which is later used as the cached
                // file's modification time.
                val dtm = Date(timestamp * 1000)

                val encrypted =  dataObj.get("encrypted") as Boolean
                var thumbnail =  dataObj.get("thumbnail") as ByteArray
                // An empty thumbnail or a failed decryption ends the handling without logging or
                // notifying listeners.
                if (thumbnail.isEmpty()) return
                if (encrypted) {
                    try {
                        thumbnail =
                            NoraThumbnailEncryption.decryptThumbnail(thumbnail, u)
                    } catch (ioe: Exception) { return }
                }

                // Decoding only checks that the bytes form an image; the file gets the decrypted
                // bytes, not a re-encoded bitmap.
                val bitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.size)
                if (bitmap == null) {
                    Logger2.log(
                        TAG,
                        "onServerComMessage Could not decode server sent thumbnail for device $uuid",
                        LogLevel.CRITICAL
                    )
                } else {
                    // There is one file per device, so each new thumbnail overwrites the previous
                    // one for that UUID.
                    val thumbPath = CacheConfig.cacheDir + "/" + uuid + ".jpg"
                    try {
                        val thumbFile = File(thumbPath)
                        thumbFile.writeBytes(thumbnail)
                        thumbFile.setLastModified(dtm.time)
                    } catch (e: Exception) {
                        Logger2.log(
                            TAG,
                            "onServerComMessage Could not decode server sent thumbnail for device $uuid, exception ${e.message}",
                            LogLevel.CRITICAL
                        )
                    }
                    val device = getDevice(uuid)
                    if (device != null) {
                        device.thumbnail = bitmap
                    }
                    // Listeners get onDeviceUpdated for a known device, or onDeviceRemoved when
                    // the UUID has no entry, even though the file was written.
                    val refreshedDevice = getDevice(uuid)
                    for (listener in listeners.toList()){
                        if (refreshedDevice != null) {
                            listener.onDeviceUpdated(refreshedDevice)
                        } else {
                            listener.onDeviceRemoved(uuid)
                        }
                    }
                }
            }

            else -> {}
        }
    }

    fun notifyDeviceChanged(device: Device) {
        for (listener in listeners.toList()) {
            // For this phone's own entry, each listener gets onDeviceAdded and then
            // onDeviceUpdated; other devices only get onDeviceUpdated.
            if (device.uuid == selfUuid) {
                listener.onDeviceAdded(device)
            }
            listener.onDeviceUpdated(device)
        }
    }

    fun addDevice(device: Device) {
        // The device is stored before the update coroutine starts, so getDevice finds it at once.
        devicesByUuid[device.uuid] = device
        CoroutineScope(Dispatchers.IO).launch{
            UpdateDeviceLambda(device, this@DeviceHandler, null).invokeSuspend(Unit)
        }
    }

    fun attachListener(listener_: DeviceCallback) {
        // Duplicates are found with equals, logged at CRITICAL and not added, so one listener is
        // not called twice for one event.
        if (listeners.contains(listener_)) {
            Logger2.log(
                TAG, "attachDeviceListener with the same class: ${listener_.javaClass}",
                LogLevel.CRITICAL
            )
        } else {
            listeners.add(listener_)
        }
    }

    fun detachListener(listener: DeviceCallback) {
        listeners.remove(listener)
    }

    /** This phone's own entry is online once the server has accepted its login, offline since the connection dropped. */
    override fun onAuthenticated() {
        getSelfDevice().state = ConnectionState.ONLINE
    }

    override fun onConnectionChanged(connected: Boolean) {
        // Only a disconnect is handled here; onAuthenticated sets the phone online again.
        if (connected) return
        val self = getSelfDevice()
        self.offlineSince = Date()
        self.state = ConnectionState.OFFLINE
    }

     override fun onTimeUpdate(connSpeed: Long) {
        //Do nothing
    }
    override fun onFatalError(errorStr: String) {
        // All other devices are marked offline, and the list counts as not loaded until
        // DeviceSyncTask completes another info sync.
        markOfflineDevicesStale()
        listLoaded = false
    }
    override fun logMessage(msg: String) {
        Logger2.log(TAG, msg, LogLevel.INFO)
    }
    override fun onSessionExpired() {
        //Do nothing
    }

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onServerError(type: MessageType, errText: String) {
    }

    companion object {
        private val TAG = "DeviceHandler"
    }
}
