package android.database.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One JDBC connection to an SQLite file. Calls are serialised on the connection, and every JDBC
 * failure comes out as the unchecked android.database.SQLException.
 */
public final class SQLiteDatabase {
    /**
     * These values index CONFLICT: 2 picks " OR ABORT" and 5 picks " OR REPLACE".
     */
    public static final int CONFLICT_ABORT = 2;
    public static final int CONFLICT_REPLACE = 5;

    /** SQL's words for the conflict modes, indexed by the constants above. */
    private static final String[] CONFLICT = {"", " OR ROLLBACK", " OR ABORT", " OR FAIL", " OR IGNORE", " OR REPLACE"};

    private final Connection connection;

    SQLiteDatabase(Connection connection) {
        this.connection = connection;
    }

    /**
     * An empty result counts as version 0; unlike the public methods, this one throws the checked
     * JDBC exception.
     */
    synchronized int userVersion() throws java.sql.SQLException {
        try (Statement s = connection.createStatement(); ResultSet r = s.executeQuery("PRAGMA user_version")) {
            return r.next() ? r.getInt(1) : 0;
        }
    }

    synchronized void setUserVersion(int version) {
        // execSQL takes this object's lock again, which Java's reentrant monitors allow.
        execSQL("PRAGMA user_version = " + version);
    }

    public void execSQL(String sql) {
        execSQL(sql, new Object[0]);
    }

    /**
     * Binds each argument to its ? in order; a Long, Integer, Double, String, byte[] or null binds
     * as that SQLite type.
     */
    public synchronized void execSQL(String sql, Object[] bindArgs) {
        try (PreparedStatement s = connection.prepareStatement(sql)) {
            bind(s, bindArgs);
            s.execute();
        } catch (java.sql.SQLException e) {
            // Keeps the JDBC exception as the cause and its message as the message.
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * Reads every row at once, so the cursor holds no open statement and closing it only drops
     * the rows.
     */
    public synchronized Cursor rawQuery(String sql, String[] selectionArgs) {
        try (PreparedStatement s = connection.prepareStatement(sql)) {
            bind(s, selectionArgs);
            try (ResultSet r = s.executeQuery()) {
                ResultSetMetaData meta = r.getMetaData();
                String[] columns = new String[meta.getColumnCount()];
                // JDBC columns count from 1 and the array from 0; labels honour AS aliases, so
                // getColumnIndex finds a column by its alias.
                for (int i = 0; i < columns.length; i++) columns[i] = meta.getColumnLabel(i + 1);
                List<Object[]> rows = new ArrayList<>();
                while (r.next()) {
                    Object[] row = new Object[columns.length];
                    // Values keep the driver's Java types; RowsCursor converts them when they are
                    // read.
                    for (int i = 0; i < columns.length; i++) row[i] = r.getObject(i + 1);
                    rows.add(row);
                }
                return new RowsCursor(columns, rows);
            }
        } catch (java.sql.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * Returns the new row's id. A conflict under CONFLICT_ABORT throws SQLException; under
     * CONFLICT_REPLACE the old row is replaced.
     */
    public synchronized long insertWithOnConflict(String table, String nullColumnHack,
                                                  ContentValues initialValues, int conflictAlgorithm) {
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        // One slot per value, filled in the same order as the column list, so the nth ? gets the
        // nth value.
        Object[] args = new Object[initialValues.size()];
        int i = 0;
        for (Map.Entry<String, Object> e : initialValues.valueSet()) {
            if (i > 0) {
                cols.append(',');
                marks.append(',');
            }
            // Column and table names are written into the SQL in double quotes rather than bound;
            // only values go through ?.
            cols.append('"').append(e.getKey()).append('"');
            marks.append('?');
            args[i++] = e.getValue();
        }
        // With no values there is no column list to write, so one named column gets NULL: table t
        // with hack column c gives INSERT INTO "t" ("c") VALUES (NULL).
        String sql = i == 0
                ? "INSERT" + CONFLICT[conflictAlgorithm] + " INTO \"" + table + "\" (\"" + nullColumnHack + "\") VALUES (NULL)"
                : "INSERT" + CONFLICT[conflictAlgorithm] + " INTO \"" + table + "\" (" + cols + ") VALUES (" + marks + ")";
        execSQL(sql, args);
        // Asked on the same connection while the lock is still held, so the id belongs to this
        // insert and not to one from another call.
        try (Statement s = connection.createStatement(); ResultSet r = s.executeQuery("SELECT last_insert_rowid()")) {
            // -1 when the query returns no row.
            return r.next() ? r.getLong(1) : -1;
        } catch (java.sql.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * Returns how many rows went; a null where clause deletes them all.
     */
    public synchronized int delete(String table, String whereClause, String[] whereArgs) {
        // An empty where clause also deletes every row.
        String sql = "DELETE FROM \"" + table + "\"" + (whereClause == null || whereClause.isEmpty() ? "" : " WHERE " + whereClause);
        try (PreparedStatement s = connection.prepareStatement(sql)) {
            bind(s, whereArgs);
            return s.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    private static void bind(PreparedStatement s, Object[] args) throws java.sql.SQLException {
        // Null arguments bind nothing, so the SQL must then have no ? marks.
        if (args == null) return;
        // setObject lets the driver choose the SQL type from the Java type.
        for (int i = 0; i < args.length; i++) s.setObject(i + 1, args[i]);
    }

    /**
     * Rows held in memory. Numbers are converted between integer and real as SQLite would; a
     * null reads as 0 or null, as on Android.
     */
    private static final class RowsCursor implements Cursor {
        private final String[] columns;
        private final List<Object[]> rows;
        /**
         * The cursor starts before the first row, so callers must move it before reading.
         */
        private int position = -1;

        RowsCursor(String[] columns, List<Object[]> rows) {
            this.columns = columns;
            this.rows = rows;
        }

        @Override
        public boolean moveToFirst() {
            // Even on an empty cursor the position becomes 0; a read then throws, because 0 is
            // past the end.
            position = 0;
            return !rows.isEmpty();
        }

        @Override
        public boolean moveToNext() {
            // Stops one past the last row: with two rows, calls from -1 return true, true, then
            // false, and later calls keep returning false.
            if (position < rows.size()) position++;
            return position < rows.size();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public int getColumnIndex(String columnName) {
            // Matches case-insensitively and returns the first of two equal labels; returns -1
            // when none matches.
            for (int i = 0; i < columns.length; i++) if (columns[i].equalsIgnoreCase(columnName)) return i;
            return -1;
        }

        private Object value(int col) {
            // Reading before a move or after the end throws instead of returning a value.
            if (position < 0 || position >= rows.size()) throw new IllegalStateException("cursor is not on a row");
            return rows.get(position)[col];
        }

        @Override
        public String getString(int col) {
            Object v = value(col);
            if (v == null) return null;
            // Blobs are read as UTF-8 text.
            if (v instanceof byte[]) return new String((byte[]) v, java.nio.charset.StandardCharsets.UTF_8);
            return v.toString();
        }

        @Override
        public long getLong(int col) {
            Object v = value(col);
            if (v == null) return 0;
            // Text is trimmed and parsed, so " 42 " reads as 42, while text that is not a whole
            // number throws NumberFormatException. A real such as 2.9 is truncated to 2 by
            // longValue.
            return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().trim());
        }

        @Override
        public int getInt(int col) {
            // Keeps the low 32 bits, so 4294967297 reads as 1.
            return (int) getLong(col);
        }

        @Override
        public double getDouble(int col) {
            Object v = value(col);
            if (v == null) return 0;
            return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString().trim());
        }

        @Override
        public byte[] getBlob(int col) {
            Object v = value(col);
            if (v == null) return null;
            // Non-blob values come back as the UTF-8 bytes of their text, so 42 gives the two
            // bytes of "42".
            return v instanceof byte[] ? (byte[]) v : v.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }

        @Override
        public boolean isNull(int col) {
            return value(col) == null;
        }

        @Override
        public void close() {
            // Drops the rows, so later moves find nothing; the position is left as it was, so a
            // read after close throws.
            rows.clear();
        }
    }
}
