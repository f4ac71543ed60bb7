/*
 * Resources backed by AndroidRes lookups, keyed by id and by the first locale of a private copy of
 * the configuration. Strings are resolved for that locale, formatted with it and returned as text,
 * while raw files are opened as streams. Failed string and raw lookups surface as
 * NotFoundException.
 */
package android.content.res;

import java.io.InputStream;
import java.util.Locale;

import sa.zentatro.aloke.pos.desktop.AndroidRes;

public class Resources {
    private final Configuration configuration;

    public static class NotFoundException extends RuntimeException {
        public NotFoundException(String message) {
            super(message);
        }
    }

    public Resources(Configuration configuration) {
        // The copy keeps later changes to the caller's configuration from affecting lookups;
        // getConfiguration returns this copy, so changes made through it do take effect.
        this.configuration = new Configuration(configuration);
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    private Locale locale() {
        // Falls back to the JVM default locale when no locale list is set.
        return configuration.getLocales() == null
                ? Locale.getDefault()
                : configuration.getLocales().get(0);
    }

    public String getString(int id) {
        try {
            return AndroidRes.string(id, locale());
        } catch (IllegalArgumentException e) {
            // IllegalArgumentException from AndroidRes becomes NotFoundException with the same
            // message.
            throw new NotFoundException(e.getMessage());
        }
    }

    public String getString(int id, Object... formatArgs) {
        // Formats with the lookup locale, so %.2f of 1.5 gives 1,50 under a German locale.
        return String.format(locale(), getString(id), formatArgs);
    }

    public CharSequence getText(int id) {
        return getString(id);
    }

    public String getResourceEntryName(int id) {
        return AndroidRes.stringName(id);
    }

    public InputStream openRawResource(int id) {
        InputStream is = AndroidRes.open(AndroidRes.file("raw", id));
        // A null stream means the file is missing; the message shows the id in hex, so id 255
        // gives raw 0xff.
        if (is == null) throw new NotFoundException("raw 0x" + Integer.toHexString(id));
        return is;
    }
}
