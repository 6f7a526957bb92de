/*
 * Builds and tears down the schema of a Room database at version 1. createAllTables makes the
 * EventStore, ServerLog and DownloadQueueEntry tables, and dropAllTables removes the same three.
 * onOpen passes each opened database back to AppDatabase_Impl.
 */
package app.data;

import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.sylarel.nora.database.AppDatabase_Impl;

/** Creates, drops and opens the three tables of AppDatabase ("nora-database", schema version 1). */
public final class OpenCallback extends RoomOpenHelper.Delegate {
    public final AppDatabase_Impl database;

    public OpenCallback(AppDatabase_Impl database) {
        // The schema version that the open helper compares with the one stored in the database
        // file.
        super(1);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // These columns must stay in step with the insert in EventStoreDao; IF NOT EXISTS leaves a
        // table that is already there untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS `EventStore` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventUuid` TEXT, "
                + "`deviceName` TEXT, `deviceUuid` TEXT, `eventEpoch` INTEGER, `timeZone` TEXT, `duration` INTEGER, "
                + "`frames` INTEGER, `filesize` INTEGER, `muted` INTEGER, `encoder` TEXT, `bitrate` INTEGER, `width` INTEGER, "
                + "`height` INTEGER, `type` INTEGER, `state` INTEGER, `trigger` INTEGER, `smartType` INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ServerLog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadQueueEntry` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT)");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `EventStore`");
        db.execSQL("DROP TABLE IF EXISTS `ServerLog`");
        db.execSQL("DROP TABLE IF EXISTS `DownloadQueueEntry`");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        // Hands each opened connection to the database object so it can finish its own setup.
        database.onDatabaseOpened(db);
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
