/*
 * Row cursor that is positioned with moveToFirst and moveToNext and then read by column index
 * found with getColumnIndex. close is redeclared without the IOException that Closeable allows.
 */
package android.database;

import java.io.Closeable;

public interface Cursor extends Closeable {
    boolean moveToFirst();

    boolean moveToNext();

    int getCount();

    int getColumnIndex(String columnName);

    String getString(int col);

    long getLong(int col);

    int getInt(int col);

    double getDouble(int col);

    byte[] getBlob(int col);

    boolean isNull(int col);

    void close();
}
