/*
 * Collects typed column values for one row and exposes them as entries for building an insert.
 */
package android.content;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Column values for one row, kept in the order they were put; a null value stores SQL NULL.
 */
public final class ContentValues {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        // Putting a key again replaces its value but keeps the key's first position.
        values.put(key, value);
    }

    public void put(String key, Integer value) {
        values.put(key, value);
    }

    public void put(String key, Long value) {
        values.put(key, value);
    }

    public void put(String key, Double value) {
        values.put(key, value);
    }

    public void put(String key, byte[] value) {
        values.put(key, value);
    }

    /**
     * Returns the live entry view in insertion order; SQLiteDatabase pairs each entry with a
     * column and a bound argument in that order.
     */
    public Set<Map.Entry<String, Object>> valueSet() {
        return values.entrySet();
    }

    public int size() {
        return values.size();
    }
}
