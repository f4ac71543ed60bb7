/*
 * Gives Kotlin code the android.icu.util calendar and time-zone names by aliasing ICU4J's own
 * types.
 */
package android.icu.util

/*
 * Android's android.icu is ICU4J under another package name; these names hand on to ICU4J itself.
 */

typealias Calendar = com.ibm.icu.util.Calendar
typealias GregorianCalendar = com.ibm.icu.util.GregorianCalendar
typealias TimeZone = com.ibm.icu.util.TimeZone
