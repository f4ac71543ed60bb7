package com.tornenex.pos.data

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import kotlinx.serialization.builtins.ListSerializer

/**
 * Single source of truth for this till's pairing, mode and offline sequence.
 */
class DeviceIdentity private constructor(
    private val prefs: SharedPreferences,
    /** File that holds only the device id + key ([readSecure]/[pair]). */
    private val secure: SharedPreferences,
) {

    val placeId: String? get() = prefs.getString(KEY_PLACE, null)?.takeIf { it.isNotBlank() }
    // The secrets are read only from the secure file.
    val deviceId: String? get() = readSecure(KEY_DEVICE_ID)
    val deviceKey: String? get() = readSecure(KEY_DEVICE_KEY)

    /**
     * A read failure on the secure file is treated the same as a missing value, so isPaired
     * becomes false.
     */
    private fun readSecure(key: String): String? = runCatching { secure.getString(key, null) }
        .getOrNull()?.takeIf { it.isNotBlank() }

    /** Pairing code. */
    val code: String? get() = prefs.getString(KEY_CODE, null)?.takeIf { it.isNotBlank() }

    /**
     * Both the id and the key must be present; either one alone does not count as paired.
     */
    val isPaired: Boolean get() = !deviceId.isNullOrBlank() && !deviceKey.isNullOrBlank()

    /**
     * A till paired for another place reports false here even while isPaired is true.
     */
    fun pairedFor(placeId: String): Boolean = isPaired && this.placeId == placeId

    /**
     * Store the secrets from a successful pairing.
     *
     * The secrets are written with a synchronous commit before the plain
     * bookkeeping is updated.
     */
    fun pair(placeId: String, deviceId: String, deviceKey: String, code: String) {
        // The secrets are committed before the place and code are written, so the plain file never
        // names a place whose id and key were not stored.
        secure.edit()
            .putString(KEY_DEVICE_ID, deviceId)
            .putString(KEY_DEVICE_KEY, deviceKey)
            .commit() // durable write first
        // non-secret bookkeeping in the plain file
        prefs.edit()
            .putString(KEY_PLACE, placeId)
            .putString(KEY_CODE, code)
            // A fresh pairing starts the sequence counter from zero.
            .putLong(KEY_SEQ, 0L)
            .remove(KEY_SHIFT)
            .apply()
    }

    fun unpair() {
        // Wipe the secrets from the secure file, then the same keys from the
        // plain file for any pre-migration copy.
        runCatching { secure.edit().remove(KEY_DEVICE_ID).remove(KEY_DEVICE_KEY).apply() }
        // The plain file also loses place, code, sequence, shift and mode, so the till returns to
        // the default mode from TillModes.normal; printer and kitchen settings are kept.
        prefs.edit()
            .remove(KEY_DEVICE_ID).remove(KEY_DEVICE_KEY).remove(KEY_PLACE)
            .remove(KEY_CODE).remove(KEY_SEQ).remove(KEY_SHIFT).remove(KEY_MODE)
            .apply()
    }

    var mode: String
        get() = TillModes.normal(prefs.getString(KEY_MODE, null))
        set(value) { prefs.edit().putString(KEY_MODE, TillModes.normal(value)).apply() }

    fun getDeviceSeq(): Long = prefs.getLong(KEY_SEQ, 0L)

    /** Reserve and return the next per-device sequence for an offline event. */
    @Synchronized
    fun nextSeq(): Long {
        // The read and the write happen under the instance lock, so two callers on this instance
        // never get the same number.
        val next = getDeviceSeq() + 1L
        prefs.edit().putLong(KEY_SEQ, next).apply()
        return next
    }

    /**
     * Move the counter up to the server's highest applied seq.
     *
     * It only ever moves forward: a value below the local counter is ignored.
     */
    @Synchronized
    fun resyncSeq(serverLast: Long) {
        // Uses >= rather than >, so a server value equal to the local counter rewrites the same
        // value. Example: local 12 and server 15 gives 15, so the next nextSeq() is 16; local 12
        // and server 9 leaves 12.
        if (serverLast >= getDeviceSeq()) {
            prefs.edit().putLong(KEY_SEQ, serverLast).apply()
        }
    }

    var shiftId: String?
        get() = prefs.getString(KEY_SHIFT, null)?.takeIf { it.isNotBlank() }
        set(value) {
            // A null value removes the key; an empty string is stored but reads back as null
            // through the getter.
            prefs.edit().also { if (value == null) it.remove(KEY_SHIFT) else it.putString(KEY_SHIFT, value) }.apply()
        }

    /** This till's credential as its place's shared-device station; null while it is none. */
    var station: StationCredential?
        get() = readSecure(KEY_STATION)?.let { runCatching { apiJson.decodeFromString(StationCredential.serializer(), it) }.getOrNull() }
        set(value) {
            secure.edit().also {
                if (value == null) it.remove(KEY_STATION) else it.putString(KEY_STATION, apiJson.encodeToString(StationCredential.serializer(), value))
            }.commit()
        }

    // ── Receipt printer (optional) ──────────────────────────────────────
    // Network ESC/POS thermal printer on the till's LAN.

    /** Printer IP/hostname, or null when no printer is configured. */
    var printerHost: String?
        get() = prefs.getString(KEY_PRINTER_HOST, null)?.takeIf { it.isNotBlank() }
        set(value) { prefs.edit().putString(KEY_PRINTER_HOST, value?.trim()).apply() }

    /** Raw TCP port; 9100 is the de-facto standard for thermal printers. */
    var printerPort: Int
        get() = prefs.getInt(KEY_PRINTER_PORT, 9100)
        set(value) { prefs.edit().putInt(KEY_PRINTER_PORT, value).apply() }

    /** Paper width in mm — 58 or 80. */
    var printerWidthMm: Int
        get() = prefs.getInt(KEY_PRINTER_WIDTH, 80)
        set(value) { prefs.edit().putInt(KEY_PRINTER_WIDTH, if (value == 58) 58 else 80).apply() }

    /** Kick the cash drawer after a cash sale. */
    var drawerKick: Boolean
        get() = prefs.getBoolean(KEY_PRINTER_KICK, false)
        set(value) { prefs.edit().putBoolean(KEY_PRINTER_KICK, value).apply() }

    /** Whether sales may be taken on this till while offline. */
    var offlineSales: Boolean
        get() = prefs.getBoolean(KEY_OFFLINE_SALES, true)
        set(value) { prefs.edit().putBoolean(KEY_OFFLINE_SALES, value).apply() }

    /** True when a receipt printer is configured for this till. */
    val hasPrinter: Boolean get() = !printerHost.isNullOrBlank()

    // ── Kitchen printer (optional; absent = counter-printer fallback) ────

    /** Kitchen printer host, or null when none is configured. */
    var kitchenHost: String?
        get() = prefs.getString(KEY_KITCHEN_HOST, null)?.takeIf { it.isNotBlank() }
        set(value) { prefs.edit().putString(KEY_KITCHEN_HOST, value?.trim()).apply() }

    var kitchenPort: Int
        get() = prefs.getInt(KEY_KITCHEN_PORT, 9100)
        set(value) { prefs.edit().putInt(KEY_KITCHEN_PORT, value).apply() }

    var kitchenWidthMm: Int
        get() = prefs.getInt(KEY_KITCHEN_WIDTH, 80)
        set(value) { prefs.edit().putInt(KEY_KITCHEN_WIDTH, if (value == 58) 58 else 80).apply() }

    /** KITCHEN tickets fall back to the counter printer when no kitchen is set. */
    val kitchenSharesCounter: Boolean get() = kitchenHost.isNullOrBlank() && hasPrinter

    /** Where this till's KITCHEN tickets go, as resolved by [KitchenRouting]. */
    val kitchenTarget: KitchenTarget? get() = KitchenRouting.deviceTarget(
        kitchenHost, kitchenPort, kitchenWidthMm,
        printerHost, printerPort, printerWidthMm,
    )

    // ── Optional kitchen sections ────────────────────────────────────────
    // Cached per place id.

    /**
     * The place's cached kitchen sections — empty when none are cached or the
     * cache can't be decoded.
     */
    fun kitchenStations(placeId: String): List<KitchenStation> {
        // A blank place id would share the bare prefix key across places, so it always yields an
        // empty list.
        if (placeId.isBlank()) return emptyList()
        val raw = prefs.getString("$KEY_SECTIONS_PREFIX$placeId", null) ?: return emptyList()
        // A stored value that cannot be decoded gives an empty list rather than an error.
        return runCatching { apiJson.decodeFromString(ListSerializer(KitchenStation.serializer()), raw) }
            .getOrElse { emptyList() }
    }

    /** The place's printed-sections language + single-kitchen flag. */
    fun kitchenLanguage(placeId: String): Pair<String, Boolean> {
        // With nothing cached the language defaults to "ar" and the single-kitchen flag to false.
        val lang = prefs.getString(KEY_SECTIONS_PREFIX + "lang." + placeId, null) ?: "ar"
        return lang to prefs.getBoolean(KEY_SECTIONS_PREFIX + "single." + placeId, false)
    }

    /** Caches the shop's kitchen sections and print settings for its place. */
    fun noteKitchenStations(shop: Shop) {
        // A shop without a place id caches nothing, since every key here is built from that id.
        val placeId = shop.placeId.takeIf { it.isNotBlank() } ?: return
        val stations = shop.sections
        prefs.edit().apply {
            putString(KEY_SECTIONS_PREFIX + "lang." + placeId, shop.kitchenPrintLang)
            putBoolean(KEY_SECTIONS_PREFIX + "single." + placeId, shop.kitchenPrintSingle)
            // An empty section list removes the cache entry instead of storing "[]";
            // kitchenStations returns an empty list either way.
            if (stations.isEmpty()) {
                remove("$KEY_SECTIONS_PREFIX$placeId")
            } else {
                putString(
                    "$KEY_SECTIONS_PREFIX$placeId",
                    apiJson.encodeToString(ListSerializer(KitchenStation.serializer()), stations),
                )
            }
        }.apply()
    }

    companion object {
        private const val FILE = "aloke_pos_device_prefs"
        // Encrypted companion file for the secrets.
        private const val SECURE_FILE = "aloke_pos_device_secure_prefs"
        private const val KEY_PLACE = "place_id"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_DEVICE_KEY = "device_key"
        private const val KEY_CODE = "device_code"
        private const val KEY_SEQ = "device_seq"
        private const val KEY_MODE = "till_mode"
        private const val KEY_SHIFT = "shift_id"
        private const val KEY_STATION = "station_credential"
        private const val KEY_PRINTER_HOST = "printer_host"
        private const val KEY_PRINTER_PORT = "printer_port"
        private const val KEY_PRINTER_WIDTH = "printer_width_mm"
        private const val KEY_PRINTER_KICK = "printer_kick"
        private const val KEY_OFFLINE_SALES = "offline_sales"
        private const val KEY_KITCHEN_HOST = "kitchen_host"
        private const val KEY_KITCHEN_PORT = "kitchen_port"
        private const val KEY_KITCHEN_WIDTH = "kitchen_width_mm"
        private const val KEY_SECTIONS_PREFIX = "kitchen_sections."

        @Volatile private var instance: DeviceIdentity? = null
        /**
         * Double-checked lazy singleton; the application context is held so that no Activity is
         * kept alive by the instance.
         */
        fun get(context: Context): DeviceIdentity = instance ?: synchronized(this) {
            instance ?: create(context.applicationContext).also { instance = it }
        }

        /**
         * Opens the plain bookkeeping file and the encrypted secrets file.
         *
         * If the encrypted file can't be opened, the plain file is used for the
         * secrets as well; otherwise any plaintext secrets are migrated into it.
         */
        private fun create(app: Context): DeviceIdentity {
            val plain = app.getSharedPreferences(FILE, Context.MODE_PRIVATE)
            // Any failure building the master key or the encrypted file yields null here, and the
            // secrets then live in the plain file.
            val secure: SharedPreferences? = runCatching {
                val masterKey = MasterKey.Builder(app)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
                EncryptedSharedPreferences.create(
                    app,
                    SECURE_FILE,
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
                )
            }.getOrNull()

            // The same fallback object serves as both files, which is why unpair also clears the
            // secret keys from the plain file.
            val target = secure ?: plain
            // With no encrypted file, target is the plain file and migrating would copy the keys
            // onto themselves and then delete them, so migration runs only when the two files
            // differ.
            if (target !== plain) migrate(plain, target)
            return DeviceIdentity(plain, target)
        }

        /**
         * Move the secrets out of the plaintext file once the synchronous write
         * to the secure file reports success.
         *
         * If the write fails the plaintext copy stays and the move is retried on
         * the next start.
         */
        internal fun migrate(plain: SharedPreferences, secure: SharedPreferences) {
            val id = plain.getString(KEY_DEVICE_ID, null)
            val key = plain.getString(KEY_DEVICE_KEY, null)
            // The move runs when either value is present, so a lone id or key is moved too.
            if (id.isNullOrBlank() && key.isNullOrBlank()) return // nothing to move

            val copied = runCatching {
                // commit() is used rather than apply() because its boolean result decides whether
                // the plaintext copy may be removed; an exception counts as a failed copy.
                secure.edit().putString(KEY_DEVICE_ID, id).putString(KEY_DEVICE_KEY, key).commit()
            }.getOrDefault(false)
            if (copied) {
                plain.edit().remove(KEY_DEVICE_ID).remove(KEY_DEVICE_KEY).apply()
            }
        }
    }
}
