/*
 * Exercises the desktop SQLiteOpenHelper on one database file across three helper instances.
 * Version 1 creates the file, version 2 upgrades it, and a second version 2 reopens it with no
 * hook. Along the way it checks conflict modes, bound arguments, nulls, blobs and delete counts as
 * the offline queue uses them.
 */
package android.database.sqlite

import android.app.Application
import android.content.ContentValues
import android.content.res.Configuration
import android.database.SQLException
import java.nio.file.Files
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.assertThrows
import sa.zentatro.aloke.pos.desktop.DesktopContext

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SQLiteOpenHelperTest {
    private val home = Files.createTempDirectory("aloke-db").toFile()
    private lateinit var context: DesktopContext

    /** The offline queue's shape: documents keyed by (chain, seq), version 2 adds a kept table. */
    private inner class Queue(private val version: Int) : SQLiteOpenHelper(context, "q.db", null, version) {
        /**
         * Records each hook call, so the test can tell create, upgrade and a plain open apart.
         */
        val calls = mutableListOf<String>()

        init {
            setWriteAheadLoggingEnabled(true)
        }

        override fun onCreate(db: SQLiteDatabase) {
            calls += "create"
            db.execSQL("CREATE TABLE docs (chain TEXT NOT NULL, seq INTEGER NOT NULL, total REAL NOT NULL, note TEXT, sealed BLOB NOT NULL, PRIMARY KEY (chain, seq))")
            // A fresh database at version 2 gets both tables here, because onUpgrade does not run
            // on create.
            if (version >= 2) kept(db)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            calls += "upgrade $oldVersion>$newVersion"
            // Only upgrades from below 2 add the kept table, so a later upgrade from 2 would not
            // create it again.
            if (oldVersion < 2) kept(db)
        }

        private fun kept(db: SQLiteDatabase) = db.execSQL("CREATE TABLE kept (id TEXT PRIMARY KEY, v TEXT NOT NULL)")
    }

    @BeforeAll
    fun home() {
        System.setProperty("aloke.home", home.path)
        val app = Application().apply { attach(DesktopContext(this, Configuration())) }
        context = DesktopContext(app, Configuration())
    }

    @AfterAll
    fun clean() {
        System.clearProperty("aloke.home")
        home.deleteRecursively()
    }

    /**
     * Every row is in chain c1 with the same three-byte blob; only seq and total vary.
     */
    private fun doc(seq: Long, total: Double) = ContentValues().apply {
        put("chain", "c1"); put("seq", seq); put("total", total); put("sealed", byteArrayOf(1, 2, 3))
    }

    @Test
    fun `create, then upgrade on a later version, then the writes and reads the queue makes`() {
        // Reading writableDatabase is what runs onCreate; building the helper alone opens nothing.
        val v1 = Queue(1)
        v1.writableDatabase.insertWithOnConflict("docs", null, doc(1, 9.5), SQLiteDatabase.CONFLICT_ABORT)
        assertEquals(listOf("create"), v1.calls)
        v1.close()

        val v2 = Queue(2)
        val db = v2.writableDatabase
        // Same file at a higher version: only onUpgrade runs, with 1 and 2.
        assertEquals(listOf("upgrade 1>2"), v2.calls)
        assertTrue(file().exists())

        // A second document at the same place in the chain is refused, not doubled.
        assertThrows<SQLException> { db.insertWithOnConflict("docs", null, doc(1, 1.0), SQLiteDatabase.CONFLICT_ABORT) }
        db.insertWithOnConflict("docs", null, doc(2, 3.25), SQLiteDatabase.CONFLICT_ABORT)
        // CONFLICT_REPLACE on the same id swaps the row, so the read below sees new.
        db.insertWithOnConflict("kept", null, ContentValues().apply { put("id", "k"); put("v", "old") }, SQLiteDatabase.CONFLICT_REPLACE)
        db.insertWithOnConflict("kept", null, ContentValues().apply { put("id", "k"); put("v", "new") }, SQLiteDatabase.CONFLICT_REPLACE)
        db.execSQL("UPDATE docs SET note = ? WHERE chain = ? AND seq = ?", arrayOf<Any?>("late", "c1", 2L))

        v2.readableDatabase.rawQuery("SELECT seq, total, note, sealed FROM docs WHERE chain = ? ORDER BY seq", arrayOf("c1")).use { c ->
            assertEquals(2, c.count)
            assertTrue(c.moveToNext())
            // The first row's note was never set, so it reads back as SQL NULL.
            assertEquals(1L, c.getLong(0)); assertEquals(9.5, c.getDouble(1)); assertTrue(c.isNull(2))
            assertArrayEquals(byteArrayOf(1, 2, 3), c.getBlob(3))
            assertTrue(c.moveToNext())
            assertEquals(3.25, c.getDouble(1)); assertEquals("late", c.getString(2))
            assertFalse(c.moveToNext())
        }
        db.rawQuery("SELECT v FROM kept WHERE id = ?", arrayOf("k")).use { assertTrue(it.moveToFirst()); assertEquals("new", it.getString(0)) }
        db.rawQuery("SELECT v FROM kept WHERE id = ?", arrayOf("none")).use { assertFalse(it.moveToFirst()) }
        // Only seq 1 is below 2, so exactly one row goes, leaving seq 2 for the reopen count.
        assertEquals(1, db.delete("docs", "seq < ?", arrayOf("2")))
        v2.close()

        val again = Queue(2)
        again.writableDatabase.rawQuery("SELECT count(*) FROM docs", null).use { assertTrue(it.moveToFirst()); assertEquals(1, it.getInt(0)) }
        // The stored version already equals 2, so neither hook runs on reopen.
        assertEquals(emptyList<String>(), again.calls)
    }

    private fun file() = java.io.File(home, "databases/q.db")
}
