package android.icu.text

/*
 * Android's android.icu is ICU4J under another package name; this name hands on to ICU4J itself.
 */

typealias DateFormat = com.ibm.icu.text.DateFormat
