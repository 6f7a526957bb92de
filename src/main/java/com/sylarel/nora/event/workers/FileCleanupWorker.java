/*
 * Runs as a WorkManager job that deletes the file whose path comes in as the fileName input. A
 * file that no longer exists also counts as success, so running the job again still succeeds. A
 * missing input or an exception ends in failure, and exceptions are logged at critical level.
 */
package com.sylarel.nora.event.workers;

import logging.Logger2;
import logging.LogLevel;
import text.StringFormat;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;

public final class FileCleanupWorker extends Worker {
    public FileCleanupWorker(Context ctx, WorkerParameters params) {
        super(ctx, params);
    }

    @Override
    public final Result doWork() {
        try {
            String fileName = getInputData().getString("fileName");
            if (fileName == null) {
                return Result.failure();
            }
            File file = new File(fileName);
            if (!file.exists()) {
                return Result.success();
            }
            file.delete();
            return Result.success();
        } catch (Exception ex) {
            Logger2.log("FileCleanupWorker", StringFormat.format("Exception: ", ex.getMessage()), LogLevel.CRITICAL);
            return Result.failure();
        }
    }
}
