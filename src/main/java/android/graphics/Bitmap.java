/*
 * Wraps an AWT image with Android's bitmap calls: size queries, scaling into a new bitmap, and
 * JPEG encoding to a stream. Instances are made only inside this package, by BitmapFactory's
 * decoding or by scaling.
 */
package android.graphics;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * An image held as an AWT BufferedImage.
 */
public final class Bitmap {
    public enum CompressFormat {
        JPEG
    }

    private final BufferedImage image;

    Bitmap(BufferedImage image) {
        this.image = image;
    }

    /**
     * Returns the wrapped image itself, so drawing on it changes this bitmap.
     */
    public BufferedImage image() {
        return image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    /**
     * With filter the scaling is bilinear, else nearest-neighbour.
     */
    public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, boolean filter) {
        // ARGB keeps the source's transparency, and the source is left unchanged.
        BufferedImage out = new BufferedImage(dstWidth, dstHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, filter
                ? RenderingHints.VALUE_INTERPOLATION_BILINEAR
                : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        // Drawing into the full destination rectangle stretches the source to fit without keeping
        // its aspect ratio, so 400x200 scaled to 100x100 is squashed across.
        g.drawImage(src.image, 0, 0, dstWidth, dstHeight, null);
        g.dispose();
        return new Bitmap(out);
    }

    /**
     * JPEG has no alpha, so the image is laid on white first; quality runs 0 to 100. False when
     * the image could not be written.
     */
    public boolean compress(CompressFormat format, int quality, OutputStream stream) {
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        // Transparent pixels take the white background instead of turning black.
        g.drawImage(image, 0, 0, java.awt.Color.WHITE, null);
        g.dispose();
        // Takes the first JPEG writer ImageIO knows; next() throws NoSuchElementException if none
        // is registered.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(stream)) {
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            // Clamps the quality, then maps it to ImageIO's 0 to 1 scale: 85 gives 0.85, 150 gives
            // 1.0 and -5 gives 0.0.
            param.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
            writer.setOutput(out);
            // Only the pixels are written, with no metadata or thumbnails.
            writer.write(null, new IIOImage(rgb, null, null), param);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Runs on every path, so the writer's resources are freed even when writing fails.
            writer.dispose();
        }
    }
}
