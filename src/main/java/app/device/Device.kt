/*
 * Holds the settings and status of one camera device, either this phone (isLocal) or a remote
 * device known from the server, and keeps them in step with SharedPrefs and the server. For the
 * local device, most setters write the new value to SharedPrefs and then either send the full
 * settings block through syncSettingsToServer or, for role, state and persistentId, start a
 * delayed info sync. Two flags control those setters. loading is raised by loadFromPreferences so
 * that values read from storage are not written back or sent. applyingServerUpdate is raised by
 * applyServerUpdate so that server values are saved but not echoed back. Remote devices keep
 * values in memory only, and the info and settings paths each keep at most one pending coroutine
 * job, which retries after one second while the connection is down.
 */
package app.device

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import communication.MessageType
import app.core.BatteryLevel
import app.core.ChargingState
import app.core.Connection
import app.core.ConnectionState
import app.core.MotionState
import app.core.MetricKey.DEVICE_INFO
import app.core.MetricKey.USER_INFO
import app.core.SharedPrefs
import app.core.SignalStrength
import app.liveview.DeviceCardHolder
import logging.LogLevel
import logging.Logger2
import app.ui.AppHelper
import app.dispatch2.DispatchRunnable
import com.sylarel.nora.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date
import java.util.GregorianCalendar

/**
 * isLocal is fixed at construction and decides whether the setters below touch SharedPrefs and the
 * server, and whether version, versionCode and OSVersion take this build's values or server
 * values.
 */
class Device(
    //local device
    val isLocal: Boolean
) {

    //! device role
    var role: DeviceType = DeviceType.NA
        set(l) {
            // The equality guard means that assigning the current value causes no write and no
            // sync; every persisting setter in this class starts with it.
            if (field == l) return
            field = l;
            // Role is part of the info message rather than the settings message, so a change goes
            // through the delayed scheduleInfoSync instead of an immediate settings send.
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "role", l.code)
                if (!applyingServerUpdate) scheduleInfoSync(2000)
            }
        }

    // ============ SOUND DETECTION SETTINGS ============
    var soundDetectionEnabled = false
        set(z) {
            if (field == z) return
            field = z
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "sound_detection_enabled", z)
                // Setting changes are sent at once with the full settings payload; if the server
                // connection is down, syncSettingsToServer falls back to
                // scheduleSettingsSync(1000).
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    var soundDetectionNotifications = true
        set(z) {
            if (field == z) return
            field = z
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "sound_detection_notifications", z)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    /**
     * No range is enforced; any Int is stored and sent as it is.
     */
    var soundDetectionSensitivity = 2
        set(i) {
            if (field == i) return
            field = i
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "sound_detection_sensitivity", i)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    /**
     * current connection state of the device
     */
    var state: ConnectionState = ConnectionState.OFFLINE
        set(s) {
            if (field == s) return
            field = s
            // Unlike role, this does not test applyingServerUpdate; applyServerUpdate only assigns
            // state on remote devices, whose setters skip this block anyway. loadFromPreferences
            // sets OFFLINE while loading is raised, so startup does not trigger a sync here.
            if (isLocal && !loading) {
                scheduleInfoSync(2000)
            }
        }

    /**Accelerometer state**/
    var motionState: MotionState = MotionState.IDLE
    /**
     * Seconds since the epoch, refreshed by syncSettingsToServer and possibly sent back by the
     * server. It is saved but never starts a sync itself, so the refresh inside
     * syncSettingsToServer does not loop into another send.
     */
    var timestamp = 0L
        set(l) {
            if (field == l) return
            field = l;
            if (isLocal && !loading) SharedPrefs.put(DEVICE_INFO, "timestamp", l)
        }
    //! UUID of the device
    var uuid = ""
        set(e) {
            if (field == e) return
            field = e
            // uuid is saved but does not start a sync; it travels in every info and settings
            // message instead.
            if (isLocal && !loading) SharedPrefs.put(DEVICE_INFO, "uuid", e)
        }

    /**Persistent ID, stored with the user info**/
    var persistentId = ""
        set(e) {
            if (field == e) return
            field = e
            // Stored under USER_INFO rather than DEVICE_INFO, so loadFromPreferences(reset =
            // true), which clears only DEVICE_INFO, keeps it.
            if (isLocal && !loading) {
                SharedPrefs.put(USER_INFO, "persistentId", e)
                if (!applyingServerUpdate) scheduleInfoSync(2000)
            }
        }

    /**
     * These status fields have no setter logic, so changing them neither saves nor syncs; they
     * reach the server as their codes in the next info message, and for remote devices they come
     * from applyServerUpdate.
     */
    var powerState: ChargingState = ChargingState.CHARGED
    var batteryState: BatteryLevel = BatteryLevel.FULL
    var networkState: Connection = Connection.NONE
    var networkStrength: SignalStrength = SignalStrength.EXCELLENT
    var ownerUid: String = ""
    var icon = 0
    /**
     * For a remote device, applyServerUpdate resets this to false whenever an update lacks the
     * deactivated key.
     */
    var deactivated = false
    /**
     * Taken from Build when the object is built; a remote device's values are replaced from the
     * server.
     */
    var manufacturer: String = Build.MANUFACTURER
    var model: String = Build.MODEL
    /**
     * Defaults to the manufacturer and model joined by one space, as read at construction.
     */
    var name = "$manufacturer $model"
        set(e) {
            if (field == e) return
            field = e
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "name", e)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }
    /**
     * Has no setter logic and is not saved; loadFromPreferences resets it to an empty string, and
     * it goes to the server only in the settings payload.
     */
    var room = ""

    /**Time zone id of the device**/
    val timeZone: String = GregorianCalendar().timeZone.id
    /**client version**/
    var version = if (isLocal) "1.0.0.18" else "0"
        set(n) {
            // The local device ignores every assignment and always reports its built-in version
            // string; a remote device starts at "0" until the server supplies one.
            if(isLocal) return
            if (field == n) return
            field = n
        }
    var versionCode = if (isLocal) 1725965421 else 0
        set(o) {
            // Same rule as version: only remote devices accept a new value. There is no equality
            // guard because the setter has no side effects.
            if(isLocal) return
            field = o
        }
    /**
     * Zero for remote devices; applyServerUpdate never sets it, so it stays 0 for them.
     */
    val OSVersion = if (isLocal) Build.VERSION.SDK_INT else 0

    /**Memory size of the device in MB**/
    var memorySize = 0

    //Thumbnail for the device
    var thumbnail: Bitmap? = null

    var cardHolder: DeviceCardHolder? = null

    var job: Job? = null

    /**Whether the device is enabled**/
    var isEnabled = true
        set(y) {
            if (field == y) return
            field = y
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "enabled", y)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    /**Audio state**/
    var audioEnabled = true
        set(b) {
            if (field == b) return
            field = b
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "audio_enabled", b)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    /**Publicly available setter - Device lens setting**/
    var lens: Int = 0
        set(i) {
            if (field == i) return
            field = i
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "lens", i)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    /**Publicly available setter - Device videoquality setting**/
    var videoQuality =
        Quality.SD
        set(c) {
            if (field == c) return
            field = c
            if (isLocal && !loading) {
                // Stored as the code rather than the enum, and loadFromPreferences turns it back
                // with Quality.fromCode, so both sides must agree on the codes.
                SharedPrefs.put(DEVICE_INFO, "videoQuality", c.code)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    /**Publicly available setter - Device aspect ratio setting**/
    var aspectRatio: AspectRatio = AspectRatio.VGA
        set(a) {
            if (field == a) return
            field = a
            if (isLocal && !loading) {
                // Stored and restored by code through AspectRatio.fromCode, the same way as
                // videoQuality.
                SharedPrefs.put(DEVICE_INFO, "aspect_ratio", a.code)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }
    var mdEnabled = true
        set(y) {
            if (field == y) return
            field = y
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "md_enabled", y)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    /**Motion detection - pause on device movement**/
    var mdPauseOnMovement = true
        set(y) {
            if (field == y) return
            field = y
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "md_pause_on_device_movement", y)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    var mdSensitivity = 4
        set(i) {
            if (field == i) return
            field = i
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "md_sensitivity", i)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    var mdMode = 0
        set(i) {
            if (field == i) return
            field = i
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "md_mode", i)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    /**Motion detection - schedule data**/
    var mdSchedule = ""
        set(s) {
            if (field == s) return
            field = s
            if (isLocal && !loading) {
                // Kept as an opaque string; this class neither parses nor checks it before saving
                // and sending.
                SharedPrefs.put(DEVICE_INFO, "md_schedule", s)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    var dzEnabled = false
        set(y) {
            if (field == y) return
            field = y
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "dz_enabled", y)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    /**
     * Holds JSON text that only getDzArray parses; the setter does not check it, so text that is
     * not a JSON array is saved and sent and fails only when getDzArray reads it.
     */
    var dzData = ""
        set(s) {
            if (field == s) return
            field = s
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "dz_data", s)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    /**Auto low light mode enabled**/
    var autoLowLight = true
        set(y) {
            if (field == y) return
            field = y
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "auto_low_light", y)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    var lowLightLevel = 0
        set(i) {
            if (field == i) return
            field = i
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "low_light_level", i)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    /**
     * The default evaluates to 180.
     */
    var autoPowerSavingTime = 3 * 60
        set(i) {
            if (field == i) return
            field = i
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "autoPowerSavingTime", i)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    /**Automatically launch app**/
    var appAutolaunch = false
        set(y) {
            if (field == y) return
            field = y
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "app_autolaunch", y)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    /**[Notification] Camera motion notifications**/
    var cameraMotionNotifications = true
        set(y) {
            if (field == y) return
            field = y
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "md_cameraMotionNotifications", y)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    /**[Notification] Device movement notifications**/
    var deviceMovementNotifications = true
        set(y) {
            if (field == y) return
            field = y
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "md_deviceMovementNotifications", y)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    /**[Notification] Battery notifications**/
    var batteryNotifications = true
        set(y) {
            if (field == y) return
            field = y
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "battery_notifications", y)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    /**[Notification] Device offline notifications**/
    var offlineNotifications = true
        set(y) {
            if (field == y) return
            field = y
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "offline_notifications", y)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    /**[Notification] Thermal alerts: ThermalMonitor reports this camera's serious thermal states**/
    var thermalAlertEnabled = true

    /**[Notification] Receive notifications**/
    var receiveNotifications = true
        set(y) {
            if (field == y) return
            field = y
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "receive_notifications", y)
                if (!applyingServerUpdate) syncSettingsToServer()
            }
        }

    /**Historical record time**/
    var historicalRecordTime = 1000
        set(i) {
            // Only the equality guard applies here; a change is neither saved nor synced by
            // itself, and it reaches the server only inside the next settings payload.
            if (field == i) return
            field = i
        }

    /**Remote start authorized**/
    var remoteStartAuthorized = false
        set(y) {
            if (field == y) return
            field = y
            if (isLocal && !loading) {
                SharedPrefs.put(DEVICE_INFO, "remoteStartAuthorized", y)
                // Part of the info message, so a change sends syncInfoToServer at once rather than
                // through the delayed path; if the connection is down, that call falls back to
                // scheduleInfoSync(1000).
                if (!applyingServerUpdate) syncInfoToServer()
            }
        }

    /**
     * Returns null for an empty dzData; otherwise it parses a new JSONArray on every call, which
     * throws JSONException if the text is not a JSON array.
     */
    fun getDzArray(): JSONArray? {
        if (dzData.length == 0) return null
        return JSONArray(dzData)
    }

    var lastRecordId = -1
    /**
     * Null until a server update carries offlineSince.
     */
    var offlineSince: Date? = null

    /**
     * True only while applyServerUpdate runs; setters check it to skip their server sync.
     */
    var applyingServerUpdate = false
    /**
     * Set only from server updates.
     */
    var newEventCount = 0
    /** The monitor's card bound to this device (set when the list binds it); closeLiveView ends its live view. */

    fun applyServerUpdate(info: JSONObject) {
        // Raised before the first assignment so that every setter this update triggers skips its
        // server sync.
        applyingServerUpdate = true
        try {
            // ownerUid is applied to local and remote devices alike.
            if (info.has("ownerUid")) this.ownerUid = info.getString("ownerUid")

            // Identity and status fields are applied only to remote devices; the local device
            // keeps the values it measured itself.
            if(!isLocal) {
                if (info.has("uuid")) this.uuid = info.getString("uuid")
                if (info.has("manufacturer")) this.manufacturer = info.getString("manufacturer")
                if (info.has("model")) this.model = info.getString("model")
                // If fromCode returns null, the !! throws; the catch below then ends the update at
                // this key.
                if (info.has("role")) this.role =
                    DeviceType.fromCode(info.getInt("role"))!!
                // Only codes 0 and 1 map to a state; any other code, such as 2, yields null and
                // the !! throws. Every later key, including name and all settings, is then left
                // unchanged.
                if (info.has("state")) this.state = when (info.getInt("state")) {
                    0 -> ConnectionState.OFFLINE
                    1 -> ConnectionState.ONLINE
                    else -> null
                }!!
                if (info.has("remoteStartAuthorized"))
                    this.remoteStartAuthorized = info.getBoolean("remoteStartAuthorized")
                if (info.has("motionState")) this.motionState = when (info.getInt("motionState")) {
                    0 -> MotionState.IDLE
                    1 -> MotionState.ACTIVE
                    else -> null
                }!!
                // The codes run from -1 to 4; for example, 3 becomes GOOD, while 5 throws and ends
                // the update.
                if (info.has("batteryState")) this.batteryState = when (info.getInt("batteryState")) {
                    -1 -> BatteryLevel.UNKNOWN
                    0 -> BatteryLevel.CRITICAL
                    1 -> BatteryLevel.LOW
                    2 -> BatteryLevel.HALF
                    3 -> BatteryLevel.GOOD
                    4 -> BatteryLevel.FULL
                    else -> null
                }!!
                if (info.has("powerState")) this.powerState = when (info.getInt("powerState")) {
                    0 -> ChargingState.BATTERY
                    1 -> ChargingState.CHARGING
                    2 -> ChargingState.CHARGED
                    else -> null
                }!!
                if (info.has("networkState"))
                    this.networkState = when (info.getInt("networkState")) {
                        0 -> Connection.NONE
                        1 -> Connection.WIFI
                        2 -> Connection.MOBILE
                        else -> null
                    }!!
                if (info.has("networkStrength"))
                    this.networkStrength = when (info.getInt("networkStrength")) {
                        0 -> SignalStrength.NONE
                        1 -> SignalStrength.POOR
                        2 -> SignalStrength.MODERATE
                        3 -> SignalStrength.GOOD
                        4 -> SignalStrength.EXCELLENT
                        else -> null
                    }!!
                // These assignments take effect because this block runs only for remote devices,
                // which are the only ones whose version setters accept values.
                if (info.has("version")) this.version = info.getString("version")
                if (info.has("versionCode")) this.versionCode = info.getInt("versionCode")
                if (info.has("memorySize")) {
                    val mSize = info.getInt("memorySize")
                    if(!isLocal || this.memorySize == 0)
                        this.memorySize = mSize
                }
                // Unlike the other keys, a missing deactivated key is not ignored; it clears the
                // flag.
                this.deactivated = if (info.has("deactivated")) info.getBoolean("deactivated") else false
            }
            // From here on, keys apply to both kinds of device. For the local device, each changed
            // value is saved to SharedPrefs, because loading is false, but not sent, because
            // applyingServerUpdate is true.
            if (info.has("name")) this.name = info.getString("name")
            if (info.has("icon")) this.icon = info.getInt("icon")
            if (info.has("room")) this.room = info.getString("room")
            if (info.has("enabled")) this.isEnabled = info.getBoolean("enabled")
            if (info.has("audio_enabled")) this.audioEnabled = info.getBoolean("audio_enabled")
            if (info.has("lens")) this.lens = info.getInt("lens")
            if (info.has("videoQuality"))
                // The result of fromCode is assigned without a null check, unlike the !! used for
                // role above.
                this.videoQuality = Quality.fromCode(info.getInt("videoQuality"))
            if (info.has("aspect_ratio"))
                this.aspectRatio = AspectRatio.fromCode(info.getInt("aspect_ratio"))
            if (info.has("md_enabled")) this.mdEnabled = info.getBoolean("md_enabled")
            if (info.has("md_pause_on_device_movement"))
                this.mdPauseOnMovement = info.getBoolean("md_pause_on_device_movement")
            if (info.has("md_sensitivity")) this.mdSensitivity = info.getInt("md_sensitivity")
            if (info.has("md_mode")) this.mdMode = info.getInt("md_mode")
            if (info.has("md_schedule")) this.mdSchedule = info.getString("md_schedule")
            if (info.has("dz_enabled")) this.dzEnabled = info.getBoolean("dz_enabled")
            if (info.has("dz_data")) this.dzData = info.getString("dz_data")
            if (info.has("auto_low_light")) this.autoLowLight = info.getBoolean("auto_low_light")
            if (info.has("low_light_level")) this.lowLightLevel = info.getInt("low_light_level")
            if (info.has("autoPowerSavingTime"))
                this.autoPowerSavingTime = info.getInt("autoPowerSavingTime")

            if (info.has("app_autolaunch")) this.appAutolaunch = info.getBoolean("app_autolaunch")
            if (info.has("md_cameraMotionNotifications")) {
                this.cameraMotionNotifications = info.getBoolean("md_cameraMotionNotifications")
            }
            if (info.has("md_deviceMovementNotifications")) {
                this.deviceMovementNotifications = info.getBoolean("md_deviceMovementNotifications")
            }
            if (info.has("battery_notifications")) {
                this.batteryNotifications = info.getBoolean("battery_notifications")
            }
            if (info.has("offline_notifications")) {
                this.offlineNotifications = info.getBoolean("offline_notifications")
            }
            if (info.has("receive_notifications")) {
                this.receiveNotifications = info.getBoolean("receive_notifications")
            }

            if (info.has("historical_record_time")) {
                // The server value is taken as is; the memory-based limit in loadFromPreferences
                // is not applied here.
                this.historicalRecordTime = info.getInt("historical_record_time")
            }

            // Sound detection settings (update from server)
            if (info.has("sound_detection_enabled")) {
                this.soundDetectionEnabled = info.getBoolean("sound_detection_enabled")
            }
            if (info.has("sound_detection_sensitivity")) {
                this.soundDetectionSensitivity = info.getInt("sound_detection_sensitivity")
            }
            if (info.has("sound_detection_notifications")) {
                this.soundDetectionNotifications = info.getBoolean("sound_detection_notifications")
            }

            if(info.has("timestamp")) {
                // For the local device, the setter also saves this value to SharedPrefs.
                this.timestamp = info.getLong("timestamp")
            }
            if (info.has("offlineSince")) {
                // The server sends seconds and Date expects milliseconds; for example, 90 becomes
                // 90_000 ms after the epoch.
                this.offlineSince = Date(info.getLong("offlineSince") * 1000)
            }
            if(info.has("newEventCount")) {
                this.newEventCount = info.getInt("newEventCount")
            }
        } catch (e: Exception) {
            // a malformed update stops applying the remaining values
        } finally {
            // Reset in finally, so the setters resume syncing even after an update that threw.
            applyingServerUpdate = false
        }
    }

    //!Flag indicated that loading is in progress (for preventing premature saving)
    var loading = false
    /**
     * Handle of the pending delayed info sync; null, or a finished job, means nothing is pending.
     */
    var infoSyncJob: Job? = null

    /**
     * Initializes this object with the SharedPreferences values stored on the device
     **/
    fun loadFromPreferences(reset: Boolean) {
        // Raised before any assignment so that no setter writes back a value that is being read or
        // starts a sync.
        loading = true

        // A reset clears only DEVICE_INFO; USER_INFO, which holds persistentId, is kept.
        if (reset) SharedPrefs.stores[DEVICE_INFO]?.edit()?.clear()?.apply()
        this.uuid = SharedPrefs.getString2(DEVICE_INFO, "uuid", "")
        this.persistentId = SharedPrefs.getString2(USER_INFO, "persistentId", "")
        this.icon = 0
        this.room = ""
        // Assigned while loading is raised, so the state setter does not schedule an info sync.
        this.state = ConnectionState.OFFLINE
        // Memory is measured on an IO coroutine that this method does not wait for. memorySize can
        // therefore still be 0 when the limit below is computed, and when an early info sync
        // builds its payload.
        CoroutineScope(Dispatchers.IO).launch {
            // total memory of the device in MB
            val memoryInfo = ActivityManager.MemoryInfo()
            val activityManager = App.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.getMemoryInfo(memoryInfo)
            // totalMem is in bytes and the division is done on Long; for example, 3_221_225_472 /
            // 1_048_576 gives 3072 MB.
            memorySize = (memoryInfo.totalMem / (1024 * 1024)).toInt()
        }

        try {
            // If the DEVICE_INFO store is absent, the !! throws and the catch below logs it; every
            // field from name onward then keeps its default.
            val settings = SharedPrefs.stores[DEVICE_INFO]!!.all
            this.name = if (settings.containsKey("name")) {settings["name"] as String} else {Build.MANUFACTURER + " " + Build.MODEL}
            if (settings.containsKey("role")) this.role =
                DeviceType.fromCode(settings["role"] as Int) as DeviceType
            if (settings.containsKey("enabled")) this.isEnabled = settings["enabled"] as Boolean
            if (settings.containsKey("audio_enabled"))
                this.audioEnabled = settings["audio_enabled"] as Boolean
            if (settings.containsKey("lens")) this.lens = settings["lens"] as Int
            if (settings.containsKey("videoQuality"))
                this.videoQuality = Quality.fromCode(settings["videoQuality"] as Int)
            if (settings.containsKey("aspect_ratio"))
                this.aspectRatio = AspectRatio.fromCode(settings["aspect_ratio"] as Int)
            if (settings.containsKey("md_enabled"))
                this.mdEnabled = settings["md_enabled"] as Boolean
            if (settings.containsKey("md_pause_on_device_movement"))
                this.mdPauseOnMovement = settings["md_pause_on_device_movement"] as Boolean
            if (settings.containsKey("md_sensitivity"))
                this.mdSensitivity = settings["md_sensitivity"] as Int
            if (settings.containsKey("md_mode")) this.mdMode = settings["md_mode"] as Int
            if (settings.containsKey("md_schedule"))
                this.mdSchedule = settings["md_schedule"] as String
            if (settings.containsKey("dz_enabled"))
                this.dzEnabled = settings["dz_enabled"] as Boolean
            if (settings.containsKey("dz_data")) this.dzData = settings["dz_data"] as String
            if (settings.containsKey("auto_low_light"))
                this.autoLowLight = settings["auto_low_light"] as Boolean
            if (settings.containsKey("low_light_level"))
                this.lowLightLevel = settings["low_light_level"] as Int
            if (settings.containsKey("autoPowerSavingTime"))
                this.autoPowerSavingTime = settings["autoPowerSavingTime"] as Int
            if (settings.containsKey("app_autolaunch"))
                this.appAutolaunch = settings["app_autolaunch"] as Boolean
            if (settings.containsKey("remoteStartAuthorized"))
                this.remoteStartAuthorized = settings["remoteStartAuthorized"] as Boolean
            if (settings.containsKey("md_cameraMotionNotifications"))
                this.cameraMotionNotifications = settings["md_cameraMotionNotifications"] as Boolean
            if (settings.containsKey("md_deviceMovementNotifications"))
                this.deviceMovementNotifications =
                    settings["md_deviceMovementNotifications"] as Boolean
            if (settings.containsKey("battery_notifications"))
                this.batteryNotifications = settings["battery_notifications"] as Boolean
            if (settings.containsKey("offline_notifications"))
                this.offlineNotifications = settings["offline_notifications"] as Boolean
            if (settings.containsKey("receive_notifications"))
                this.receiveNotifications = settings["receive_notifications"] as Boolean
            if (settings.containsKey("historical_record_time")) {
                this.historicalRecordTime = settings["historical_record_time"] as Int
                val limit: Int
                // Caps the stored value by total memory. For example, 768 MB gives a limit of 3,
                // so a stored 5 becomes 3. A memorySize of 0, meaning not yet measured, matches no
                // range and gives 10.
                if(memorySize in 1..512)
                    limit = 1
                else if(memorySize in 513..1024)
                    limit = 3
                else if(memorySize in 1025..2048)
                    limit = 5
                else
                    limit = 10

                if(this.historicalRecordTime > limit) {
                    this.historicalRecordTime = limit
                }
            } else {
                // With no stored key the value becomes 3000, and the limit above is not applied in
                // this branch.
                this.historicalRecordTime = 3000
            }

            if (settings.containsKey("sound_detection_enabled")) {
                this.soundDetectionEnabled = settings["sound_detection_enabled"] as Boolean
            }
            if (settings.containsKey("sound_detection_sensitivity")) {
                this.soundDetectionSensitivity = settings["sound_detection_sensitivity"] as Int
            }
            if (settings.containsKey("sound_detection_notifications")) {
                this.soundDetectionNotifications = settings["sound_detection_notifications"] as Boolean
            }

            if (settings.containsKey("timestamp")) {
                // The timestamp setter stores a Long, so this cast matches values this class saved
                // itself.
                this.timestamp = settings["timestamp"] as Long
            }
        } catch (e: Exception) {
            Logger2.log(
                "DeviceFactory",
                "initSelf Exception ${e.message}",
                LogLevel.CRITICAL
            )
        }
        // Lowered after the try/catch, so loading ends even when reading preferences failed.
        loading = false
        // An app-set ID is requested only when no persistentId was stored.
        if(persistentId.length <= 0) {
        // The lookup runs on a new thread, and the callback may receive null info, in which case
        // nothing changes.
        Thread(DispatchRunnable({ info: com.google.android.gms.appset.AppSetIdInfo? ->
            val requestedId = info?.id
            if (requestedId != null && requestedId.length > 0) {
                // This runs after loading has been lowered, so for the local device the setter
                // saves the ID to USER_INFO and schedules an info sync two seconds later.
                persistentId = requestedId
            }
        }, 23)).start()
        }
    }

    /**
     * @method
     * syncInfoToServer
     * This method is used to send basic profile info to server
     **/
    fun syncInfoToServer() {
        // Remote devices never send info messages.
        if (!isLocal) return
        val app = App.instance
        if (!AppHelper.getInstance().communicationManager.isConnected
        ) {           // not connected to the server: retry later
            // This is often called from inside infoSyncJob after the job has cleared its own
            // handle, so each retry schedules a new job. The send is therefore retried about once
            // a second until the connection comes back.
            scheduleInfoSync(1000)
        } else {
            // The status fields go as their codes. The info message passes 1 as the second
            // DeviceSyncTask argument, while the settings message passes 0.
            AppHelper.getInstance().communicationManager.send(
                MessageType.MSG_UPDATE_DEVICE_INFO,
                JSONObject().apply {
                    this.put("uuid", uuid)
                    this.put("persistentId", persistentId)
                    this.put("manufacturer", manufacturer)
                    this.put("model", model)
                    this.put("timeZone", timeZone)
                    this.put("state", state.code)
                    this.put("remoteStartAuthorized", remoteStartAuthorized)
                    this.put("motionState", motionState.code)
                    this.put("batteryState", batteryState.code)
                    this.put("powerState", powerState.code)
                    this.put("networkState", networkState.code)
                    this.put("networkStrength", networkStrength.code)
                    this.put("role", role.code)
                    this.put("version", version)
                    this.put("versionCode", versionCode)
                    this.put("OSVersion", OSVersion)

                    // Can be 0 if the memory measurement started by loadFromPreferences has not
                    // finished.
                    this.put("memorySize", memorySize)
                }
            , DeviceSyncTask(this, 1))
        }
    }

    var settingsSyncJob: Job? = null
    /**
     * While a job is pending, further calls return at once, so changes made within the delay
     * produce a single send. For example, calls at 0, 500 and 1500 ms with the default 2000 give
     * one send at about 2000 ms, carrying the values current at that time.
     */
    fun scheduleSettingsSync(delayMs: Long = 2000) {
        try {
            if (settingsSyncJob?.isActive == true) {
                return
            }
            settingsSyncJob = CoroutineScope(Dispatchers.IO).launch {
                delay(delayMs)
                // The handle is cleared before sending, so a call made during or after the send,
                // including the retry from a disconnected syncSettingsToServer, can schedule a new
                // job.
                settingsSyncJob = null
                syncSettingsToServer()
            }
        } catch (ex: Exception) {
            Logger2.log(
                "DeviceFactory",
                "syncDeviceSettingsToServerDelayed Exception ${ex.message}",
                LogLevel.CRITICAL
            )
        }
    }

    /**
     * @method
     * syncSettingsToServer
     * This method is used to send device settings to server
     **/
     fun syncSettingsToServer(updateTimestamp: Boolean = true) {
        val app = App.instance
        // Unlike syncInfoToServer, there is no isLocal check, so a direct call also sends for a
        // remote device.
        if (!AppHelper.getInstance().communicationManager.isConnected) {
            scheduleSettingsSync(1000)
        } else {

            if (updateTimestamp) {
                // Converts milliseconds to seconds; for example, 12_345_678 ms becomes 12_345. For
                // the local device the setter also saves it, and passing false resends the
                // settings without moving the timestamp.
                timestamp = System.currentTimeMillis() / 1000
            }
            AppHelper.getInstance().communicationManager
                .send(
                    MessageType.MSG_UPDATE_DEVICE_SETTINGS,
                    JSONObject().apply {
                        this.put("uuid", uuid)
                        this.put("name", name)
                        this.put("icon", icon)
                        this.put("room", room)
                        this.put("enabled", isEnabled)
                        this.put("audio_enabled", audioEnabled)
                        this.put("lens", lens)
                        this.put("videoQuality", videoQuality.code)
                        this.put("aspect_ratio", aspectRatio.code)
                        this.put("md_enabled", mdEnabled)
                        this.put("md_pause_on_device_movement", mdPauseOnMovement)
                        this.put("md_sensitivity", mdSensitivity)
                        this.put("md_mode", mdMode)
                        this.put("md_schedule", mdSchedule)
                        this.put("md_cameraMotionNotifications", cameraMotionNotifications)
                        this.put("md_deviceMovementNotifications", deviceMovementNotifications)
                        this.put("dz_enabled", dzEnabled)
                        this.put("dz_data", dzData)
                        this.put("auto_low_light", autoLowLight)
                        this.put("low_light_level", lowLightLevel)
                        this.put("autoPowerSavingTime", autoPowerSavingTime)
                        this.put("app_autolaunch", appAutolaunch)
                        this.put("battery_notifications",batteryNotifications)
                        this.put("offline_notifications", offlineNotifications)
                        this.put("receive_notifications", receiveNotifications)
                        this.put("historical_record_time", historicalRecordTime)
                        this.put("sound_detection_enabled", soundDetectionEnabled)
                        this.put("sound_detection_sensitivity", soundDetectionSensitivity)
                        this.put("sound_detection_notifications", soundDetectionNotifications)

                        this.put("timestamp", timestamp)
                    }
                , DeviceSyncTask(this, 0))
        }
    }

    /**
     * Same pending-job rule as scheduleSettingsSync, but without a default delay: setters pass
     * 2000 and the disconnected retry in syncInfoToServer passes 1000.
     */
    fun scheduleInfoSync(delayMs: Long) {
        try {
            if (infoSyncJob?.isActive == true) {
                return
            }
            infoSyncJob = CoroutineScope(Dispatchers.IO).launch {
                delay(delayMs)
                // Cleared before syncInfoToServer runs so that its retry path can schedule a new
                // job instead of returning early on this one.
                infoSyncJob = null
                syncInfoToServer()
            }
        } catch (ex: Exception) {
            Logger2.log(
                "DeviceFactory",
                "syncDeviceSettingsToServerDelayed Exception ${ex.message}",
                LogLevel.CRITICAL
            )
        }
    }
}
