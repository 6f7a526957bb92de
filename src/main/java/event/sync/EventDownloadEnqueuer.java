/*
 * Kotlin suspend lambda that queues recording events for download. Each event's JSON is inserted
 * as a row through Room inside a transaction, and each generated row id is added to a JSON array.
 * Once the array text nears the size cap, the loop stops. The id array is then given as input to a
 * single expedited WorkManager request for EventVideoFileDownloadWorker. That request is enqueued
 * as unique work named after the first event's uuid with APPEND, so a later batch with the same
 * name runs after the earlier one.
 */
package event.sync;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;

import app.data.DownloadQueueDao;
import app.ui.AppHelper;

import app.events.RecordingEvent;

import com.sylarel.nora.App;
import com.sylarel.nora.database.AppDatabase;
import com.sylarel.nora.event.workers.EventVideoFileDownloadWorker;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EventDownloadEnqueuer extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List events;

    public EventDownloadEnqueuer(List events, Continuation continuation) {
        super(2, continuation);
        this.events = events;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new EventDownloadEnqueuer(events, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // create builds a fresh instance over the same event list, bound to the given
        // continuation; the first argument is not used.
        EventDownloadEnqueuer lambda = (EventDownloadEnqueuer) create(p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        // The body never suspends, so it runs to completion here, and Unit is returned whatever it
        // produced.
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the incoming result carries a failure, before any work starts.
        ResultKt.throwOnFailure(result);
        App app = App.instance;

        AppDatabase appDatabase = AppHelper.getInstance().getAppDatabase();
        JSONArray uploadedEventsJsonIdsArray = new JSONArray();
        List eventList = events;

        Iterator eventIterator = eventList.iterator();
        while (eventIterator.hasNext()) {
            RecordingEvent event = (RecordingEvent) eventIterator.next();
            JSONObject eventJson = event.toJson();
            // Long.MAX_VALUE has 19 digits, so an event is queued only while the ids text is at
            // most 10187 characters: 10187 passes and 10188 breaks.
            int maxChunkSize = 10240;
            // The ids array text plus room for one more row id, with the 33 bytes its key and framing take in the
            // worker's input, is capped at 10240 bytes.
            if (uploadedEventsJsonIdsArray.toString().length() + String.valueOf(Long.MAX_VALUE).length() + 1 + 33 > maxChunkSize) {
                // Later events are never queued once the ids array is full.
                break;
            }
            String eventJsonString = eventJson.toString();
            DownloadQueueDao dao = appDatabase.downloadQueueDao();
            // Insert the event into the download queue inside a traced transaction.
            ISpan parentSpan = Sentry.getSpan();
            ISpan span;
            if (parentSpan != null) {
                // Tracing happens only when a Sentry span is active; otherwise span stays null and
                // every span call below is skipped.
                span = parentSpan.startChild("db.sql.room", "com.sylarel.nora.database.DownloadQueueDao");
            } else {
                span = null;
            }
            RoomDatabase roomDatabase = dao.roomDatabase;
            roomDatabase.assertNotSuspendingTransaction();
            roomDatabase.beginTransaction();
            long eventDownloadQueueId;
            try {
                // The acquired statement is shared, so release in the finally block returns it
                // even when the insert throws.
                EntityInsertionAdapter statement = dao.insertStatement;
                SupportSQLiteStatement boundStatement = statement.acquire();
                try {
                    boundStatement.bindLong(1, 0L);
                    if (eventJsonString == null) {
                        boundStatement.bindNull(2);
                    } else {
                        boundStatement.bindString(2, eventJsonString);
                    }
                    // executeInsert returns the new row id, and that id is what gets sent to the
                    // worker.
                    eventDownloadQueueId = boundStatement.executeInsert();
                } finally {
                    statement.release(boundStatement);
                }
                // Reached only if the insert succeeded; without this mark endTransaction rolls
                // back.
                roomDatabase.setTransactionSuccessful();
                if (span != null) {
                    span.setStatus(SpanStatus.OK);
                }
            } finally {
                // Runs on success and on failure; on failure the span is finished with no OK
                // status.
                roomDatabase.endTransaction();
                if (span != null) {
                    span.finish();
                }
            }
            // Ids keep the order of the events in the list.
            uploadedEventsJsonIdsArray.put(eventDownloadQueueId);
        }

        HashMap params = new HashMap<>();
        // The whole array goes as one string under one key; the 10240 cap above matches
        // WorkManager's limit on Data size.
        params.put("downloadableEventIds", uploadedEventsJsonIdsArray.toString());
        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(EventVideoFileDownloadWorker.class);
        Data inputData = new Data.Builder().putAll(params).build();
        requestBuilder.setInputData(inputData);
        // Expedited; dropped when out of quota.
        requestBuilder.setExpedited(OutOfQuotaPolicy.DROP_WORK_REQUEST);
        OneTimeWorkRequest fileDownloadRequest = requestBuilder.build();
        App appInstance = App.instance;
        WorkManager manager = WorkManager.getInstance(AppHelper.getInstance());
        // An empty event list inserts nothing and then throws IndexOutOfBoundsException here; uuid
        // "abc" gives the name "abc_EVENT_DOWNLOADER".
        String eventUniqueWorkString = ((RecordingEvent) eventList.get(0)).eventUuid;
        String uniqueWorkName = String.format("%s_EVENT_DOWNLOADER", Arrays.copyOf(new Object[]{eventUniqueWorkString}, 1));
        List requests = Collections.singletonList(fileDownloadRequest);
        if (requests.isEmpty()) {
            throw new IllegalArgumentException("beginUniqueWork needs at least one OneTimeWorkRequest.");
        }
        // APPEND chains this request after any unfinished work with the same name instead of
        // replacing it.
        manager.beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.APPEND, requests).enqueue();
        return Unit.INSTANCE;
    }
}
