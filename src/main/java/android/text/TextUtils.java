/*
 * Gives a locale's layout direction as Android's integer constants, so callers written for Android
 * can compare the result unchanged.
 */
package android.text;

import com.ibm.icu.util.ULocale;

import java.util.Locale;

public final class TextUtils {
    /** Android's View.LAYOUT_DIRECTION_LTR and View.LAYOUT_DIRECTION_RTL. */
    private static final int LTR = 0;
    private static final int RTL = 1;

    private TextUtils() {
    }

    /**
     * ICU decides from the locale's script, so Arabic, Hebrew, Persian and Urdu read right to
     * left; a null locale reads left to right.
     */
    public static int getLayoutDirectionFromLocale(Locale locale) {
        // Converting to ULocale lets ICU use the likely script when the locale names none.
        return locale != null && ULocale.forLocale(locale).isRightToLeft() ? RTL : LTR;
    }
}
