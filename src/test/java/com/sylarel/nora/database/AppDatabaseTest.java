/*
 * Opens the Room database "nora-database" before each test and closes it after, then checks both
 * DAOs: an event row is inserted, read back column by column through raw SQL, rebuilt as a
 * RecordingEvent, round-tripped through its JSON form and deleted by uuid, while download queue
 * entries are inserted, fetched by id and partly deleted.
 */
package com.sylarel.nora.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import androidx.room.Room;

import app.data.DownloadQueueDao;
import app.data.DownloadQueueEntry;
import app.data.EventEntity;
import app.data.EventStoreDao;
import app.events.RecordingEvent;

import com.sylarel.nora.Constants;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Room database "nora-database": the event store and the download queue, on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseTest {
    private AppDatabase db;

    @Before
    public void open() {
        // Main-thread queries are allowed so the DAO calls can run directly on the test thread
        // without blocking errors.
        db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "nora-database")
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void eventRoundTripsThroughTheEventStore() throws Exception {
        EventStoreDao dao = db.eventStoreDao();
        // The returned row id is checked below against the stored "id" column, and the boolean
        // true is expected to come back as the integer 1 in "muted".
        long id = dao.insert(new EventEntity(0, "e-1", "Hall", "d-1", 1700000000L, "UTC", 12L, 360, 2048L, true,
                "h264", 800, 640, 480, 0, 2, 1, null));

        // A raw query skips the DAO's entity mapping, so the assertions see the column values
        // exactly as SQLite stores them.
        Cursor cursor = dao.database.query("SELECT * FROM EventStore", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(id, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        assertEquals("e-1", cursor.getString(cursor.getColumnIndexOrThrow("eventUuid")));
        assertEquals(1700000000L, cursor.getLong(cursor.getColumnIndexOrThrow("eventEpoch")));
        assertEquals(1, cursor.getInt(cursor.getColumnIndexOrThrow("muted")));
        assertTrue(cursor.isNull(cursor.getColumnIndexOrThrow("smartType")));
        cursor.close();

        // Same values as the inserted row but carrying the stored id, so the event is marked as
        // coming from the store; its video URL ends in the eventEpoch, here "/1700000000.mp4".
        RecordingEvent event = new RecordingEvent(new EventEntity(id, "e-1", "Hall", "d-1", 1700000000L, "UTC", 12L, 360,
                2048L, true, "h264", 800, 640, 480, 0, 2, 1, 0));
        assertTrue(event.getFromEventStore());
        assertEquals(Constants.RecordingState.FAVORITE, event.recordingState);
        assertTrue(event.videoUrl.endsWith("/1700000000.mp4"));
        // The JSON form (what the download queue carries) parses back to the same event, as not from the store.
        RecordingEvent copy = new RecordingEvent(event.toJson());
        // The JSON is compared as strings, since the parsed objects are distinct instances.
        assertEquals(event.toJson().toString(), copy.toJson().toString());
        assertFalse(copy.getFromEventStore());

        // Deletion goes by eventUuid, so a count of 0 afterwards shows the "e-1" row is gone.
        dao.deleteByUuid("e-1");
        Cursor empty = dao.database.query("SELECT * FROM EventStore", null);
        assertEquals(0, empty.getCount());
        empty.close();
    }

    @Test
    public void downloadQueueKeepsEntriesUntilDeleted() {
        DownloadQueueDao dao = db.downloadQueueDao();
        // Both entries pass 0 as id and use the ids that insertAndReturnId hands back for the
        // lookups below.
        long first = dao.insertStatement.insertAndReturnId(new DownloadQueueEntry(0, "{\"a\":1}"));
        long second = dao.insertStatement.insertAndReturnId(new DownloadQueueEntry(0, null));

        // Indexes 0 and 1 assume the rows come back in insertion order, first then second.
        List<DownloadQueueEntry> entries = dao.getByIds(Arrays.asList(first, second));
        assertEquals(2, entries.size());
        assertEquals("{\"a\":1}", entries.get(0).json);
        assertNull(entries.get(1).json);

        dao.deleteByIds(Arrays.asList(first));
        // Only the second entry remains, so asking for both ids yields one row.
        assertEquals(1, dao.getByIds(Arrays.asList(first, second)).size());
    }
}
