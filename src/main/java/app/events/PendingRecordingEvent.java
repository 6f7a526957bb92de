package app.events;

import com.sylarel.nora.Constants.RecordingSmartType;
import com.sylarel.nora.Constants.RecordingState;
import com.sylarel.nora.Constants.RecordingTriggerType;
import com.sylarel.nora.Constants.RecordingType;
import com.sylarel.nora.database.AppDatabase;

import java.io.File;
import java.util.UUID;

import app.core.CacheConfig;
import app.data.EventEntity;
import app.device.Device;
import app.device.LocalDevice;
import app.ui.AppHelper;
import app.ui.RecordingSource;

/**
 * The event of the clip being recorded: its files (named by the start epoch, as RecordingEvent reads them back), what
 * it records, and the EventStore row that CameraRecorder fills and stores once the clip is done.
 */
public final class PendingRecordingEvent {
    public final String id = UUID.randomUUID().toString();
    /** Seconds since the epoch. */
    public final long startTime = System.currentTimeMillis() / 1000;
    public final AppDatabase database = AppHelper.getInstance().getAppDatabase();
    public final String cameraId;
    public final int eventType = RecordingType.VIDEO.getCode();
    public final int eventSubtype;
    public final EventEntity entity;
    public RecordingSmartType smartType = RecordingSmartType.OTHER;
    public long duration;
    public long fileSize;
    public boolean muted;
    public String encoder = "";
    public int bitrate;
    public int width;
    public int height;
    public boolean videoReady;
    public boolean snapshotSaved;
    public boolean isCloudEncrypted;

    public PendingRecordingEvent(RecordingSource source) {
        Device device = LocalDevice.get();
        cameraId = device.getUuid();
        eventSubtype = RecordingTriggerType.valueOf(source.name()).getCode();
        entity = new EventEntity(0, id, device.getName(), null, null, device.getTimeZone(), null, 0, null, null, null,
                null, null, null, null, RecordingState.NEW.getCode(), null, null);
    }

    public String getLocalVideoFileName() {
        return CacheConfig.tmpDir + "/" + startTime + ".mp4";
    }

    public String snapshotPath() {
        return CacheConfig.tmpDir + "/" + startTime + ".jpg";
    }

    /** The video file's path, with its folder made. */
    public String resolveVideoPath() {
        new File(CacheConfig.tmpDir).mkdirs();
        return getLocalVideoFileName();
    }

    public void setElapsedMillis(long elapsedMillis) {
        duration = elapsedMillis;
    }

    public void deleteVideo() {
        new File(getLocalVideoFileName()).delete();
    }

    /** Drops the clip: its files go and no event is stored. */
    public void discard() {
        deleteVideo();
        new File(snapshotPath()).delete();
    }
}
