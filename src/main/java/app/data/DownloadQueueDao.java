/*
 * Gives Room-style access to the queue table: an insertion adapter for new rows, plus lookup and
 * delete by a list of ids. Both id-list queries build an IN clause with one placeholder per id and
 * bind the ids as arguments, so the values never enter the SQL text. After a delete, the
 * invalidation tracker is asked to refresh so observers of the table see the change.
 */
package app.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/** Access to the DownloadQueueEntry table: event JSON queued for EventVideoFileDownloadWorker. */
public final class DownloadQueueDao {
    public final RoomDatabase roomDatabase;
    public final EntityInsertionAdapter<DownloadQueueEntry> insertStatement;

    public DownloadQueueDao(RoomDatabase roomDatabase) {
        this.roomDatabase = roomDatabase;
        this.insertStatement = new EntityInsertionAdapter<DownloadQueueEntry>(roomDatabase) {
            @Override
            protected String createQuery() {
                // An entry whose id is 0 is bound through nullif as NULL, leaving the key to the
                // table; OR ABORT fails the insert when the id clashes with an existing row.
                return "INSERT OR ABORT INTO `DownloadQueueEntry` (`id`,`json`) VALUES (nullif(?, 0),?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, DownloadQueueEntry entry) {
                statement.bindLong(1, entry.id);
                if (entry.json == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entry.json);
                }
            }
        };
    }

    public List<DownloadQueueEntry> getByIds(List<Long> ids) {
        roomDatabase.assertNotSuspendingTransaction();
        // An empty id list yields "IN ()", which SQLite accepts and which matches no row.
        Cursor cursor = roomDatabase.query("SELECT * FROM DownloadQueueEntry WHERE id IN (" + placeholders(ids.size()) + ")",
                ids.toArray());
        try {
            List<DownloadQueueEntry> entries = new ArrayList<>(cursor.getCount());
            int idColumn = cursor.getColumnIndexOrThrow("id");
            int jsonColumn = cursor.getColumnIndexOrThrow("json");
            while (cursor.moveToNext()) {
                // A NULL json column is carried over as null rather than as an empty string.
                entries.add(new DownloadQueueEntry(cursor.getLong(idColumn),
                        cursor.isNull(jsonColumn) ? null : cursor.getString(jsonColumn)));
            }
            return entries;
        } finally {
            cursor.close();
        }
    }

    public void deleteByIds(List<Long> ids) {
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.getOpenHelper().getWritableDatabase()
                .execSQL("DELETE FROM DownloadQueueEntry WHERE id IN (" + placeholders(ids.size()) + ")", ids.toArray());
        roomDatabase.getInvalidationTracker().refreshVersionsAsync();
    }

    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Example: a count of 3 gives "?,?,?" and a count of 0 gives an empty string.
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.toString();
    }
}
