package app.data;

import androidx.room.RoomDatabase;

/** Access to the ServerLog table (nothing in the app writes it yet). */
public final class ServerLogDao {
    public final RoomDatabase database;

    public ServerLogDao(RoomDatabase database) {
        this.database = database;
    }
}
