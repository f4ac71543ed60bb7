/*
 * Declares the typed get-and-edit contract that SharedPreferencesImpl fulfils. Getters return the
 * stored value or the given default, and edit starts a batch of changes. Every Editor method
 * returns the editor, so changes can be chained before a final apply or commit.
 */
package android.content;

import java.util.Set;

/**
 * A small typed key-value store. Reads see every edit applied so far; apply writes to disk
 * later, commit at once.
 */
public interface SharedPreferences {
    String getString(String key, String defValue);

    Set<String> getStringSet(String key, Set<String> defValues);

    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    boolean getBoolean(String key, boolean defValue);

    Editor edit();

    /**
     * Changes are gathered and take effect together on apply or commit; clear runs before the
     * puts and removes of the same edit.
     */
    interface Editor {
        Editor putString(String key, String value);

        Editor putStringSet(String key, Set<String> values);

        Editor putInt(String key, int value);

        Editor putLong(String key, long value);

        Editor putBoolean(String key, boolean value);

        Editor remove(String key);

        Editor clear();

        /**
         * Writes to disk before returning; false when the write failed (memory still holds the
         * change).
         */
        boolean commit();

        void apply();
    }
}
