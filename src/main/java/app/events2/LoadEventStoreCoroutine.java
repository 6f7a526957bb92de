/*
 * Reads every row of the EventStore table through Room into a list of EventEntity, and returns
 * that list from both invokeSuspend and invoke. If Sentry has an active span, the query is timed
 * inside a child span. The cursor, the span and the pooled query are released on both the success
 * and the failure path. A failure is rethrown after that cleanup.
 */
package app.events2;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

import com.sylarel.nora.App;

import app.ui.AppHelper;

import io.sentry.ISpan;
import io.sentry.Sentry;

import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.data.EventEntity;
import app.data.EventStoreDao;

public final class LoadEventStoreCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The arity passed here applies only to this instance, because create always builds the copy
     * with arity 2.
     */
    public LoadEventStoreCoroutine(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadEventStoreCoroutine(2, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Unlike the other coroutines here, invoke returns the body's result, the list of events,
        // instead of Unit.
        return ((LoadEventStoreCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ArrayList events;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        App app = App.instance;
        EventStoreDao dao = AppHelper.getInstance().getAppDatabase().eventStoreDao();
        ISpan childSpan = null;
        // Sentry.getSpan returns null when no span is active. In that case no child span is
        // started or finished.
        ISpan span = Sentry.getSpan();
        if (span != null) {
            childSpan = span.startChild("db.sql.room", "com.sylarel.nora.database.EventStoreDao");
        }
        // 0 is the number of bind arguments. The query object is taken from Room's pool and must
        // be returned to it with release.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM EventStore", 0);
        RoomDatabase database = dao.database;
        // Room throws here when this is called from within a suspending transaction, where this
        // blocking query is not allowed.
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query, null);
        try {
            // Each index is looked up by column name, so the column order in the table does not
            // matter. A missing column throws IllegalArgumentException before any row is read.
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int eventUuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "eventUuid");
            int deviceNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "deviceName");
            int deviceUuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "deviceUuid");
            int eventEpochColumn = CursorUtil.getColumnIndexOrThrow(cursor, "eventEpoch");
            int timeZoneColumn = CursorUtil.getColumnIndexOrThrow(cursor, "timeZone");
            int durationColumn = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int framesColumn = CursorUtil.getColumnIndexOrThrow(cursor, "frames");
            int filesizeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "filesize");
            int mutedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "muted");
            int encoderColumn = CursorUtil.getColumnIndexOrThrow(cursor, "encoder");
            int bitrateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "bitrate");
            int widthColumn = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int heightColumn = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int stateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            int triggerColumn = CursorUtil.getColumnIndexOrThrow(cursor, "trigger");
            int smartTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "smartType");
            // The list is pre-sized to the row count.
            events = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // id is read as a primitive without a null check, unlike every other column.
                long id = cursor.getLong(idColumn);
                String eventUuid = cursor.isNull(eventUuidColumn) ? null : cursor.getString(eventUuidColumn);
                String deviceName = cursor.isNull(deviceNameColumn) ? null : cursor.getString(deviceNameColumn);
                String deviceUuid = cursor.isNull(deviceUuidColumn) ? null : cursor.getString(deviceUuidColumn);
                Long eventEpoch = cursor.isNull(eventEpochColumn) ? null : Long.valueOf(cursor.getLong(eventEpochColumn));
                String timeZone = cursor.isNull(timeZoneColumn) ? null : cursor.getString(timeZoneColumn);
                Long duration = cursor.isNull(durationColumn) ? null : Long.valueOf(cursor.getLong(durationColumn));
                Integer frames = cursor.isNull(framesColumn) ? null : Integer.valueOf(cursor.getInt(framesColumn));
                Long filesize = cursor.isNull(filesizeColumn) ? null : Long.valueOf(cursor.getLong(filesizeColumn));
                Integer mutedValue = cursor.isNull(mutedColumn) ? null : Integer.valueOf(cursor.getInt(mutedColumn));
                boolean hasSmartType = true;
                // muted is stored as an integer: NULL stays null, 0 becomes false and any other
                // value, such as 1, becomes true.
                Boolean muted = mutedValue == null ? null : Boolean.valueOf(mutedValue.intValue() != 0);
                String encoder = cursor.isNull(encoderColumn) ? null : cursor.getString(encoderColumn);
                Integer bitrate = cursor.isNull(bitrateColumn) ? null : Integer.valueOf(cursor.getInt(bitrateColumn));
                Integer width = cursor.isNull(widthColumn) ? null : Integer.valueOf(cursor.getInt(widthColumn));
                Integer height = cursor.isNull(heightColumn) ? null : Integer.valueOf(cursor.getInt(heightColumn));
                Integer type = cursor.isNull(typeColumn) ? null : Integer.valueOf(cursor.getInt(typeColumn));
                Integer state = cursor.isNull(stateColumn) ? null : Integer.valueOf(cursor.getInt(stateColumn));
                Integer trigger = cursor.isNull(triggerColumn) ? null : Integer.valueOf(cursor.getInt(triggerColumn));
                // smartType is read only when it is not NULL. hasSmartType starts true for each
                // row and carries that decision into the constructor call.
                if (cursor.isNull(smartTypeColumn)) {
                    hasSmartType = false;
                }
                // Arguments are passed positionally, in the order of the column reads above.
                events.add(new EventEntity(id, eventUuid, deviceName, deviceUuid, eventEpoch, timeZone, duration, frames, filesize, muted, encoder, bitrate, width, height, type, state, trigger, hasSmartType ? Integer.valueOf(cursor.getInt(smartTypeColumn)) : null));
            }
            // Cleanup runs in the same order on both paths: close the cursor, finish the span if
            // one was started, then release the query back to Room's pool.
            cursor.close();
            if (childSpan != null) {
                childSpan.finish();
            }
            query.release();
            return events;
        } catch (Throwable th) {
            cursor.close();
            if (childSpan != null) {
                childSpan.finish();
            }
            query.release();
            // The original throwable is rethrown after cleanup, so the caller sees the database
            // error itself.
            throw th;
        }
    }
}
