/*
 * Renders PDF pages into bitmaps with PDFBox. The constructor loads the document from the
 * descriptor's file and rejects encrypted files. openPage creates Page views that read the crop
 * box and rotation. render rasterizes a page at a scale fitted to the bitmap width and draws it
 * into the bitmap. The closed flag is shared with the pages, so a page cannot render after the
 * document closes.
 */
package android.graphics.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.ParcelFileDescriptor;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

public final class PdfRenderer implements Closeable {
    private final PDDocument doc;
    private final PDFRenderer renderer;
    private boolean closed;

    public PdfRenderer(ParcelFileDescriptor fileDescriptor) throws IOException {
        doc = Loader.loadPDF(fileDescriptor.file());
        // An encrypted document is closed before throwing, so it does not stay loaded.
        if (doc.isEncrypted()) {
            doc.close();
            throw new SecurityException("password-protected PDF");
        }
        renderer = new PDFRenderer(doc);
    }

    public int getPageCount() {
        return doc.getNumberOfPages();
    }

    public Page openPage(int index) {
        if (closed) throw new IllegalStateException("closed");
        return new Page(index);
    }

    public void close() {
        // Repeated calls do nothing, and IOException from PDFBox on close is swallowed.
        if (closed) return;
        closed = true;
        try {
            doc.close();
        } catch (IOException ignored) {
        }
    }

    public final class Page implements Closeable {
        public static final int RENDER_MODE_FOR_DISPLAY = 1;
        public static final int RENDER_MODE_FOR_PRINT = 2;

        private final int index;
        private final PDRectangle box;
        private final boolean rotated;

        Page(int index) {
            this.index = index;
            this.box = doc.getPage(index).getCropBox();
            // A rotation of 90 or 270 degrees swaps width and height; 0 and 180 keep them.
            this.rotated = doc.getPage(index).getRotation() % 180 != 0;
        }

        public int getWidth() {
            // Size is in PDF points, rounded: a 595.3 x 841.9 crop box gives 595 x 842 unrotated
            // and 842 x 595 when rotated.
            return Math.round(rotated ? box.getHeight() : box.getWidth());
        }

        public int getHeight() {
            return Math.round(rotated ? box.getWidth() : box.getHeight());
        }

        public int getIndex() {
            return index;
        }

        public void render(Bitmap destination, Rect clip, Matrix transform, int renderMode) {
            if (closed) throw new IllegalStateException("closed");
            try {
                // Maps the displayed page width to the bitmap width, so a 1190-pixel bitmap on a
                // 595-point page gives 2.0. Math.max avoids dividing by a width under 1.
                float scale = destination.getWidth()
                        / Math.max(1f, rotated ? box.getHeight() : box.getWidth());
                BufferedImage image = renderer.renderImage(index, scale, ImageType.ARGB);
                Graphics2D g = destination.image().createGraphics();
                // The image is drawn over the whole bitmap, so its height follows the bitmap
                // rather than the page's aspect ratio.
                g.drawImage(image, 0, 0, destination.getWidth(), destination.getHeight(), null);
                g.dispose();
            } catch (IOException e) {
                // An IOException from rendering becomes an unchecked IllegalStateException.
                throw new IllegalStateException(e);
            }
        }

        public void close() {
        }
    }
}
