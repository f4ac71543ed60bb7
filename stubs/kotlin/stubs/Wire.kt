/*
 * JSON helpers read object fields leniently as text, numbers or booleans, build JSON from plain
 * Kotlin values, round money half up, format Riyadh dates and times, raise refusals carrying
 * x-pos-reason headers, and take the first file part out of a multipart body.
 */
package stubs

import java.math.BigDecimal
import java.math.RoundingMode
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/*
 * Stand-in for the shop's server: the JSON helpers its routes share. Bodies are read leniently, as
 * the server must take a field that is absent, null, a number or a decimal sent as a string.
 */

internal val wire = Json { ignoreUnknownKeys = true; encodeDefaults = true }

internal fun JsonElement?.obj(): JsonObject? = this as? JsonObject
internal fun JsonElement?.arr(): List<JsonElement> = (this as? JsonArray).orEmpty()
internal fun JsonElement?.objs(): List<JsonObject> = arr().mapNotNull { it as? JsonObject }

/** A field as text; null when absent or JSON null. */
internal fun JsonObject?.s(key: String): String? =
    (this?.get(key) as? JsonPrimitive)?.takeUnless { it is JsonNull }?.content

/** A field as a number, also when it is sent as a decimal string. */
internal fun JsonObject?.d(key: String): Double? = s(key)?.trim()?.toDoubleOrNull()
internal fun JsonObject?.b(key: String): Boolean? = s(key)?.toBooleanStrictOrNull()

internal fun js(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.associate { (k, x) -> k.toString() to js(x) })
    is Iterable<*> -> JsonArray(v.map { js(it) })
    else -> JsonPrimitive(v.toString())
}

/** Builds a JSON object from pairs; values go through [js]. */
internal fun jo(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject(pairs.associate { (k, v) -> k to js(v) })

/** The object with some fields set (a value of null writes JSON null). */
internal fun JsonObject.with(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject(this + pairs.associate { (k, v) -> k to js(v) })

/** Money to two decimals, half up. */
internal fun r2(x: Double): Double = BigDecimal(x.toString()).setScale(2, RoundingMode.HALF_UP).toDouble()

/** Shop time: Riyadh. */
internal val SHOP_ZONE: ZoneId = ZoneId.of("Asia/Riyadh")
internal fun nowIso(): String = Instant.now().toString()
internal fun shopDate(at: Instant = Instant.now()): String = DateTimeFormatter.ISO_LOCAL_DATE.format(at.atZone(SHOP_ZONE))
internal fun shopTime(at: Instant = Instant.now()): String = DateTimeFormatter.ofPattern("HH:mm:ss").format(at.atZone(SHOP_ZONE))

/** A refusal the server answers with: the status, the `detail` sentence and the `x-*` headers. */
class Refused(val code: Int, val detail: String, val headers: Map<String, String> = emptyMap()) : Exception(detail)

internal fun refuse(code: Int, detail: String, reason: String? = null, vararg more: Pair<String, String>): Nothing =
    throw Refused(code, detail, buildMap {
        if (reason != null) put("x-pos-reason", reason)
        putAll(more)
    })

// shift: the file part of an upload
/** The file part of a multipart body: its file name, content type and bytes; null when it has none. */
internal fun multipartFile(contentType: String?, body: ByteArray): Triple<String, String, ByteArray>? {
    val boundary = contentType?.substringAfter("boundary=", "")?.trim('"')?.takeIf { it.isNotEmpty() } ?: return null
    for (part in String(body, Charsets.ISO_8859_1).split("--$boundary")) {
        val head = part.substringBefore("\r\n\r\n", "")
        if (!head.contains("filename=")) continue
        val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: "file"
        val type = Regex("(?i)content-type:\\s*([^\\r\\n]+)").find(head)?.groupValues?.get(1)?.trim() ?: "application/octet-stream"
        return Triple(name, type, part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
    }
    return null
}
