/*
 * Turns a skeleton of date fields into a pattern for the given locale through ICU. A generator is
 * fetched on every call, and nothing is cached here.
 */
package android.text.format;

import com.ibm.icu.text.DateTimePatternGenerator;
import com.ibm.icu.util.ULocale;

import java.util.Locale;

public final class DateFormat {
    private DateFormat() {
    }

    /**
     * ICU's pattern generator picks the locale's order and separators for the skeleton's fields,
     * e.g. "dMMM" gives "d MMM" in en-GB and "MMM d" in en-US.
     */
    public static String getBestDateTimePattern(Locale locale, String skeleton) {
        return DateTimePatternGenerator.getInstance(ULocale.forLocale(locale)).getBestPattern(skeleton);
    }
}
