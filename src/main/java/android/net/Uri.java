/*
 * Stands in for Android's Uri on the desktop. The text passes through unchanged, so any string can
 * be held and printed, and only a file: uri can become a File. The Builder splits the text at the
 * first '#', adds query parameters to the part before it, then joins the fragment back on in a new
 * Uri.
 */
package android.net;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the text it was parsed from; parse never fails, and only toFile reads the text as a URI.
 */
public final class Uri {
    private final String text;

    private Uri(String text) {
        this.text = text;
    }

    public static Uri parse(String uriString) {
        return new Uri(uriString);
    }

    public static Uri fromFile(File file) {
        // File.toURI makes the path absolute and yields a file: uri, so getScheme on the result
        // gives "file".
        return new Uri(file.toURI().toString());
    }

    /**
     * The part before the first colon, when that colon comes before any '/', '?' or '#';
     * otherwise null, as for a relative reference.
     */
    public String getScheme() {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // For "file:/tmp/a.pdf" the colon at index 4 gives "file". For "a/b:c" the '/' comes
            // first and gives null, and so does a leading colon.
            if (c == ':') return i == 0 ? null : text.substring(0, i);
            if (c == '/' || c == '?' || c == '#') return null;
        }
        return null;
    }

    /**
     * Only a file: uri names a file; anything else throws IllegalArgumentException.
     */
    public File toFile() {
        if (!"file".equals(getScheme())) throw new IllegalArgumentException("Uri lacks 'file' scheme: " + text);
        return new File(URI.create(text));
    }

    public Builder buildUpon() {
        return new Builder(text);
    }

    /**
     * Adds query parameters to a uri, before any fragment.
     */
    public static final class Builder {
        private final StringBuilder head;
        private final String fragment;

        private Builder(String text) {
            int hash = text.indexOf('#');
            head = new StringBuilder(hash < 0 ? text : text.substring(0, hash));
            // The fragment keeps its '#', so build can append it unchanged after the query.
            fragment = hash < 0 ? "" : text.substring(hash);
        }

        /**
         * Key and value are percent-encoded as UTF-8, a space as %20.
         */
        public Builder appendQueryParameter(String key, String value) {
            head.append(head.indexOf("?") < 0 ? '?' : '&').append(encode(key)).append('=').append(encode(value));
            return this;
        }

        public Uri build() {
            return new Uri(head + fragment);
        }

        private static String encode(String s) {
            // A literal '+' in the input is encoded as %2B first, so the replace touches only the
            // spaces.
            return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
        }
    }

    @Override
    public String toString() {
        return text;
    }
}
