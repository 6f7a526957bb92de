/*
 * The concrete Room database. It registers the EventStore, ServerLog and DownloadQueueEntry tables
 * with an invalidation tracker. It builds the SQLite open helper through the configuration's
 * factory, with OpenCallback as the open delegate. Each DAO is created lazily, once per database
 * instance, through double-checked locking. onDatabaseOpened stores the opened handle and starts
 * the tracker. There are no auto-migrations and no required type converters.
 */
package com.sylarel.nora.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.OpenCallback;
import app.data.DownloadQueueDao;
import app.data.EventStoreDao;
import app.data.ServerLogDao;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * App Database
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * volatile lets the unlocked first check in each accessor see a fully constructed DAO
     * published by another thread.
     */
    public volatile DownloadQueueDao _downloadQueueDao;
    public volatile EventStoreDao _eventStoreDao;
    public volatile ServerLogDao _serverLogDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final HashMap _shadowTablesMap = new HashMap(0);
        final HashMap _viewTables = new HashMap(0);
        // Observers are notified about writes to these three tables only, so a table added later
        // must also be listed here.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "EventStore", "ServerLog", "DownloadQueueEntry");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        final OpenCallback _openCallback = new OpenCallback(this);
        // The two strings are the schema hashes that Room's open helper compares with those stored
        // in an existing database file.
        final RoomOpenHelper _helper = new RoomOpenHelper(config, _openCallback, "c12a6004e789d914db548fd7a9f3651c", "ab43c48d7d7e540b4d1fb0ef895515ef");
        final Context context = (Context) config.context;
        Intrinsics.checkNotNullParameter(context, "context");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(context, (String) config.name, _helper, false, false);
        return ((SupportSQLiteOpenHelper.Factory) config.sqliteOpenHelperFactory).create(_sqliteConfig);
    }

    @Override
    public final List getAutoMigrations(final Map autoMigrationSpecs) {
        // No auto-migrations are declared, so the specs map is not read.
        return (List) (new ArrayList());
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return (Set) (new HashSet());
    }

    @Override
    public final Map getRequiredTypeConverters() {
        // Each DAO maps to an empty list, meaning none needs a type converter.
        final HashMap _result = new HashMap();
        _result.put(ServerLogDao.class, Collections.emptyList());
        _result.put(DownloadQueueDao.class, Collections.emptyList());
        _result.put(EventStoreDao.class, Collections.emptyList());
        return (Map) _result;
    }

    @Override
    public final void clearAllTables() {
        // Throws when called on the main thread unless the configuration allows main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction. If any statement throws, endTransaction
            // runs without setTransactionSuccessful and every delete is rolled back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `EventStore`");
            _db.execSQL("DELETE FROM `ServerLog`");
            _db.execSQL("DELETE FROM `DownloadQueueEntry`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    /** Called by the open delegate: the database is open, so the invalidation tracker can start. */
    public final void onDatabaseOpened(final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    @Override
    public final DownloadQueueDao downloadQueueDao() {
        // The fast path returns without locking. The second check inside the lock stops two racing
        // threads from each building a DAO.
        if (_downloadQueueDao != null) {
            return _downloadQueueDao;
        } else {
            synchronized (this) {
                if (_downloadQueueDao == null) {
                    _downloadQueueDao = new DownloadQueueDao(this);
                }
                return _downloadQueueDao;
            }
        }
    }

    @Override
    public final EventStoreDao eventStoreDao() {
        // Same double-checked pattern as downloadQueueDao.
        if (_eventStoreDao != null) {
            return _eventStoreDao;
        } else {
            synchronized (this) {
                if (_eventStoreDao == null) {
                    _eventStoreDao = new EventStoreDao(this);
                }
                return _eventStoreDao;
            }
        }
    }

    @Override
    public final ServerLogDao serverLogDao() {
        // Same double-checked pattern as downloadQueueDao.
        if (_serverLogDao != null) {
            return _serverLogDao;
        } else {
            synchronized (this) {
                if (_serverLogDao == null) {
                    _serverLogDao = new ServerLogDao(this);
                }
                return _serverLogDao;
            }
        }
    }
}
