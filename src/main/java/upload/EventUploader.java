package upload;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.device.LocalDevice;
import app.events.PendingRecordingEvent;
import app.ui.AppHelper;

import com.sylarel.nora.event.workers.FileUploadWorker;

import java.util.concurrent.TimeUnit;

/** Hands a recorded clip to FileUploadWorker, which uploads it once a network is there. */
public final class EventUploader {
    public static void upload(PendingRecordingEvent event) {
        Context context = AppHelper.getInstance();
        String deviceUuid = LocalDevice.get().getUuid();
        Data input = new Data.Builder()
                .putString("inputFileName", event.getLocalVideoFileName())
                .putString("uploadUrl", "events/" + deviceUuid + "/" + event.id + ".mp4")
                .putString("deviceUuid", deviceUuid)
                .putString("eventUuid", event.id)
                .putBoolean("encrypt", event.isCloudEncrypted)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FileUploadWorker.class)
                .setInputData(input)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .addTag(event.id)
                .build();
        WorkManager.getInstance(context).enqueue(request);
    }
}
