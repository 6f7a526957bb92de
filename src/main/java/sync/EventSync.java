package sync;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.events.RecordingEvent;
import app.ui.AppHelper;

import com.sylarel.nora.event.workers.EventStoreCleanupWorker;
import com.sylarel.nora.event.workers.FileCleanupWorker;
import com.sylarel.nora.event.workers.FileUploadWorker;
import com.sylarel.nora.event.workers.ServerJsonEventWorker;

import java.io.File;

/**
 * Brings an event to the cloud (an offline one from the events screen, or a clip the camera just recorded): store
 * uploads its clip and its snapshot to cloud storage, publish then tells the server of it and, once the server has it,
 * deletes the stored event and its local clip; all run as one chain of work named by the event, once a network is
 * there, so the server hears of the event after its upload and the phone keeps it until then.
 */
public final class EventSync {
    public static void store(RecordingEvent event) {
        Data input = new Data.Builder()
                .putString("inputFileName", event.videoUrl)
                .putString("uploadUrl", "events/" + event.deviceUuid + "/" + event.eventUuid + ".mp4")
                .putString("deviceUuid", event.deviceUuid)
                .putString("eventUuid", event.eventUuid)
                .putBoolean("encrypt", event.isCloudEncrypted)
                .build();
        enqueue(new OneTimeWorkRequest.Builder(FileUploadWorker.class), input, event.eventUuid,
                ExistingWorkPolicy.APPEND_OR_REPLACE);
        // Its snapshot goes beside it, unencrypted: the monitors' thumbnail loader reads it as it is, and an event's
        // row plays once its thumbnail shows. A clip whose snapshot was never written still reaches the server.
        if (new File(event.snapshotUrl).exists()) {
            Data snapshot = new Data.Builder().putAll(input)
                    .putString("inputFileName", event.snapshotUrl)
                    .putString("uploadUrl", "events/" + event.deviceUuid + "/" + event.eventUuid + ".jpg")
                    .putBoolean("encrypt", false)
                    .build();
            enqueue(new OneTimeWorkRequest.Builder(FileUploadWorker.class), snapshot, event.eventUuid);
        }
    }

    public static void publish(RecordingEvent event) {
        Data input = new Data.Builder()
                .putString("event", "MSG_DEVICE_MOVEMENT_DETECTED")
                .putString("json", event.toJson().toString())
                .build();
        enqueue(new OneTimeWorkRequest.Builder(ServerJsonEventWorker.class), input, event.eventUuid);
        enqueue(new OneTimeWorkRequest.Builder(EventStoreCleanupWorker.class),
                new Data.Builder().putString("eventUuid", event.eventUuid).build(), event.eventUuid);
        enqueue(new OneTimeWorkRequest.Builder(FileCleanupWorker.class),
                new Data.Builder().putString("fileName", event.videoUrl).build(), event.eventUuid);
    }

    private static void enqueue(OneTimeWorkRequest.Builder builder, Data input, String tag) {
        enqueue(builder, input, tag, ExistingWorkPolicy.APPEND);
    }

    private static void enqueue(OneTimeWorkRequest.Builder builder, Data input, String tag,
                                ExistingWorkPolicy policy) {
        Context context = AppHelper.getInstance();
        builder.setInputData(input)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag(tag);
        // Appended to the event's chain; the clip's upload starts a failed chain afresh, the rest fails with it.
        WorkManager.getInstance(context).enqueueUniqueWork(tag, policy, builder.build());
    }
}
