/*
 * Formats instants, zoned times, local dates and ISO date strings as Gregorian text in an Arabic
 * or English locale. Each date method then passes the numeric Gregorian year, month and day to
 * shown, which may replace or extend the text with a Hijri date, depending on the calendar mode.
 * Every formatter's locale goes through gregorian, and the millisecond-based methods also install
 * a GregorianCalendar in the target zone. Hijri conversion tries ICU's Umm al-Qura calendar on
 * Android. Off Android, or when that fails, it uses java.time's HijrahChronology, and results
 * outside fixed year, month and day ranges are discarded.
 */
package com.tornenex.pos.data

import android.icu.util.IslamicCalendar
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.time.DateTimeException
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.chrono.HijrahChronology
import java.time.chrono.HijrahDate
import java.time.chrono.IsoChronology
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.temporal.ChronoField
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.IllformedLocaleException
import java.util.Locale
import java.util.TimeZone

/**
 * عرض التواريخ في التطبيق — عربيًا وإنجليزيًا بأرقام لاتينية، بالتقويم
 * الميلادي دائمًا، مع عرض هجري اختياري حسب [DateCalendar].
 */
object AlokeDates {

    /**
     * Default zone for the day, time and styledDay methods; styledTime and shortTime default to
     * the device zone instead.
     */
    val RIYADH: TimeZone = TimeZone.getTimeZone("Asia/Riyadh")

    /**
     * Used only by isoDay, which formats noon of the parsed date in this zone so the printed day
     * cannot shift.
     */
    private val UTC: TimeZone = TimeZone.getTimeZone("UTC")

    // محليات مُعَلَّمة بالميلادي صراحة (BCP-47 u-ca-gregory)، والعربية
    // بأرقام لاتينية (nu-latn).
    val ARABIC: Locale = Locale.forLanguageTag("ar-SA-u-ca-gregory-nu-latn")
    val ENGLISH: Locale = Locale.forLanguageTag("en-GB-u-ca-gregory")

    /**
     * Default date pattern, e.g. 5 March 2024 is printed as "05/03/2024".
     */
    const val NUMERIC = "dd/MM/yyyy"

    /**
     * Requires exactly four year digits and two month and day digits; isoDay applies it only to
     * the first ten characters.
     */
    private val YMD = Regex("^(\\d{4})-(\\d{2})-(\\d{2})\$")

    /**
     * Indexed by Hijri month minus one, so the twelve entries must stay in month order.
     */
    val HIJRI_MONTHS_AR = listOf(
        "\u0645\u062d\u0631\u0645",
        "\u0635\u0641\u0631",
        "\u0631\u0628\u064a\u0639 \u0627\u0644\u0623\u0648\u0644",
        "\u0631\u0628\u064a\u0639 \u0627\u0644\u0622\u062e\u0631",
        "\u062c\u0645\u0627\u062f\u0649 \u0627\u0644\u0623\u0648\u0644\u0649",
        "\u062c\u0645\u0627\u062f\u0649 \u0627\u0644\u0622\u062e\u0631\u0629",
        "\u0631\u062c\u0628",
        "\u0634\u0639\u0628\u0627\u0646",
        "\u0631\u0645\u0636\u0627\u0646",
        "\u0634\u0648\u0627\u0644",
        "\u0630\u0648 \u0627\u0644\u0642\u0639\u062f\u0629",
        "\u0630\u0648 \u0627\u0644\u062d\u062c\u0629",
    )
    /**
     * English counterpart of HIJRI_MONTHS_AR, also indexed by month minus one.
     */
    val HIJRI_MONTHS_EN = listOf(
        "Muharram", "Safar", "Rabi al-Awwal", "Rabi al-Thani",
        "Jumada al-Ula", "Jumada al-Akhirah", "Rajab", "Shaaban",
        "Ramadan", "Shawwal", "Dhu al-Qadah", "Dhu al-Hijjah",
    )

    // تحويل أم القرى عبر ICU متاح على أندرويد فقط؛ غيره يستخدم java.time.
    private val ON_ANDROID: Boolean =
        System.getProperty("java.vm.name").orEmpty().contains("Dalvik", ignoreCase = true) ||
            System.getProperty("java.vendor").orEmpty().contains("Android", ignoreCase = true)

    fun locale(arabic: Boolean): Locale = if (arabic) ARABIC else ENGLISH

    /**
     * يُعلّم المحلية بالتقويم الميلادي صراحة (ca-gregory)، أو يعيدها كما هي
     * إن تعذّر بناء المحلية المُعلَّمة.
     */
    fun gregorian(locale: Locale): Locale {
        // The early return keeps locales that already carry the keyword as they are, e.g. ARABIC
        // and ENGLISH.
        if (locale.getUnicodeLocaleType("ca") == "gregory") return locale
        return try {
            Locale.Builder().setLocale(locale)
                .setUnicodeLocaleKeyword("ca", "gregory").build()
        } catch (e: IllformedLocaleException) {
            // On failure the locale keeps whatever calendar it defaults to.
            locale
        }
    }

    // صيغة نمطية مع تقويم ميلادي صريح ومنطقة زمنية محددة.
    fun pattern(pattern: String, locale: Locale, zone: TimeZone = RIYADH): SimpleDateFormat {
        val named = gregorian(locale)
        return SimpleDateFormat(pattern, named).apply {
            // Installing a GregorianCalendar makes the format compute its fields in Gregorian
            // terms in the given zone.
            calendar = GregorianCalendar(zone, named)
            // Setting the zone after the calendar leaves the format and its calendar agreeing on
            // one zone.
            timeZone = zone
        }
    }

    // مثلها لـ java.time بتقويم ISO.
    fun formatter(pattern: String, locale: Locale): DateTimeFormatter =
        DateTimeFormatter.ofPattern(pattern, gregorian(locale))
            .withChronology(IsoChronology.INSTANCE)

    // صيغة وقت موطّنة حسب النمط بتقويم ISO.
    fun localizedTime(style: FormatStyle, locale: Locale): DateTimeFormatter =
        DateTimeFormatter.ofLocalizedTime(style).withLocale(gregorian(locale))
            .withChronology(IsoChronology.INSTANCE)

    // أفضل نمط للمحلية من هيكل الحقول عبر أندرويد.
    fun bestPattern(skeleton: String, locale: Locale): String =
        DateFormat.getBestDateTimePattern(gregorian(locale), skeleton)

    fun styledTime(
        ms: Long, style: Int, locale: Locale,
        zone: TimeZone = TimeZone.getDefault(),
    ): String {
        val named = gregorian(locale)
        // style is a java.text.DateFormat style constant such as SHORT or MEDIUM; the time text
        // never gets a Hijri form.
        val tf = java.text.DateFormat.getTimeInstance(style, named).apply {
            calendar = GregorianCalendar(zone, named)
            timeZone = zone
        }
        return tf.format(Date(ms))
    }

    /**
     * Unlike the date methods, this defaults to the device zone rather than RIYADH.
     */
    fun shortTime(ms: Long, locale: Locale, zone: TimeZone = TimeZone.getDefault()): String =
        styledTime(ms, android.icu.text.DateFormat.SHORT, locale, zone)

    fun styledDay(
        ms: Long,
        arabic: Boolean,
        style: Int,
        locale: Locale = locale(arabic),
        zone: TimeZone = RIYADH,
        calendar: DateCalendar = ShopCalendar.mode,
    ): String {
        val named = gregorian(locale)
        val base = java.text.DateFormat.getDateInstance(style, named).apply {
            this.calendar = GregorianCalendar(zone, named)
            timeZone = zone
        }.format(Date(ms))
        // Reads the numeric date in the same zone as the printed text, adding 1 to the zero-based
        // month. For example, 22:30 UTC on 1 March is 2 March in Riyadh, so the Hijri lookup uses
        // 2 March.
        val c = GregorianCalendar(zone, Locale.US).apply { timeInMillis = ms }
        return shown(base, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), arabic, calendar)
    }

    fun styledDayTime(
        ms: Long, arabic: Boolean,
        dateStyle: Int, timeStyle: Int,
        locale: Locale = locale(arabic), zone: TimeZone = RIYADH,
        calendar: DateCalendar = ShopCalendar.mode,
    ): String {
        // Only the date part goes through shown; the separator depends on arabic.
        return styledDay(ms, arabic, dateStyle, locale, zone, calendar) +
            (if (arabic) "\u060c " else ", ") +
            styledTime(ms, timeStyle, locale, zone)
    }

    /**
     * The default pattern is 24-hour, e.g. "14:05".
     */
    fun time(ms: Long, arabic: Boolean, timePattern: String = "HH:mm", zone: TimeZone = RIYADH, locale: Locale = locale(arabic)): String =
        pattern(timePattern, locale, zone).format(Date(ms))

    fun day(ms: Long, arabic: Boolean, datePattern: String = NUMERIC, zone: TimeZone = RIYADH, locale: Locale = locale(arabic), calendar: DateCalendar = ShopCalendar.mode): String {
        val base = pattern(datePattern, locale, zone).format(Date(ms))
        // Same zone as the formatted text, so the Hijri date always matches the printed Gregorian
        // day.
        val c = GregorianCalendar(zone, Locale.US).apply { timeInMillis = ms }
        return shown(base, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), arabic, calendar)
    }

    /**
     * The Hijri mode affects only the date part; joiner sits between date and time.
     */
    fun dayTime(ms: Long, arabic: Boolean, datePattern: String = NUMERIC, timePattern: String = "HH:mm", zone: TimeZone = RIYADH, locale: Locale = locale(arabic), joiner: String = " ", calendar: DateCalendar = ShopCalendar.mode): String =
        day(ms, arabic, datePattern, zone, locale, calendar) + joiner + time(ms, arabic, timePattern, zone, locale)

    /**
     * Uses the value's own zone, so there is no zone parameter; the fields shown gets come from
     * toLocalDate.
     */
    fun day(at: ZonedDateTime, arabic: Boolean, datePattern: String = NUMERIC, locale: Locale = locale(arabic), calendar: DateCalendar = ShopCalendar.mode): String {
        val d = at.toLocalDate()
        return shown(at.format(formatter(datePattern, locale)), d.year, d.monthValue, d.dayOfMonth, arabic, calendar)
    }

    fun dayTime(at: ZonedDateTime, arabic: Boolean, datePattern: String = NUMERIC, timePattern: String = "HH:mm", locale: Locale = locale(arabic), joiner: String = " ", calendar: DateCalendar = ShopCalendar.mode): String =
        day(at, arabic, datePattern, locale, calendar) + joiner + at.format(formatter(timePattern, locale))

    /**
     * A LocalDate has no zone, so its fields go straight to shown.
     */
    fun day(date: LocalDate, arabic: Boolean, datePattern: String = NUMERIC, locale: Locale = locale(arabic), calendar: DateCalendar = ShopCalendar.mode): String =
        shown(date.format(formatter(datePattern, locale)), date.year, date.monthValue, date.dayOfMonth, arabic, calendar)

    // تاريخ ISO (yyyy-MM-dd…) للعرض؛ النص غير المطابق يُعاد كما هو.
    fun isoDay(
        iso: String?, arabic: Boolean, datePattern: String? = null,
        locale: Locale = locale(arabic), calendar: DateCalendar = ShopCalendar.mode,
    ): String {
        // A null input becomes an empty string, which fails the match and is returned empty.
        val s = iso?.trim().orEmpty()
        // Input not in the expected shape is returned trimmed, not as given. Text after ten
        // characters is ignored, e.g. "2024-03-05T10:00Z" is read as 2024-03-05.
        val m = YMD.matchEntire(s.take(10)) ?: return s
        val (y, mo, d) = m.destructured.toList().map { it.toInt() }
        // Only coarse bounds are checked here; a day is not checked against its month's length.
        if (mo !in 1..12 || d !in 1..31) return s
        // الظهيرة بتوقيت UTC حتى لا ينزاح اليوم عند التنسيق
        val g = if (datePattern == null) {
            // Without a pattern the ten-character ISO date is kept as the Gregorian text, e.g.
            // "2024-03-05".
            s.take(10)
        } else {
            val noon = GregorianCalendar(UTC, Locale.US).apply {
                clear()
                set(y, mo - 1, d, 12, 0)
            }
            pattern(datePattern, locale, UTC).format(noon.time)
        }
        // The Hijri lookup uses the parsed numbers, not the formatted text.
        return shown(g, y, mo, d, arabic, calendar)
    }

    // يضيف أو يستبدل بالنص الميلادي التاريخ الهجري حسب التقويم المختار.
    fun shown(
        gregorian: String, y: Int, m: Int, d: Int, arabic: Boolean,
        calendar: DateCalendar = ShopCalendar.mode,
    ): String {
        // The GREGORIAN mode never performs a conversion.
        if (calendar == DateCalendar.GREGORIAN) return gregorian
        // If conversion fails, even the HIJRI mode falls back to the Gregorian text.
        val h = hijri(y, m, d) ?: return gregorian
        // عزل اتجاه النص الهجري داخل السطر العربي
        val text = hijriText(h, arabic).let { if (arabic) "\u2067" + it + "\u2069" else it }
        // HIJRI replaces the text; any other mode appends the Hijri date after a spaced separator,
        // e.g. "05/03/2024" followed by the Hijri text.
        return if (calendar == DateCalendar.HIJRI) text else "$gregorian \u00b7 $text"
    }

    /**
     * Month is 1-based; equality of this data class drives the round-trip check in gregorianOf.
     */
    data class HijriDay(val year: Int, val month: Int, val day: Int)

    /**
     * Callers must pass a month in 1..12, or the list lookup throws. For example, HijriDay(1445,
     * 9, 1) in English gives "1 Ramadan 1445 AH".
     */
    fun hijriText(h: HijriDay, arabic: Boolean): String =
        if (arabic) "${h.day} ${HIJRI_MONTHS_AR[h.month - 1]} ${h.year}\u0647\u0640"
        else "${h.day} ${HIJRI_MONTHS_EN[h.month - 1]} ${h.year} AH"

    // اليوم الهجري لتاريخ ميلادي، أو null خارج النطاق المقبول.
    fun hijri(y: Int, m: Int, d: Int): HijriDay? {
        // A null ICU result, from a non-Android runtime or a caught exception, falls through to
        // javaHijri.
        val got = (if (ON_ANDROID) icuHijri(y, m, d) else null) ?: javaHijri(y, m, d)
        // Results outside these ranges become null, so callers such as shown fall back to
        // Gregorian text.
        return got?.takeIf { it.year in 1300..1600 && it.month in 1..12 && it.day in 1..30 }
    }

    // التاريخ الميلادي (سنة، شهر، يوم) ليوم هجري، أو null إن لم يصحّ التحويل.
    fun gregorianOf(h: HijriDay): Triple<Int, Int, Int>? {
        // Rejects out-of-range input before any conversion is attempted.
        if (h.year !in 1300..1600 || h.month !in 1..12 || h.day !in 1..30) return null
        // The ICU path is tried first, as in hijri; a null from both paths returns null.
        val got = (if (ON_ANDROID) icuGregorian(h) else null) ?: javaGregorian(h) ?: return null
        // يُقبل فقط إن عاد التحويل العكسي إلى اليوم الهجري نفسه
        return got.takeIf { hijri(it.first, it.second, it.third) == h }
    }

    /**
     * Builds a fresh calendar on each call, set to the Umm al-Qura calculation type.
     */
    private fun umalqura(zone: android.icu.util.TimeZone): IslamicCalendar =
        IslamicCalendar(zone).apply {
            setCalculationType(IslamicCalendar.CalculationType.ISLAMIC_UMALQURA)
        }

    /**
     * Converts via the shared millisecond value at UTC midnight of the Gregorian date, so no zone
     * offset moves the day. RuntimeException is caught so hijri can fall back to java.time.
     */
    private fun icuHijri(y: Int, m: Int, d: Int): HijriDay? = try {
        val utc = android.icu.util.TimeZone.getTimeZone("UTC")
        val g = android.icu.util.GregorianCalendar(utc).apply {
            clear()
            set(y, m - 1, d)
        }
        val h = umalqura(utc).apply { timeInMillis = g.timeInMillis }
        HijriDay(
            h.get(android.icu.util.Calendar.YEAR),
            h.get(android.icu.util.Calendar.MONTH) + 1,
            h.get(android.icu.util.Calendar.DAY_OF_MONTH),
        )
    } catch (e: RuntimeException) {
        null
    }

    /**
     * The reverse of icuHijri: midnight UTC of the Hijri date is read back as Gregorian fields,
     * with the month made 1-based.
     */
    private fun icuGregorian(h: HijriDay): Triple<Int, Int, Int>? = try {
        val utc = android.icu.util.TimeZone.getTimeZone("UTC")
        val c = umalqura(utc).apply {
            clear()
            set(h.year, h.month - 1, h.day)
        }
        val g = android.icu.util.GregorianCalendar(utc).apply { timeInMillis = c.timeInMillis }
        Triple(
            g.get(android.icu.util.Calendar.YEAR),
            g.get(android.icu.util.Calendar.MONTH) + 1,
            g.get(android.icu.util.Calendar.DAY_OF_MONTH),
        )
    } catch (e: RuntimeException) {
        null
    }

    /**
     * An invalid date such as LocalDate.of(2024, 2, 30), or one the chronology cannot convert,
     * throws DateTimeException and yields null. LinkageError is caught as well.
     */
    private fun javaHijri(y: Int, m: Int, d: Int): HijriDay? = try {
        val h = HijrahDate.from(LocalDate.of(y, m, d))
        HijriDay(h.get(ChronoField.YEAR), h.get(ChronoField.MONTH_OF_YEAR), h.get(ChronoField.DAY_OF_MONTH))
    } catch (e: DateTimeException) {
        null
    } catch (e: LinkageError) {
        null
    }

    /**
     * Fails to null on the same exceptions as javaHijri; gregorianOf still verifies the result by
     * round trip.
     */
    private fun javaGregorian(h: HijriDay): Triple<Int, Int, Int>? = try {
        val g = LocalDate.from(HijrahChronology.INSTANCE.date(h.year, h.month, h.day))
        Triple(g.year, g.monthValue, g.dayOfMonth)
    } catch (e: DateTimeException) {
        null
    } catch (e: LinkageError) {
        null
    }
}
