/*
 * Decodes part of a byte array into a Bitmap through the first ImageIO reader that accepts the
 * bytes, and fills the caller's Options with the size. Options can ask for the size only, or for a
 * subsampled image. The reader is always disposed, and any I/O or runtime failure ends in a null
 * result.
 */
package android.graphics;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Decodes images with ImageIO (JPEG, PNG, GIF and BMP).
 */
public final class BitmapFactory {
    private BitmapFactory() {
    }

    public static class Options {
        /** Only the size is read into outWidth and outHeight; no bitmap is returned. */
        public boolean inJustDecodeBounds;
        /** Keeps every n-th pixel across and down, as ImageIO's subsampling does. */
        public int inSampleSize = 1;
        public int outWidth;
        public int outHeight;
    }

    /**
     * Null when the bytes are no image ImageIO can read; outWidth and outHeight are then -1.
     */
    public static Bitmap decodeByteArray(byte[] data, int offset, int length, Options opts) {
        if (opts != null) {
            // Set before anything is read, so every failure path leaves -1 in both.
            opts.outWidth = -1;
            opts.outHeight = -1;
        }
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data, offset, length))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            // No reader recognises the format.
            if (!readers.hasNext()) return null;
            ImageReader reader = readers.next();
            try {
                // Reads forward only and ignores metadata, since only the first image's pixels are
                // used.
                reader.setInput(in, true, true);
                if (opts != null) {
                    // The full size of the first image, before any subsampling.
                    opts.outWidth = reader.getWidth(0);
                    opts.outHeight = reader.getHeight(0);
                    if (opts.inJustDecodeBounds) return null;
                }
                ImageReadParam param = reader.getDefaultReadParam();
                // A sample size of 0 or less is treated as 1, which means full size.
                int sample = opts == null ? 1 : Math.max(1, opts.inSampleSize);
                // With 4, a 4000x3000 image decodes to 1000x750; offsets of 0 start the grid at
                // the top-left pixel.
                param.setSourceSubsampling(sample, sample, 0, 0);
                Bitmap bitmap = new Bitmap(reader.read(0, param));
                if (opts != null) {
                    // Replaced by the decoded, subsampled size, so after a full decode the fields
                    // describe the bitmap returned.
                    opts.outWidth = bitmap.getWidth();
                    opts.outHeight = bitmap.getHeight();
                }
                return bitmap;
            } finally {
                reader.dispose();
            }
        } catch (IOException | RuntimeException e) {
            // RuntimeException is caught too, so a reader that fails on bad data also gives null.
            return null;
        }
    }
}
