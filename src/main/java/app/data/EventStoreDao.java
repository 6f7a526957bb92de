/*
 * Writes events to the EventStore table through Room. An insertion adapter turns an EventEntity
 * into a bound INSERT OR REPLACE statement; insert runs it in a transaction and returns the row
 * id; deleteByUuid removes rows with raw SQL. Both write methods first assert they are not inside
 * a suspending transaction.
 */
package app.data;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/** Access to the EventStore table; the events screens run their queries on {@link #database}. */
public final class EventStoreDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<EventEntity> insertStatement;

    public EventStoreDao(RoomDatabase database) {
        this.database = database;
        this.insertStatement = new EntityInsertionAdapter<EventEntity>(database) {
            @Override
            protected String createQuery() {
                // OR REPLACE overwrites a row whose id already exists, while nullif turns an id of
                // 0 into NULL so SQLite assigns a fresh one.
                return "INSERT OR REPLACE INTO `EventStore` (`id`,`eventUuid`,`deviceName`,`deviceUuid`,`eventEpoch`,`timeZone`,"
                        + "`duration`,`frames`,`filesize`,`muted`,`encoder`,`bitrate`,`width`,`height`,`type`,`state`,`trigger`,"
                        + "`smartType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, EventEntity entity) {
                statement.bindLong(1, entity.id);
                // The order here must match the column list after id, because element i binds to
                // placeholder i + 2; muted, at index 8, lands on placeholder 10 as 1, 0 or NULL.
                Object[] values = {entity.eventUuid, entity.deviceName, entity.deviceUuid, entity.eventEpoch, entity.timeZone,
                        entity.duration, entity.frames, entity.filesize,
                        entity.muted == null ? null : (entity.muted ? 1 : 0), entity.encoder, entity.bitrate, entity.width,
                        entity.height, entity.type, entity.state, entity.trigger, entity.smartType};
                for (int i = 0; i < values.length; i++) {
                    Object value = values[i];
                    if (value == null) {
                        statement.bindNull(i + 2);
                    } else if (value instanceof String) {
                        statement.bindString(i + 2, (String) value);
                    } else {
                        // Integer, Long and the muted 1/0 all reach this branch and are bound as
                        // 64-bit integers.
                        statement.bindLong(i + 2, ((Number) value).longValue());
                    }
                }
            }
        };
    }

    /** Stores the event and returns its row id. */
    public long insert(EventEntity entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long id = insertStatement.insertAndReturnId(entity);
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    public void deleteByUuid(String eventUuid) {
        database.assertNotSuspendingTransaction();
        // A null eventUuid binds NULL, and eventUuid = NULL is never true in SQL, so nothing is
        // deleted.
        database.getOpenHelper().getWritableDatabase()
                .execSQL("DELETE FROM EventStore WHERE eventUuid = ?", new Object[]{eventUuid});
        // Raw SQL goes around Room's own change tracking, so this asks the invalidation tracker to
        // recheck the tables and notify observers of EventStore.
        database.getInvalidationTracker().refreshVersionsAsync();
    }
}
