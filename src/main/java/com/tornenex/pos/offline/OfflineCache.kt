package com.tornenex.pos.offline

import android.content.Context
import com.tornenex.pos.data.Catalog
import com.tornenex.pos.data.Shop
import com.tornenex.pos.data.apiJson
import java.io.File

/**
 * Last-known branch data persisted on the device as JSON files: the shop row, the catalog
 * and the branding logo, keyed by place id. Failures are swallowed; reads return null.
 */
object OfflineCache {

    private fun dir(context: Context): File =
        File(context.filesDir, "offline_cache").also { it.mkdirs() }

    /**
     * Keeps only letters, digits, '-' and '_' and caps the id at 80 characters, so an id cannot
     * add path segments; for example "a/b:1" becomes "ab1".
     */
    private fun safe(placeId: String): String = placeId.filter { it.isLetterOrDigit() || it == '-' || it == '_' }.take(80)

    /** Writes through a temp file, then renames it into place. */
    private fun write(context: Context, name: String, text: String) {
        runCatching {
            val d = dir(context)
            val tmp = File(d, "$name.tmp")
            tmp.writeText(text)
            // Readers see either the old file or the complete new one, never a half-written file.
            // renameTo reports failure by returning false rather than throwing, so a failed rename
            // silently leaves the previous file in place.
            tmp.renameTo(File(d, name))
        }
    }

    private fun read(context: Context, name: String): String? = runCatching {
        // A missing file reads as null, just like an unreadable one.
        val f = File(dir(context), name).takeIf { it.isFile } ?: return@runCatching null
        f.readText()
    }.getOrNull()

    fun saveShop(context: Context, placeId: String, shop: Shop) {
        write(context, "shop_${safe(placeId)}.json", apiJson.encodeToString(Shop.serializer(), shop))
    }

    fun shop(context: Context, placeId: String): Shop? {
        val text = read(context, "shop_${safe(placeId)}.json") ?: return null
        // Undecodable or outdated JSON yields null, the same as no cache.
        return runCatching { apiJson.decodeFromString(Shop.serializer(), text) }.getOrNull()
    }

    /** Store the branding logo. Pass null to clear it. */
    fun saveLogo(context: Context, placeId: String, logo: TempLogo?) {
        val name = "logo_${safe(placeId)}.json"
        if (logo == null) {
            // Clearing a logo that was never saved does nothing.
            runCatching { File(dir(context), name).delete() }
        } else {
            write(context, name, apiJson.encodeToString(TempLogo.serializer(), logo))
        }
    }

    fun logo(context: Context, placeId: String): TempLogo? {
        val text = read(context, "logo_${safe(placeId)}.json") ?: return null
        return runCatching { apiJson.decodeFromString(TempLogo.serializer(), text) }.getOrNull()
    }

    fun saveCatalog(context: Context, placeId: String, catalog: Catalog) {
        write(context, "catalog_${safe(placeId)}.json", apiJson.encodeToString(Catalog.serializer(), catalog))
    }

    fun catalog(context: Context, placeId: String): Catalog? {
        val text = read(context, "catalog_${safe(placeId)}.json") ?: return null
        return runCatching { apiJson.decodeFromString(Catalog.serializer(), text) }.getOrNull()
    }
}
