/*
 * Builds ICU4J Islamic calendars under Android's package and sets their calculation type through a
 * local enum translated by name.
 */
package android.icu.util;

/**
 * ICU4J's Islamic calendar under Android's name. Its calculation types are named again here,
 * since Kotlin does not reach a nested type through a subclass.
 */
public class IslamicCalendar extends com.ibm.icu.util.IslamicCalendar {
    public enum CalculationType {
        ISLAMIC_UMALQURA
    }

    public IslamicCalendar(com.ibm.icu.util.TimeZone zone) {
        super(zone);
    }

    public void setCalculationType(CalculationType type) {
        // Translated by constant name, so each value here must exist in ICU4J's enum, or valueOf
        // throws IllegalArgumentException.
        setCalculationType(com.ibm.icu.util.IslamicCalendar.CalculationType.valueOf(type.name()));
    }
}
