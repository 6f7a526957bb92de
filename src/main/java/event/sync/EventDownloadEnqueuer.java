package event.sync;

import I8.s;

import O8.i_2;

import T1.m_2;

import X1.f_2;

import app.ui.AppHelper;

import callbacks.types.TwoArgFunction;

import dao.DownloadQueueDaoImpl;
import dao.DownloadQueueInsertStatement;

import app.events.RecordingEvent;

import com.sylarel.nora.App;
import com.sylarel.nora.database.AppDatabase;
import com.sylarel.nora.event.workers.EventVideoFileDownloadWorker;

import io.sentry.I0_2;
import io.sentry.P;
import io.sentry.x1_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import n2.g_2;
import n2.t_2;

import o2.k_2;

import org.json.JSONArray;
import org.json.JSONObject;

import w2.n_2;

/**
 * Inserts each event into the download queue table, then schedules one unique download worker with
 * the new row ids.
 */
public final class EventDownloadEnqueuer extends i_2 implements TwoArgFunction {
    public final List events;

    public EventDownloadEnqueuer(List events, M8.d_2 continuation) {
        super(2, continuation);
        this.events = events;
    }

    @Override
    public final M8.d_2 create(Object value, M8.d_2 continuation) {
        return new EventDownloadEnqueuer(events, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Every call builds a fresh instance and runs the body once, always returning the unit
        // value.
        EventDownloadEnqueuer lambda = (EventDownloadEnqueuer) create(p1, (M8.d_2) p2);
        s unit = s.a;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        s5.b_2.F(result);
        App app = App.instance;

        AppDatabase appDatabase = AppHelper.getInstance().getDatabase();
        JSONArray uploadedEventsJsonIdsArray = new JSONArray();
        List eventList = events;

        Iterator eventIterator = eventList.iterator();
        while (eventIterator.hasNext()) {
            RecordingEvent event = (RecordingEvent) eventIterator.next();
            JSONObject eventJson = event.toJson();
            int maxChunkSize = 10240;
            // The ids array text plus this event's JSON is capped at 10240 characters, for example
            // 5 plus 10236 stops.
            if (uploadedEventsJsonIdsArray.toString().length() + eventJson.toString().length() > maxChunkSize) {
                // Later events are never queued; if the first event is too large, the worker still
                // receives "[]".
                break;
            }
            String eventJsonString = eventJson.toString();
            DownloadQueueDaoImpl dao = appDatabase.downloadQueueDao();
            // Insert the event into the download queue inside a traced transaction.
            P parentSpan = I0_2.d();
            P span;
            if (parentSpan != null) {
                span = parentSpan.u("db.sql.room", "com.sylarel.nora.database.DownloadQueueDao");
            } else {
                span = null;
            }
            m_2 roomDatabase = (m_2) dao.roomDatabase;
            roomDatabase.b();
            roomDatabase.c();
            long eventDownloadQueueId;
            try {
                T1.q_2 statement = (DownloadQueueInsertStatement) dao.insertStatement;
                f_2 boundStatement = statement.a();
                try {
                    boundStatement.z(1, 0L);
                    // A null string binds SQL NULL in column 2 instead of text.
                    if (eventJsonString == null) {
                        boundStatement.O(2);
                    } else {
                        boundStatement.m(2, eventJsonString);
                    }
                    // The returned row id is what the worker later receives in the ids array.
                    eventDownloadQueueId = boundStatement.W();
                } finally {
                    statement.e(boundStatement);
                }
                roomDatabase.o();
                // OK is set only when the insert completes without throwing, while the span is
                // finished either way.
                if (span != null) {
                    span.a(x1_2.OK);
                }
            } finally {
                roomDatabase.k();
                if (span != null) {
                    span.j();
                }
            }
            uploadedEventsJsonIdsArray.put(eventDownloadQueueId);
        }

        HashMap params = new HashMap<>();
        params.put("downloadableEventIds", uploadedEventsJsonIdsArray.toString());
        n2.s requestBuilder = new n2.s(0, EventVideoFileDownloadWorker.class);
        g_2 inputData = new g_2(params);
        g_2.c(inputData);
        ((n_2) requestBuilder.b).e = inputData;
        n_2 workSpec = (n_2) requestBuilder.b;
        workSpec.q = true;
        workSpec.r = 1;
        t_2 fileDownloadRequest = (t_2) requestBuilder.b();
        App appInstance = App.instance;
        o2.p_2 manager = o2.p_2.Z(AppHelper.getInstance());
        // An empty events list throws here, after nothing was inserted.
        String eventUniqueWorkString = ((RecordingEvent) eventList.get(0)).eventUuid;
        // Every batch whose first event shares a UUID maps to the same unique work name, for
        // example "abc_EVENT_DOWNLOADER".
        String uniqueWorkName = String.format("%s_EVENT_DOWNLOADER", Arrays.copyOf(new Object[]{eventUniqueWorkString}, 1));
        List requests = Collections.singletonList(fileDownloadRequest);
        if (requests.isEmpty()) {
            throw new IllegalArgumentException("beginUniqueWork needs at least one OneTimeWorkRequest.");
        }
        new k_2(manager, uniqueWorkName, 2, requests, null).Y();
        return s.a;
    }
}
