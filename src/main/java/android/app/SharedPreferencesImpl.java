/*
 * Reads work on an in-memory map that is filled from the XML file once, and edits gather in an
 * editor and merge into that map under the preferences lock. Each merge bumps a generation counter
 * and takes an XML snapshot of the whole map under the same lock, so the snapshot and its number
 * always match. Commit writes that snapshot on the caller's thread, while apply hands it to the
 * single writer thread. Getters and merges share the object's lock, but disk writes take the
 * file's lock instead, so slow I/O does not hold up reads.
 */
package android.app;

import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Preferences kept in one XML file in Android's layout (string, int, long, boolean and set
 * elements under a map root). The file is read once when opened; every write replaces it whole
 * through a temporary file, so a crash leaves either the old or the new file. Writes from apply
 * run in order on one background thread.
 */
public class SharedPreferencesImpl implements SharedPreferences {
    /**
     * One writer thread is shared by every preferences file, so queued applies run one after
     * another in the order they were submitted. As a daemon it does not keep the JVM alive, so
     * tasks still queued when the program exits are not run.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "prefs-writer");
        t.setDaemon(true);
        return t;
    });

    private final File file;
    /**
     * Holds the current values by name as String, Integer, Long, Boolean or Set<String>; it is
     * read and changed only while this object's lock is held.
     */
    private final Map<String, Object> map;
    /** Counts merged edits; written is the count the file on disk holds (guarded by file). */
    private long generation;
    /**
     * Both counters start at 0, so the first edit, generation 1, is always written.
     */
    private long written;

    /**
     * A file that is missing or cannot be read opens as empty.
     */
    public SharedPreferencesImpl(File file) {
        this.file = file;
        // A path that is not a regular file, such as a missing file or a directory, starts with an
        // empty map; the file is created on the first write.
        this.map = file.isFile() ? read(file) : new HashMap<>();
    }

    @Override
    public synchronized String getString(String key, String defValue) {
        // The cast throws ClassCastException when the key holds another type, such as an int read
        // with getString; only a missing key gives the default.
        String v = (String) map.get(key);
        return v != null ? v : defValue;
    }

    /**
     * The set returned is the stored one; callers copy it before changing it, as on Android.
     */
    @Override
    @SuppressWarnings("unchecked")
    public synchronized Set<String> getStringSet(String key, Set<String> defValues) {
        Set<String> v = (Set<String>) map.get(key);
        return v != null ? v : defValues;
    }

    @Override
    public synchronized int getInt(String key, int defValue) {
        Integer v = (Integer) map.get(key);
        return v != null ? v : defValue;
    }

    @Override
    public synchronized long getLong(String key, long defValue) {
        Long v = (Long) map.get(key);
        return v != null ? v : defValue;
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defValue) {
        Boolean v = (Boolean) map.get(key);
        // Unboxing happens only after the null check, so a missing key never throws.
        return v != null ? v : defValue;
    }

    @Override
    public Editor edit() {
        // Each call gives a fresh editor with no pending changes; several editors may be open at
        // once, and each merges on its own.
        return new EditorImpl();
    }

    private final class EditorImpl implements Editor {
        /**
         * Pending changes by key, where a null value marks a removal; a later put for the same key
         * replaces the earlier one.
         */
        private final Map<String, Object> changes = new HashMap<>();
        /**
         * Set by clear and reset by merge, so it affects only the next apply or commit of this
         * editor.
         */
        private boolean clear;

        @Override
        public Editor putString(String key, String value) {
            return put(key, value);
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            // The set is copied, so later changes the caller makes to their own set do not reach
            // the stored value.
            return put(key, values == null ? null : new HashSet<>(values));
        }

        @Override
        public Editor putInt(String key, int value) {
            return put(key, value);
        }

        @Override
        public Editor putLong(String key, long value) {
            return put(key, value);
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            return put(key, value);
        }

        /**
         * A null value removes the key, as on Android.
         */
        @Override
        public Editor remove(String key) {
            return put(key, null);
        }

        /**
         * Locks the editor, not the preferences, so puts from several threads on one editor keep
         * changes consistent while readers go on.
         */
        private synchronized Editor put(String key, Object value) {
            changes.put(key, value);
            return this;
        }

        @Override
        public synchronized Editor clear() {
            clear = true;
            return this;
        }

        @Override
        public boolean commit() {
            String xml;
            long at;
            // Merge and snapshot happen together under the preferences lock, so no other edit
            // slips in between and the XML matches the returned generation. The lock order is
            // preferences, then editor.
            synchronized (SharedPreferencesImpl.this) {
                at = merge();
                xml = xml(map);
            }
            // The disk write runs outside the preferences lock; it also reports true when a newer
            // snapshot is already on disk.
            return write(xml, at);
        }

        @Override
        public void apply() {
            String xml;
            long at;
            synchronized (SharedPreferencesImpl.this) {
                at = merge();
                xml = xml(map);
            }
            // The snapshot string is fixed now, so later edits do not change what this task
            // writes; the task's result is discarded.
            WRITER.execute(() -> write(xml, at));
        }

        /**
         * Clear empties the map before the changes are applied, so clear().putInt("a", 1) leaves
         * only a. Resetting the flag and the change map lets the editor be reused for a fresh
         * edit.
         */
        private synchronized long merge() {
            if (clear) map.clear();
            clear = false;
            for (Map.Entry<String, Object> e : changes.entrySet()) {
                if (e.getValue() == null) map.remove(e.getKey());
                else map.put(e.getKey(), e.getValue());
            }
            changes.clear();
            // The count covers merges from all editors of this file; write compares it with
            // written to order the disk writes.
            return ++generation;
        }
    }

    /**
     * Writes are serialised on the file, and a snapshot older than the one on disk is dropped, so
     * a queued apply never overwrites a later commit. The disk then holds this edit too, so that
     * counts as success.
     */
    private boolean write(String xml, long at) {
        synchronized (file) {
            // For example, an apply gets generation 2 and waits in the queue, then a commit gets 3
            // and writes at once, setting written to 3. When the queued task runs, 2 <= 3, so it
            // returns without touching the file.
            if (at <= written) return true;
            try {
                // The path is made absolute first, so a bare relative name still has a parent
                // directory.
                File dir = file.getAbsoluteFile().getParentFile();
                Files.createDirectories(dir.toPath());
                // The temporary file sits in the same directory as the target, so the move is a
                // rename beside it.
                File tmp = new File(dir, file.getName() + ".tmp");
                Files.write(tmp.toPath(), xml.getBytes(StandardCharsets.UTF_8));
                // ATOMIC_MOVE makes the new file appear whole or not at all. Where that is not
                // supported, Files.move throws AtomicMoveNotSupportedException, an IOException,
                // and the write reports false.
                Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
                // This is recorded only after the move succeeds, so a failed write does not make
                // older queued snapshots look stale.
                written = at;
                return true;
            } catch (IOException e) {
                // The temporary file may remain, and the next write truncates it. The in-memory
                // map still holds the change.
                return false;
            }
        }
    }

    /**
     * Builds the whole file as text; the keys are sorted, so the same map always gives the same
     * file.
     */
    private static String xml(Map<String, Object> map) {
        StringBuilder out = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n");
        List<String> keys = new ArrayList<>(map.keySet());
        // A null comparator sorts by String's natural order, so "B" comes before "a" and "a"
        // before "b".
        keys.sort(null);
        for (String key : keys) {
            Object v = map.get(key);
            String name = escape(key);
            if (v instanceof String) {
                out.append("    <string name=\"").append(name).append("\">").append(escape((String) v)).append("</string>\n");
            } else if (v instanceof Set) {
                out.append("    <set name=\"").append(name).append("\">\n");
                // Each member becomes a nameless string element inside the set; members are cast
                // to String.
                for (Object s : (Set<?>) v) out.append("        <string>").append(escape((String) s)).append("</string>\n");
                out.append("    </set>\n");
            } else {
                // Any value other than a String, Set, Integer or Long is tagged boolean; the value
                // attribute is its toString, for example 42 or true.
                String tag = v instanceof Integer ? "int" : v instanceof Long ? "long" : "boolean";
                out.append("    <").append(tag).append(" name=\"").append(name).append("\" value=\"").append(v).append("\" />\n");
            }
        }
        return out.append("</map>\n").toString();
    }

    /**
     * Escapes what XML text and double-quoted attributes need, so "a<b" becomes "a&lt;b". CR, LF
     * and tab become character references, because an XML parser turns raw ones in attribute
     * values into spaces, which would change key names when the file is read back.
     */
    private static String escape(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\r': out.append("&#13;"); break;
                case '\n': out.append("&#10;"); break;
                case '\t': out.append("&#9;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Parses the whole file; each direct child of the root becomes one entry, named by its name
     * attribute.
     */
    private static Map<String, Object> read(File from) {
        Map<String, Object> out = new HashMap<>();
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(Files.readAllBytes(from.toPath())))
                    .getDocumentElement();
            NodeList items = root.getChildNodes();
            for (int i = 0; i < items.getLength(); i++) {
                // Skips text nodes such as the newlines and indentation between elements.
                if (items.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
                Element e = (Element) items.item(i);
                String name = e.getAttribute("name");
                String value = e.getAttribute("value");
                switch (e.getTagName()) {
                    // Text content has entities and character references already resolved, so
                    // escape's output reads back as the original.
                    case "string": out.put(name, e.getTextContent()); break;
                    // A bad number throws NumberFormatException, which the catch below turns into
                    // an empty map for the whole file.
                    case "int": out.put(name, Integer.parseInt(value)); break;
                    case "long": out.put(name, Long.parseLong(value)); break;
                    // Anything other than "true", ignoring case, reads as false.
                    case "boolean": out.put(name, Boolean.parseBoolean(value)); break;
                    case "set":
                        Set<String> set = new LinkedHashSet<>();
                        // Collects string elements at any depth inside the set, in document order;
                        // LinkedHashSet keeps that order and drops duplicates.
                        NodeList strings = e.getElementsByTagName("string");
                        for (int j = 0; j < strings.getLength(); j++) set.add(strings.item(j).getTextContent());
                        out.put(name, set);
                        break;
                    // Unknown tags are skipped.
                    default:
                }
            }
        } catch (Exception e) {
            // Any failure, whether unreadable bytes, bad XML or a bad number, discards what was
            // parsed and opens empty; the next write then replaces the file.
            return new HashMap<>();
        }
        return out;
    }
}
