package com.sylarel.nora.database;

import app.data.DownloadQueueDao;
import app.data.EventStoreDao;
import app.data.ServerLogDao;

import T1.m_2;

/**
 * App Database
 */
public abstract class AppDatabase extends m_2 {
    /**
     * Each getter returns one instance per database, built lazily in AppDatabase_Impl.
     */
    public abstract DownloadQueueDao downloadQueueDao();

    public abstract EventStoreDao eventStoreDao();

    public abstract ServerLogDao serverLogDao();
}
