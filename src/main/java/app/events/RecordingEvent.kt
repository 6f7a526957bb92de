/*
 * Models one recording event and builds it from a server JSON object or a stored EventEntity.
 * toJson writes the same keys the JSON constructor reads, so instances can go to JSON and back.
 * Type, state, trigger and smart type are stored as integer codes and turned into enums through
 * the lookup objects. Events built from the entity point their media at local temporary files.
 * Those events are flagged through fromEventStore.
 */
package app.events

import app.constants.RecordingSmartTypeLookup
import app.constants.RecordingStateLookup
import app.constants.RecordingTriggerLookup
import app.constants.RecordingTypeLookup
import app.core.CacheConfig
import app.data.EventEntity
import com.sylarel.nora.Constants.RecordingSmartType
import com.sylarel.nora.Constants.RecordingState
import com.sylarel.nora.Constants.RecordingTriggerType
import com.sylarel.nora.Constants.RecordingType
import org.json.JSONObject
import java.io.Serializable

class RecordingEvent : Serializable {
    lateinit var eventUuid: String
    lateinit var deviceName: String
    lateinit var deviceUuid: String
    @JvmField var eventEpoch: Long = 0
    lateinit var timeZone: String
    lateinit var videoUrl: String
    lateinit var snapshotUrl: String
    @JvmField var isCloudEncrypted: Boolean = false
    @JvmField var duration: Long = -1
    @JvmField var frames: Int = 0
    @JvmField var filesize: Long = 0
    @JvmField var encoder: String = ""
    @JvmField var bitrate: Int = 0
    @JvmField var width: Int = 0
    @JvmField var height: Int = 0
    lateinit var recordingType: RecordingType
    lateinit var recordingState: RecordingState
    lateinit var triggerType: RecordingTriggerType
    @JvmField var muted: Boolean = false
    @JvmField var smartType: RecordingSmartType = RecordingSmartType.OTHER
    @JvmField var shareId: String = ""


    /**
     * Only the EventEntity constructor sets this to true, so it tells which source built the
     * instance.
     */
    var fromEventStore: Boolean = false

    /**
     * Each getString, getLong, getInt or getBoolean throws JSONException when its key is missing
     * or has the wrong type. The only key allowed to be absent is "isCloudEncrypted".
     */
    constructor(recEvent: JSONObject) {
        eventUuid = recEvent.getString("eventUuid")

        deviceUuid = recEvent.getString("deviceUuid")

        deviceName = recEvent.getString("deviceName")

        eventEpoch = recEvent.getLong("eventEpoch")

        timeZone = recEvent.getString("timeZone")

        videoUrl = recEvent.getString("videoUrl")

        snapshotUrl = recEvent.getString("snapshotUrl")
        // An absent key means the event is treated as not encrypted.
        isCloudEncrypted = if (recEvent.has("isCloudEncrypted")) {
            recEvent.getBoolean("isCloudEncrypted")
        } else {
            false
        }

        duration = recEvent.getLong("duration")

        frames = recEvent.getInt("frames")

        filesize = recEvent.getLong("filesize")

        muted = recEvent.getBoolean("muted")

        encoder = recEvent.getString("encoder")

        bitrate = recEvent.getInt("bitrate")

        width = recEvent.getInt("width")

        height = recEvent.getInt("height")

        val type = recEvent.getInt("type")
        // The "as" cast throws if the lookup returns null or another type, so an unknown code
        // stops construction.
        recordingType = RecordingTypeLookup.fromCode(type) as RecordingType

        val state = recEvent.getInt("state")
        recordingState = RecordingStateLookup.fromCode(state) as RecordingState

        val trigger = recEvent.getInt("trigger")
        triggerType = RecordingTriggerLookup.fromCode(trigger) as RecordingTriggerType

        val smartType = recEvent.getInt("smartType")
        this.smartType = RecordingSmartTypeLookup.fromCode(smartType) as RecordingSmartType

        shareId = recEvent.getString("shareId")
    }

    /**
     * Enums are written back as their integer code under the same key names the JSON constructor
     * reads, so its output can be fed to that constructor.
     */
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("eventUuid", eventUuid)
        jsonObject.put("deviceName", deviceName)
        jsonObject.put("deviceUuid", deviceUuid)
        jsonObject.put("eventEpoch", eventEpoch)
        jsonObject.put("timeZone", timeZone)
        jsonObject.put("videoUrl", videoUrl)
        jsonObject.put("snapshotUrl", snapshotUrl)
        jsonObject.put("isCloudEncrypted", isCloudEncrypted)
        jsonObject.put("duration", duration)
        jsonObject.put("frames", frames)
        jsonObject.put("filesize", filesize)
        jsonObject.put("muted", muted)
        jsonObject.put("encoder", encoder)
        jsonObject.put("bitrate", bitrate)
        jsonObject.put("width", width)
        jsonObject.put("height", height)
        jsonObject.put("type", recordingType.code)
        jsonObject.put("state", recordingState.code)
        jsonObject.put("trigger", triggerType.code)
        jsonObject.put("smartType", smartType.code)
        jsonObject.put("shareId", shareId)
        return jsonObject
    }

    /**
     * Every `!!` throws NullPointerException if that entity column is null, so the entity must be
     * fully populated.
     */
    constructor(eventStore: EventEntity) {
        eventUuid = eventStore.eventUuid!!

        deviceUuid = eventStore.deviceUuid!!

        deviceName = eventStore.deviceName!!

        eventEpoch = eventStore.eventEpoch!!

        timeZone = eventStore.timeZone!!

        // Media paths are derived from the epoch rather than read from the entity; epoch
        // 1700000000 gives tmpDir + "/1700000000.mp4". Two events with the same epoch resolve to
        // the same files.
        videoUrl = CacheConfig.tmpDir + "/" + eventEpoch + ".mp4"

        snapshotUrl = CacheConfig.tmpDir + "/" + eventEpoch + ".jpg"

        // The entity has no encryption flag or share id, so fixed values are used here and for
        // shareId below.
        isCloudEncrypted = false

        duration = eventStore.duration!!

        frames = eventStore.frames!!

        filesize = eventStore.filesize!!

        muted = eventStore.muted!!

        encoder = eventStore.encoder!!

        bitrate = eventStore.bitrate!!

        width = eventStore.width!!

        height = eventStore.height!!

        val type = eventStore.type!!
        recordingType = RecordingTypeLookup.fromCode(type) as RecordingType

        val state = eventStore.state!!
        recordingState = RecordingStateLookup.fromCode(state) as RecordingState

        val trigger = eventStore.trigger!!
        triggerType = RecordingTriggerLookup.fromCode(trigger) as RecordingTriggerType

        smartType = RecordingSmartTypeLookup.fromCode(eventStore.smartType!!) as RecordingSmartType

        shareId = ""

        fromEventStore = true
    }
}
