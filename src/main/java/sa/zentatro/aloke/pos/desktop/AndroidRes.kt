/*
 * Maps R ids back to names by subtracting each kind's first id and indexing its name array. It
 * then loads string texts from per-language properties files, cached per language, or builds
 * classpath paths for image and sound files. string tries the locale's language and then English.
 * An id outside a kind's range, or a kind without a table, throws IllegalArgumentException.
 */
package sa.zentatro.aloke.pos.desktop

import com.tornenex.pos.R
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Locale
import java.util.Properties
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's resources on the classpath, found by their R ids: texts in `strings/<lang>.properties`
 * (English stands in for any text a language lacks), files in `<kind>/<name>.<ext>`.
 */
object AndroidRes {

    /** Per kind, the first id and the names in id order. */
    private val TABLES: Map<String, Pair<Int, Array<String>>> = mapOf(
        "string" to (R.string.ac_after_count to R.stringNames),
        "drawable" to (R.drawable.aloke_mark to R.drawableNames),
        "raw" to (R.raw.isrg_root_x1 to R.rawNames),
        "mipmap" to (R.mipmap.ic_launcher to R.mipmapNames),
    )

    /** Images are PNG; raw files are the WAV chimes, as javax.sound reads them. */
    private val EXTENSIONS = mapOf("drawable" to "png", "mipmap" to "png", "raw" to "wav")

    private const val FALLBACK_LANG = "en"

    /** Texts per language code, each file read once; a language without a file has none. */
    private val texts = ConcurrentHashMap<String, Map<String, String>>()

    /** The text of string [id] in [locale]'s language, else in English; unknown ids throw. */
    @JvmStatic
    fun string(id: Int, locale: Locale): String {
        val name = stringName(id)
        // Only the language part of the locale is used, so ar-SA and ar share one file.
        return textsOf(locale.language)[name]
            ?: textsOf(FALLBACK_LANG)[name]
            ?: throw IllegalArgumentException("no text for string $name (0x${Integer.toHexString(id)})")
    }

    /** The name of string [id]; unknown ids throw. */
    @JvmStatic
    fun stringName(id: Int): String = nameOf("string", id)

    /** The classpath path of the [kind] file with [id], e.g. `drawable/hwe_logo.png`. */
    @JvmStatic
    fun file(kind: String, id: Int): String {
        val ext = EXTENSIONS[kind] ?: throw IllegalArgumentException("no files of kind $kind")
        return "$kind/${nameOf(kind, id)}.$ext"
    }

    /** Opens the classpath file at [path]; null when there is none. */
    @JvmStatic
    fun open(path: String): InputStream? = AndroidRes::class.java.classLoader.getResourceAsStream(path)

    private fun nameOf(kind: String, id: Int): String {
        // Assumes a kind's ids run consecutively from its first id in name order: id first + 2 is
        // names[2], and an id below first gives a negative index and throws.
        val (first, names) = TABLES[kind] ?: throw IllegalArgumentException("no resources of kind $kind")
        return names.getOrNull(id - first)
            ?: throw IllegalArgumentException("no $kind with id 0x${Integer.toHexString(id)}")
    }

    /**
     * A missing file caches an empty map, so that language is never looked up again and every text
     * falls back to English.
     */
    private fun textsOf(lang: String): Map<String, String> = texts.computeIfAbsent(lang) {
        val props = Properties()
        // Reading through a UTF-8 reader lets the files hold non-Latin text without escapes.
        open("strings/$lang.properties")?.use { props.load(InputStreamReader(it, Charsets.UTF_8)) }
        props.stringPropertyNames().associateWith { props.getProperty(it) }
    }
}
