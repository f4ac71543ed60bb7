/*
 * Opens write streams only for file: uris, by turning the uri into a local file. A file that
 * cannot be created or opened also fails with FileNotFoundException, thrown by FileOutputStream.
 */
package android.content;

import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * On the desktop every document is a local file, named by a file: uri.
 */
public class ContentResolver {
    /**
     * Truncates an existing file, as mode "w" does; any other scheme has no provider here.
     */
    public OutputStream openOutputStream(Uri uri) throws FileNotFoundException {
        if (!"file".equals(uri.getScheme())) throw new FileNotFoundException("No content provider: " + uri);
        return new FileOutputStream(uri.toFile());
    }
}
