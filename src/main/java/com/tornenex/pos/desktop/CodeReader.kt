package com.tornenex.pos.desktop

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.ReaderException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.awt.image.BufferedImage

/**
 * Reads 1D/2D codes out of an image for the desktop with zxing-core. No
 * camera here — the caller feeds a [BufferedImage].
 */
object CodeReader {
  /**
   * Passed to zxing as the only formats it tries; a format missing here is never decoded.
   */
  val formats =
    listOf(
      BarcodeFormat.QR_CODE,
      BarcodeFormat.EAN_13,
      BarcodeFormat.EAN_8,
      BarcodeFormat.UPC_A,
      BarcodeFormat.UPC_E,
      BarcodeFormat.CODE_128,
      BarcodeFormat.CODE_39,
      BarcodeFormat.CODE_93,
      BarcodeFormat.ITF,
      BarcodeFormat.DATA_MATRIX,
    )

  private val hints =
    mapOf<DecodeHintType, Any>(
      DecodeHintType.POSSIBLE_FORMATS to formats,
      DecodeHintType.TRY_HARDER to true,
      DecodeHintType.CHARACTER_SET to "UTF-8",
    )

  fun newReader(): MultiFormatReader = MultiFormatReader().apply { setHints(hints) }

  /**
   * The code in [image], or null when no barcode is visible. zxing throws a
   * [ReaderException] on every frame that carries no barcode, so that is
   * expected, not an error.
   *
   * Pass a [reader] that is kept and reused when calling this on every frame of a
   * stream — a [MultiFormatReader] is stateful and meant to be [reused][newReader]
   * rather than remade; it is reset after each decode either way. When omitted a
   * fresh one is created per call, which is fine for a single one-off image.
   */
  fun read(
    image: BufferedImage,
    reader: MultiFormatReader = newReader(),
  ): String? {
    val width = image.width
    val height = image.height
    // Reads the whole image as packed ARGB ints, one row of width pixels after another, the layout
    // RGBLuminanceSource expects.
    val pixels = image.getRGB(0, 0, width, height, null, 0, width)
    val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(width, height, pixels)))
    return try {
      // A blank decoded text counts as no code, so callers only ever get null or non-blank text.
      reader.decodeWithState(bitmap).text?.takeIf { it.isNotBlank() }
    } catch (e: ReaderException) {
      null
    } finally {
      // Runs after a hit or a miss, so a reused reader starts each frame clean.
      reader.reset()
    }
  }
}
