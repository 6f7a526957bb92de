/*
 * A Room database that declares accessors for three DAOs, covering the download queue, the event
 * store and the server log.
 */
package com.sylarel.nora.database;

import app.data.DownloadQueueDao;
import app.data.EventStoreDao;
import app.data.ServerLogDao;

import androidx.room.RoomDatabase;

/**
 * App Database
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract DownloadQueueDao downloadQueueDao();

    public abstract EventStoreDao eventStoreDao();

    public abstract ServerLogDao serverLogDao();
}
