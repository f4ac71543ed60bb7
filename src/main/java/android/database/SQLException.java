/*
 * Unchecked database error with a message and an optional cause; SQLiteOpenHelper wraps JDBC
 * failures in it.
 */
package android.database;

public class SQLException extends RuntimeException {
    public SQLException(String message) {
        super(message);
    }

    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
