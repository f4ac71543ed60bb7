/*
 * Keeps point-of-sale sales and refunds recorded while offline in a local SQLite database. Each
 * document's JSON body is sealed with AES/GCM under a device key held in encrypted preferences.
 * Callers take a Counter for the device chain, store a document with add, then move it from
 * pending to synced or refused with markSynced, markRefused and retry; list queries read the plain
 * columns, while read and readRefund decrypt the body. Every sealed blob is bound by its AAD to
 * its own row or invoice id. Separate tables cache sealed server invoices and invoice lists per
 * place, pruned by age, and the query and write methods all synchronize on the queue object.
 */
package com.tornenex.pos.offline

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.apiJson
import com.tornenex.pos.ui.shift.InvoiceListRow
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * سجلّ المستندات المؤقّتة.
 *
 *   1. الجهاز لا يُصدر رقم فاتورة — يُصدر رقم وصل فقط.
 *   2. ما يُخزَّن يُعمّى بـ AES/GCM، بمفتاح محفوظ في مخزن المفاتيح.
 *   3. كل مستند يحمل قيمة mac، والعداد يعيد آخرها في السلسلة.
 */
class OfflineQueue private constructor(
    context: Context,
    private val keys: SharedPreferences,
) : SQLiteOpenHelper(context.applicationContext, DB_NAME, null, DB_VERSION) {

    init {
        // Write-ahead logging lets readers on other connections see the last committed state while
        // a write is in progress.
        setWriteAheadLoggingEnabled(true)
    }

    override fun onCreate(db: SQLiteDatabase) {
        // The composite key (chain, seq) means a chain position holds at most one document,
        // whichever kind it is; the plain columns mirror the sealed body so lists can be built
        // without decrypting.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS offline_docs (chain TEXT NOT NULL, seq INTEGER NOT NULL, kind TEXT NOT NULL, order_id TEXT NOT NULL, place_id TEXT NOT NULL, mac TEXT NOT NULL, receipt_no TEXT NOT NULL, at TEXT NOT NULL, total REAL NOT NULL, state TEXT NOT NULL, number TEXT, note TEXT, synced_at TEXT, sealed BLOB NOT NULL, PRIMARY KEY (chain, seq))"
        )
        // Small key/value store for the per-device chain id and the per-day receipt counters.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS offline_meta (k TEXT PRIMARY KEY, v TEXT NOT NULL)"
        )
        // جداول الأغلفة المحفوظة
        createKept(db)
    }

    /**
     * A fresh install gets the kept tables from onCreate, so this only has to add them when moving
     * up from version 1.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // الإصدار 2 أضاف جداول الأغلفة المحفوظة
        if (oldVersion < 2) createKept(db)
    }

    /**
     * Every statement uses IF NOT EXISTS, so both onCreate and onUpgrade can run it on a database
     * that already has these tables.
     */
    private fun createKept(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS kept_invoices (id TEXT PRIMARY KEY, place_id TEXT NOT NULL, order_id TEXT, kept_at TEXT NOT NULL, sealed BLOB NOT NULL)"
        )
        // keptByOrder يبحث بـ order_id، والفهرس يُغني عن البحث الخطي
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS kept_invoices_order ON kept_invoices(order_id)"
        )
        // One row per place: keepList replaces the previous list for that place instead of adding
        // to it.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS kept_lists (place_id TEXT PRIMARY KEY, kept_at TEXT NOT NULL, sealed BLOB NOT NULL)"
        )
    }

    /**
     * آخر موقع في سلسلة هذا الجهاز مع قيمة mac له. السلسلة تُولَد عند أول طلب.
     */
    @Synchronized
    fun counter(deviceId: String): Counter {
        // The chain id is stored in offline_meta per device id, so calls with the same device id
        // reuse one chain across restarts.
        val chainKey = "chain:$deviceId"
        // The new id comes from OfflineRules.randomHex32 and is saved before the lookup, so every
        // later call returns the same chain.
        val chain = meta(chainKey) ?: OfflineRules.randomHex32().also { putMeta(chainKey, it) }
        // The highest seq in the chain gives the position; with stored seqs 1 to 5 the result is
        // Counter(chain, 5, mac of seq 5), and an empty chain gives Counter(chain, 0,
        // OfflineSeal.GENESIS).
        readableDatabase.rawQuery(
            "SELECT seq, mac FROM offline_docs WHERE chain = ? ORDER BY seq DESC LIMIT 1",
            arrayOf(chain)
        ).use { c ->
            return if (c.moveToFirst()) Counter(chain, c.getLong(0), c.getString(1))
            else Counter(chain, 0L, OfflineSeal.GENESIS)
        }
    }

    /**
     * عداد اليوم للوصل. يبدأ من واحد في كل يوم.
     */
    @Synchronized
    fun nextReceipt(day: String): Int {
        // The day string is used as given, so the same day written in two formats would keep two
        // separate counters.
        val key = "receipt:$day"
        // The first call for a day gives 1, then 2, 3 and so on; a missing or non-numeric stored
        // value restarts the count at 1.
        val n = (meta(key)?.toIntOrNull() ?: 0) + 1
        putMeta(key, n.toString())
        return n
    }

    @Synchronized
    fun add(sale: TempSale): Boolean {
        // The whole sale is serialized and sealed; its AAD lowercases the order id, so only letter
        // case may differ between the stored order_id and the body.
        val plain = apiJson.encodeToString(sale).toByteArray(Charsets.UTF_8)
        val sealed = seal(plain, aad(sale.chain, sale.seq, sale.orderId))

        val cv = ContentValues().apply {
            put("chain", sale.chain)
            put("seq", sale.seq)
            put("kind", KIND_SALE)
            put("order_id", sale.orderId)
            put("place_id", sale.placeId)
            put("mac", sale.mac)
            put("receipt_no", sale.receiptNo)
            put("at", sale.at)
            put("total", sale.total)
            put("state", PENDING)
            put("sealed", sealed)
        }
        // مفتاح رئيسي (chain, seq): إدراج مزدوج لا يُضاعف مستنداً في السلسلة
        val id = try {
            // With CONFLICT_ABORT a second row for the same (chain, seq) is rejected, and the
            // failure shows up either as -1 or as an SQLException.
            writableDatabase.insertWithOnConflict(
                "offline_docs", null, cv, SQLiteDatabase.CONFLICT_ABORT
            )
        } catch (_: SQLException) {
            // تعارض في المفتاح: لا يُنجح الاستدعاء صامتاً
            -1L
        }
        // ينجح فقط حين يُقرأ المستند المحفوظ بقيمة mac نفسها
        if (id == -1L) return false
        // Reading back goes through opened, so success also proves that the blob decrypts with
        // this row's AAD and decodes as a sale.
        return read(sale.chain, sale.seq)?.mac == sale.mac
    }

    /**
     * المرتجع المؤقّت. يُحفظ في الطابور نفسه مع البيع، مُعمّى، ويُتحقَّق منه بعد الكتابة.
     */
    @Synchronized
    fun add(refund: TempRefund): Boolean {
        // Same flow as the sale overload: the refund's clientRef stands in for the order id in
        // both the AAD and the order_id column.
        val plain = apiJson.encodeToString(refund).toByteArray(Charsets.UTF_8)
        val sealed = seal(plain, aad(refund.chain, refund.seq, refund.clientRef))

        val cv = ContentValues().apply {
            put("chain", refund.chain)
            put("seq", refund.seq)
            put("kind", KIND_REFUND)
            // clientRef يشغل عمود order_id
            put("order_id", refund.clientRef)
            put("place_id", refund.placeId)
            put("mac", refund.mac)
            put("receipt_no", refund.receiptNo)
            put("at", refund.at)
            put("total", refund.total)
            put("state", PENDING)
            put("sealed", sealed)
        }
        // A key clash on (chain, seq) with any existing document, sale or refund, makes this
        // return false.
        val id = try {
            writableDatabase.insertWithOnConflict(
                "offline_docs", null, cv, SQLiteDatabase.CONFLICT_ABORT
            )
        } catch (_: SQLException) { -1L }
        if (id == -1L) return false
        // A refund counts as stored only once it decrypts, decodes as TempRefund and shows the
        // same mac.
        return readRefund(refund.chain, refund.seq)?.mac == refund.mac
    }

    @Synchronized
    fun read(chain: String, seq: Long): TempSale? {
        // Returns null if the row is missing, belongs to a refund, fails GCM authentication or
        // does not decode as a sale.
        val json = opened(chain, seq, KIND_SALE) ?: return null
        // جسم يتعذّر فكّه يُعاد null
        return runCatching { apiJson.decodeFromString<TempSale>(json) }.getOrNull()
    }
    @Synchronized
    fun readRefund(chain: String, seq: Long): TempRefund? {
        // Returns null if the row is a sale, is missing or fails to decrypt or decode.
        val json = opened(chain, seq, KIND_REFUND) ?: return null
        return runCatching { apiJson.decodeFromString<TempRefund>(json) }.getOrNull()
    }

    /**
     * Finds the row by (chain, seq) and decrypts it only when its kind matches the requested kind.
     */
    private fun opened(chain: String, seq: Long, kind: String): String? {
        readableDatabase.rawQuery(
            "SELECT order_id, sealed, kind FROM offline_docs WHERE chain = ? AND seq = ?",
            arrayOf(chain, seq.toString())
        ).use { c ->
            if (!c.moveToFirst() || c.getString(2) != kind) return null
            // Column order follows the SELECT: 0 is order_id, 1 is sealed, 2 is kind.
            val sealed = c.getBlob(1)
            val orderId = c.getString(0)
            // The AAD is rebuilt from this row's own chain, seq and order_id, so a blob copied
            // into another row, or an order_id edited in place, fails authentication and gives
            // null.
            val plain = open(sealed, aad(chain, seq, orderId)) ?: return null
            return String(plain, Charsets.UTF_8)
        }
    }

    /**
     * المرتجعات المؤقّتة كلها، بالأقدم أولاً.
     */
    @Synchronized
    fun refunds(): List<TempRefund> =
        rows("WHERE kind = ? ORDER BY at, seq", arrayOf(KIND_REFUND))
            .mapNotNull { readRefund(it.chain, it.seq) }

    /** المستندات المنتظرة والمرفوضة في هذا الموقع، بالأحدث أولاً */
    @Synchronized
    fun unsigned(placeId: String): List<Row> =
        rows(
            "WHERE state IN (?, ?) AND place_id = ? ORDER BY at DESC, seq DESC",
            arrayOf(PENDING, REFUSED, placeId)
        )
    // ما رُفع بعد وقت محدّد، بحسب synced_at
    @Synchronized
    fun syncedAfter(placeId: String, iso: String): List<Row> =
        rows(
            "WHERE state = ? AND place_id = ? AND synced_at > ? ORDER BY at DESC, seq DESC",
            arrayOf(SYNCED, placeId, iso)
        )


    /** آخر بيع لهذا الطلب في هذا الجهاز، مع مستنده كاملاً.
     * المطابقة غير حساسة لحالة الأحرف. */
    @Synchronized
    fun saleOf(orderId: String): Pair<Row, TempSale>? {
        // Matching ignores case on both sides, and the highest seq wins across all chains stored
        // on the device; if that row will not decrypt, the result is null and an older sale is not
        // tried.
        val row = rows(
            "WHERE kind = ? AND lower(order_id) = lower(?) ORDER BY seq DESC LIMIT 1",
            arrayOf(KIND_SALE, orderId)
        ).firstOrNull()
        // The result pairs the plain row with its decrypted sale, so callers get list fields and
        // full body in one call.
        return row?.let { r -> read(r.chain, r.seq)?.let { r to it } }
    }

    /** يحفظ الفاتورة مُعمّاة. لا يُحفظ ما لا معرّف له ولا الفاتورة المؤقّتة */
    @Synchronized
    fun keep(placeId: String, invoice: Invoice, nowIso: String) {
        // Invoices with a blank id or a non-null temporary field are skipped silently, with no
        // error.
        if (invoice.id.isBlank() || invoice.temporary != null) return
        val plain = apiJson.encodeToString(invoice).toByteArray(Charsets.UTF_8)
        val cv = ContentValues().apply {
            put("id", invoice.id)
            put("place_id", placeId)
            // order_id is stored in lower case so that keptByOrder, which lowercases its argument,
            // finds it regardless of case.
            put("order_id", invoice.orderId?.lowercase())
            put("kept_at", nowIso)
            put("sealed", seal(plain, keptAad(invoice.id)))
        }
        // CONFLICT_REPLACE overwrites an earlier copy with the same id, so kept_at moves forward
        // to nowIso.
        writableDatabase.insertWithOnConflict(
            "kept_invoices", null, cv, SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /** الغلاف بمعرّفه، مفتوحاً بمفتاح الجهاز */
    @Synchronized
    fun kept(id: String): Invoice? =
        readableDatabase.rawQuery(
            "SELECT id, kept_at, sealed FROM kept_invoices WHERE id = ?", arrayOf(id)
        ).use { c ->
            if (!c.moveToFirst()) null else keptInvoice(c.getString(0), c.getString(1), c.getBlob(2))
        }

    /** أحدث غلاف لهذا الطلب. */
    @Synchronized
    fun keptByOrder(orderId: String): Invoice? =
        readableDatabase.rawQuery(
            "SELECT id, kept_at, sealed FROM kept_invoices WHERE order_id = ? " +
                "ORDER BY kept_at DESC LIMIT 1",
            arrayOf(orderId.lowercase())
        ).use { c ->
            if (!c.moveToFirst()) null else keptInvoice(c.getString(0), c.getString(1), c.getBlob(2))
        }

    /**
     * Shared by kept and keptByOrder: decrypts with the id-bound AAD, decodes, and returns null on
     * any failure.
     */
    private fun keptInvoice(id: String, at: String, sealed: ByteArray): Invoice? {
        // A blob moved under a different id fails here, because the AAD carries the row's own id.
        val plain = open(sealed, keptAad(id)) ?: return null
        // JSON that does not decode as an Invoice becomes null instead of an exception.
        val inv = runCatching {
            apiJson.decodeFromString<Invoice>(String(plain, Charsets.UTF_8))
        }.getOrNull() ?: return null
        // الوقت يؤخذ من عمود kept_at
        return inv.copy(keptAt = at)
    }

    /** يحفظ قائمة الفواتير لهذا الموقع مُعمّاة */
    @Synchronized
    fun keepList(placeId: String, rows: List<InvoiceListRow>, nowIso: String) {
        // The whole list is sealed as one blob, so reading it back is all or nothing.
        val plain = apiJson.encodeToString(rows).toByteArray(Charsets.UTF_8)
        val cv = ContentValues().apply {
            put("place_id", placeId)
            put("kept_at", nowIso)
            // The "list:" prefix keeps list AADs apart from invoice-id AADs that share the same
            // keptAad format.
            put("sealed", seal(plain, keptAad("list:$placeId")))
        }
        writableDatabase.insertWithOnConflict(
            "kept_lists", null, cv, SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Returns the decoded rows together with the kept_at text of the stored copy, or null when
     * there is no copy, it will not decrypt or it will not decode.
     */
    @Synchronized
    fun keptList(placeId: String): Pair<List<InvoiceListRow>, String>? =
        readableDatabase.rawQuery(
            "SELECT kept_at, sealed FROM kept_lists WHERE place_id = ?", arrayOf(placeId)
        ).use { c ->
            if (!c.moveToFirst()) return null
            // Cursor column 1 is sealed and column 0 is kept_at, following the SELECT order.
            val plain = open(c.getBlob(1), keptAad("list:$placeId")) ?: return null
            val rows = runCatching {
                apiJson.decodeFromString<List<InvoiceListRow>>(
                    String(plain, Charsets.UTF_8)
                )
            }.getOrNull() ?: return null
            rows to c.getString(0)
        }

    /** يمسح ما مضى له الوقت. لا تمسه المستندات المؤقّتة */
    @Synchronized
    fun pruneKept(beforeIso: String): Int =
        writableDatabase.delete("kept_invoices", "kept_at < ?", arrayOf(beforeIso)) +
            writableDatabase.delete("kept_lists", "kept_at < ?", arrayOf(beforeIso))

    // AAD الغلاف يمنع تبديل غلاف بآخر
    private fun keptAad(id: String): ByteArray =
        "aloke-offline-kept|${id.lowercase()}".toByteArray(Charsets.UTF_8)

    /** المستندات التي تنتظر الرفع، بالأقدم أولاً */
    @Synchronized
    fun pending(placeId: String? = null): List<Row> =
        if (placeId != null)
            /**
             * Oldest first by at, with seq breaking ties between documents that share the same
             * time text.
             */
            rows("WHERE state = ? AND place_id = ? ORDER BY at, seq", arrayOf(PENDING, placeId))
        else
            rows("WHERE state = ? ORDER BY at, seq", arrayOf(PENDING))

    /**
     * Refused documents from every place, oldest first; they stay here until retry or markSynced
     * changes their state.
     */
    @Synchronized
    fun refused(): List<Row> =
        rows("WHERE state = ? ORDER BY at, seq", arrayOf(REFUSED))


    /** عدد المستندات المنتظرة والمرفوضة. */
    @Synchronized
    fun unsignedCount(): Int =
        readableDatabase.rawQuery(
            "SELECT count(*) FROM offline_docs WHERE state IN (?, ?)",
            arrayOf(PENDING, REFUSED)
        ).use { if (it.moveToFirst()) it.getInt(0) else 0 }

    /** عدد ما ينتظر الرفع */
    @Synchronized
    fun pendingCount(): Int =
        readableDatabase.rawQuery(
            "SELECT count(*) FROM offline_docs WHERE state = ?", arrayOf(PENDING)
        ).use { if (it.moveToFirst()) it.getInt(0) else 0 }

    /**
     * Clears any refusal note and records the server number and the synced time that syncedAfter
     * and pruneSynced compare against.
     */
    @Synchronized
    fun markSynced(chain: String, seq: Long, number: String?, at: String) {
        writableDatabase.execSQL(
            "UPDATE offline_docs SET state = ?, number = ?, note = NULL, synced_at = ? " +
                "WHERE chain = ? AND seq = ?",
            arrayOf<Any?>(SYNCED, number, at, chain, seq)
        )
    }

    /** الخادم رفض المستند. تُحفظ الملاحظة مقصوصة إلى 400 حرف. */
    @Synchronized
    fun markRefused(chain: String, seq: Long, note: String) {
        // A 500-character note is stored as its first 400 characters.
        writableDatabase.execSQL(
            "UPDATE offline_docs SET state = ?, note = ? WHERE chain = ? AND seq = ?",
            arrayOf<Any?>(REFUSED, note.take(400), chain, seq)
        )
    }

    /** يعيد مستنداً مرفوضاً إلى الانتظار. */
    @Synchronized
    fun retry(chain: String, seq: Long) {
        // The state condition makes this a no-op for pending or synced rows; the refusal note
        // stays until markSynced clears it.
        writableDatabase.execSQL(
            "UPDATE offline_docs SET state = ? WHERE chain = ? AND seq = ? AND state = ?",
            arrayOf<Any?>(PENDING, chain, seq, REFUSED)
        )
    }

    /** يمسح المرفوع الذي مضى له الوقت. لا تُمحى غير المرفوعة. */
    @Synchronized
    fun pruneSynced(beforeIso: String): Int =
        writableDatabase.delete(
            "offline_docs", "state = ? AND synced_at < ?", arrayOf(SYNCED, beforeIso)
        )

    /**
     * lastSeq and prev describe the newest document in the chain: its seq and its mac, or 0 and
     * the genesis value for an empty chain.
     */
    data class Counter(val chain: String, val lastSeq: Long, val prev: String)

    /**
     * The plain columns of one document with no decryption; kind always comes from the query in
     * rows, so the default is only used when a Row is built elsewhere.
     */
    data class Row(
        val chain: String,
        val seq: Long,
        val orderId: String,
        val placeId: String,
        val mac: String,
        val receiptNo: String,
        val at: String,
        val total: Double,
        val state: String,
        val number: String?,
        val note: String?,
        val kind: String = KIND_SALE,
    )

    /**
     * The where text is appended directly after the fixed SELECT, so callers pass values only
     * through args.
     */
    private fun rows(where: String, args: Array<String>): List<Row> {
        readableDatabase.rawQuery(
            "SELECT chain, seq, order_id, place_id, mac, receipt_no, at, total, state, " +
                "number, note, kind FROM offline_docs $where",
            args
        ).use { c ->
            val out = ArrayList<Row>()
            // The getter indexes 0 to 11 follow the column order of the SELECT above; number and
            // note are nullable in the schema, so they are checked with isNull.
            while (c.moveToNext()) {
                out.add(
                    Row(
                        chain = c.getString(0),
                        seq = c.getLong(1),
                        orderId = c.getString(2),
                        placeId = c.getString(3),
                        mac = c.getString(4),
                        receiptNo = c.getString(5),
                        at = c.getString(6),
                        total = c.getDouble(7),
                        state = c.getString(8),
                        number = if (c.isNull(9)) null else c.getString(9),
                        note = if (c.isNull(10)) null else c.getString(10),
                        kind = c.getString(11),
                    )
                )
            }
            // An empty result gives an empty list, not null.
            return out
        }
    }

    /**
     * Returns null for a missing key.
     */
    private fun meta(k: String): String? =
        readableDatabase.rawQuery("SELECT v FROM offline_meta WHERE k = ?", arrayOf(k)).use {
            if (it.moveToFirst()) it.getString(0) else null
        }

    /**
     * Replace on the primary key k overwrites any earlier value.
     */
    private fun putMeta(k: String, v: String) {
        val cv = ContentValues().apply { put("k", k); put("v", v) }
        writableDatabase.insertWithOnConflict(
            "offline_meta", null, cv, SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    // ── AAD: يربط السجل بمكانه، فيمنع تبديل خانتين مُعميّتين بين سجلّين
    private fun aad(chain: String, seq: Long, orderId: String): ByteArray =
        "aloke-offline-queue|$chain|$seq|${orderId.lowercase()}".toByteArray(Charsets.UTF_8)

    // ── التعمية ──────────────────────────────────────────────────
    @Synchronized
    private fun key(): ByteArray {
        // The AES key is kept as hex text in the encrypted preferences under KEY_AES.
        val existing = keys.getString(KEY_AES, null)
        if (existing != null) return unhex(existing)
        // On first use a random 32-byte key is made, which makes this AES-256; @Synchronized keeps
        // two threads from each making one.
        val fresh = ByteArray(32).also { SecureRandom().nextBytes(it) }
        // commit: يُكتب المفتاح فوراً قبل استعماله
        keys.edit().putString(KEY_AES, hex(fresh)).commit()
        return fresh
    }

    /**
     * Each seal draws a fresh random 12-byte IV and prefixes it, so sealing the same plain text
     * twice gives different blobs.
     */
    private fun seal(plain: ByteArray, aad: ByteArray): ByteArray {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val c = Cipher.getInstance("AES/GCM/NoPadding")
        // A 128-bit tag is appended by doFinal; a 100-byte plain text gives 12 + 100 + 16 = 128
        // bytes in total.
        c.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key(), "AES"), GCMParameterSpec(128, iv))
        c.updateAAD(aad)
        return iv + c.doFinal(plain)
    }

    /**
     * Reverses seal: the IV is the first 12 bytes and the rest is cipher text plus tag. A wrong
     * key, a different AAD, tampered bytes or a blob too short all end as null.
     */
    private fun open(sealed: ByteArray, aad: ByteArray): ByteArray? = runCatching {
        val c = Cipher.getInstance("AES/GCM/NoPadding")
        c.init(
            Cipher.DECRYPT_MODE, SecretKeySpec(key(), "AES"),
            GCMParameterSpec(128, sealed, 0, 12)
        )
        c.updateAAD(aad)
        c.doFinal(sealed, 12, sealed.size - 12)
    }.getOrNull()

    private fun hex(b: ByteArray): String = b.joinToString("", transform = QueueHexByte)

    /**
     * Two hex characters make one byte, so "0aff" becomes the bytes 0x0a and 0xff.
     */
    private fun unhex(s: String): ByteArray =
        ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    /**
     * The state and kind constants are the exact text written to and matched against the state and
     * kind columns.
     */
    companion object {
        const val PENDING = "pending"
        const val SYNCED = "synced"
        const val REFUSED = "refused"
        const val KIND_SALE = "sale"
        const val KIND_REFUND = "refund"

        const val KEEP_DAYS = 8L

        private const val DB_NAME = "aloke_pos_offline.db"
        private const val DB_VERSION = 2
        private const val SECURE_FILE = "aloke_pos_offline_secure_prefs"
        private const val KEY_AES = "queue_key"

        @Volatile private var instance: OfflineQueue? = null

        /**
         * يُنشأ مرة واحدة عند أول طلب.
         */
        fun get(context: Context): OfflineQueue =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating a queue.
                instance ?: create(context.applicationContext).also { instance = it }
            }

        /**
         * يفتح الطابور بمخزن مفاتيح مُعطى.
         */
        internal fun open(context: Context, keys: SharedPreferences): OfflineQueue =
            OfflineQueue(context, keys)

        /**
         * If encrypted preferences cannot be built, the error reaches the caller and no queue is
         * created, so no other key is made and older blobs stay readable on a later call.
         */
        private fun create(app: Context): OfflineQueue {
            // The master key for the encrypted preferences uses the AES256_GCM scheme.
            val secure = run {
                val master = MasterKey.Builder(app)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build()
                // Preference names are encrypted with AES256_SIV and values with AES256_GCM, so
                // the stored queue key is only readable through these preferences.
                EncryptedSharedPreferences.create(
                    app, SECURE_FILE, master,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
            }
            // The helper gets the application context and the secure preferences, which every
            // later seal and open uses to read the key.
            return OfflineQueue(app, secure)
        }
    }
}
