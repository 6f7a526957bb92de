/*
 * Runs as a WorkManager job that deletes one stored event record, chosen by the eventUuid input,
 * from the app database's event store. A missing eventUuid or any exception ends in failure, which
 * WorkManager does not retry, and exceptions are logged at critical level first.
 */
package com.sylarel.nora.event.workers;

import app.ui.AppHelper;
import logging.Logger2;
import logging.LogLevel;
import text.StringFormat;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sylarel.nora.App;

public final class EventStoreCleanupWorker extends Worker {
    public EventStoreCleanupWorker(Context ctx, WorkerParameters params) {
        super(ctx, params);
    }

    @Override
    public final Result doWork() {
        try {
            String eventUuid = getInputData().getString("eventUuid");
            if (eventUuid == null) {
                return Result.failure();
            }
            App app = App.instance;
            AppHelper.getInstance().getAppDatabase().eventStoreDao().deleteByUuid(eventUuid);
            return Result.success();
        } catch (Exception ex) {
            Logger2.log("EventStoreCleanupWorker", StringFormat.format("Exception: ", ex.getMessage()), LogLevel.CRITICAL);
            return Result.failure();
        }
    }
}
