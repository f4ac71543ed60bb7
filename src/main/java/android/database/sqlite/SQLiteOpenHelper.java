/*
 * Opens a SQLite file over JDBC under the data directory's databases folder and runs schema
 * creation or upgrade based on the stored user version. getWritableDatabase opens the file once
 * and caches the handle, optionally switching to WAL. It calls onCreate for version 0 or onUpgrade
 * for older versions, then stores the target version. Reads use the same handle, and close only
 * drops the cached reference.
 */
package android.database.sqlite;

import android.content.Context;

import java.io.File;
import java.sql.DriverManager;

public abstract class SQLiteOpenHelper {
    private final File file;
    private final int version;
    private SQLiteDatabase db;
    private boolean wal;

    public SQLiteOpenHelper(Context context, String name, Object factory, int version) {
        // The path is dataDir/databases/name, and the factory argument is ignored.
        this.file = new File(new File(context.getApplicationInfo().dataDir, "databases"), name);
        this.version = version;
    }

    public void setWriteAheadLoggingEnabled(boolean enabled) {
        wal = enabled;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase() {
        // The cached handle is reused, and synchronized keeps two threads from opening the file at
        // once.
        if (db != null) return db;
        try {
            // Creates the databases folder if it is missing; the mkdirs result is not checked.
            file.getParentFile().mkdirs();
            SQLiteDatabase database = new SQLiteDatabase(DriverManager.getConnection(
                    "jdbc:sqlite:" + file.getAbsolutePath()));
            if (wal) database.execSQL("PRAGMA journal_mode=WAL");
            int oldVersion = database.userVersion();
            // With a target of 3: stored 0 runs onCreate, stored 2 runs onUpgrade(db, 2, 3), and
            // stored 3 runs neither. A stored version above the target runs no callback but is
            // still overwritten.
            if (oldVersion == 0) onCreate(database);
            else if (oldVersion < version) onUpgrade(database, oldVersion, version);
            // This is written after the callbacks, so a callback that throws leaves the old
            // version stored.
            if (oldVersion != version) database.setUserVersion(version);
            db = database;
            return database;
        } catch (java.sql.SQLException e) {
            throw new android.database.SQLException(e.getMessage(), e);
        }
    }

    public SQLiteDatabase getReadableDatabase() {
        return getWritableDatabase();
    }

    public synchronized void close() {
        // Only forgets the handle; the next getWritableDatabase opens a new connection.
        db = null;
    }
}
