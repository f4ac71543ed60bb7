package com.tornenex.pos.offline

import java.io.ByteArrayOutputStream

/**
 * The thermal printing path. The receipt is printed as one monochrome bitmap sent as an
 * ESC/POS raster image (`GS v 0`).
 */
object EscPos {

    const val FEED_LINES = 4
    const val BAND_ROWS = 24

    /** Pixel width of the receipt for a [widthMm] roll. */
    fun widthDots(widthMm: Int): Int = if (widthMm == 58) 384 else 576

    /**
     * Encodes [black] (row-major, true = print a dot) into a complete print job: init, the
     * image in [BAND_ROWS]-high bands, a feed, then -- when asked -- a drawer pulse and a cut.
     */
    fun encode(
        width: Int,
        height: Int,
        black: BooleanArray,
        kick: Boolean = false,
        cut: Boolean = true,
    ): ByteArray {
        // Raster rows are sent as whole bytes, so the width must be a multiple of 8; 576 gives 72
        // bytes per row.
        require(width % 8 == 0 && width > 0) { "width $width is not a whole byte" }
        require(black.size == width * height) { "${black.size} dots for ${width}×$height" }

        val bytesPerRow = width / 8
        val out = ByteArrayOutputStream()

        // Initialise the printer.
        out.write(byteArrayOf(0x1B, 0x40))

        var row = 0
        while (row < height) {
            // The last band takes whatever rows remain, so a 50-row image is sent as 24, 24 and 2
            // rows.
            val bandHeight = minOf(BAND_ROWS, height - row)
            // GS v 0 m xL xH yL yH  -- m = 0 is normal density.
            out.write(
                byteArrayOf(
                    0x1D, 0x76, 0x30, 0x00,
                    (bytesPerRow and 0xFF).toByte(), (bytesPerRow shr 8).toByte(),
                    (bandHeight and 0xFF).toByte(), (bandHeight shr 8).toByte(),
                ),
            )
            val band = ByteArray(bytesPerRow * bandHeight)
            for (y in 0 until bandHeight) {
                // Rows of the source are width dots long, not bytesPerRow, so the index uses
                // width.
                val base = (row + y) * width
                for (x in 0 until width) {
                    if (black[base + x]) {
                        // Each byte holds 8 dots, leftmost dot in the high bit: x = 10 sets bit
                        // 0x20 of the row's second byte.
                        band[y * bytesPerRow + (x / 8)] =
                            (band[y * bytesPerRow + (x / 8)].toInt() or (0x80 ushr (x % 8))).toByte()
                    }
                }
            }
            out.write(band)
            row += bandHeight
        }

        // ESC d n -- feed the paper by FEED_LINES lines.
        out.write(byteArrayOf(0x1B, 0x64, FEED_LINES.toByte()))

        // The drawer pulse is sent before the cut.
        if (kick) {
            // ESC p m t1 t2 -- pulse the cash drawer.
            out.write(byteArrayOf(0x1B, 0x70, 0x00, 0x19, 0xFA.toByte()))
        }
        // GS V 0 -- cut the paper.
        if (cut) out.write(byteArrayOf(0x1D, 0x56, 0x00))
        return out.toByteArray()
    }
}
