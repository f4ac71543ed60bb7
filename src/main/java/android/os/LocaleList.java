/*
 * Keeps its own copy of the given locales, so later changes to the caller's array leave the list
 * unchanged. Both equality and the hash follow the element order.
 */
package android.os;

import java.util.Arrays;
import java.util.Locale;

/**
 * An ordered list of locales, most preferred first; lists with the same locales in the same
 * order are equal.
 */
public final class LocaleList {
    private final Locale[] locales;

    public LocaleList(Locale... locales) {
        this.locales = locales.clone();
    }

    /**
     * Out of range gives null rather than an exception.
     */
    public Locale get(int index) {
        return index >= 0 && index < locales.length ? locales[index] : null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LocaleList && Arrays.equals(locales, ((LocaleList) other).locales);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(locales);
    }
}
