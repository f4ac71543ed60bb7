/*
 * Lays out every receipt row first as a Block that knows its height and how to draw itself, then
 * sums the heights, paints the blocks top to bottom on a white raster the roll's width, and
 * thresholds each pixel to a black or white dot. Text is built as right-to-left Skia paragraphs in
 * one shared font collection, sized by row size. A logo row draws its own 1-bit bitmap dot by dot,
 * and an unreadable logo becomes a zero-height block.
 */
package com.tornenex.pos.offline

import androidx.compose.ui.text.font.FontFamily
import org.jetbrains.skia.Color
import org.jetbrains.skia.FontMgr
import org.jetbrains.skia.ImageInfo
import org.jetbrains.skia.Paint
import org.jetbrains.skia.Surface
import org.jetbrains.skia.paragraph.Alignment
import org.jetbrains.skia.paragraph.Direction
import org.jetbrains.skia.paragraph.FontCollection
import org.jetbrains.skia.paragraph.Paragraph
import org.jetbrains.skia.paragraph.ParagraphBuilder
import org.jetbrains.skia.paragraph.ParagraphStyle
import org.jetbrains.skia.paragraph.TextStyle
import org.jetbrains.skia.FontStyle
import java.util.Base64

/**
 * Paints temporary receipt rows onto a monochrome page the width of the roll, right to left, for
 * [EscPos.encode].
 */
object TempReceiptPainter {

    /** A painted page: [width] × [height] dots, row-major, true = black. */
    class Page(val width: Int, val height: Int, val black: BooleanArray)

    /**
     * Dots kept blank at each side; rows are laid out in the width that remains.
     */
    private const val MARGIN = 8
    /**
     * Dots above the first row, between rows and below the last.
     */
    private const val GAP = 6

    /**
     * Built on first use and shared by every paragraph afterwards.
     */
    private val collection by lazy { FontCollection().setDefaultFontManager(FontMgr.default) }

    /**
     * Font size in pixels for each receipt size; TITLE is used for the call code.
     */
    private fun px(size: TempReceipt.Size): Float = when (size) {
        TempReceipt.Size.SMALL -> 20f
        TempReceipt.Size.BODY -> 24f
        TempReceipt.Size.LARGE -> 32f
        TempReceipt.Size.TITLE -> 44f
    }

    /**
     * Paints [rows] for a [widthMm] roll. [fonts] is the app's font resolver; the paper is set in
     * the platform's default family, which it resolves to.
     */
    @Suppress("UNUSED_PARAMETER")
    fun paint(rows: List<TempReceipt.Row>, widthMm: Int, fonts: FontFamily.Resolver): Page {
        val width = EscPos.widthDots(widthMm)
        // If the roll is 576 dots wide, rows get 576 − 16 = 560 dots.
        val inner = (width - 2 * MARGIN).toFloat()
        // Each row is laid out first, so the page height is known before the surface is made.
        val blocks = rows.map { block(it, inner) }
        // Rows of 30 and 40 dots give 30+6 + 40+6 + 6 = 88; the first row starts at y = 6.
        val height = blocks.sumOf { it.height + GAP } + GAP
        val surface = Surface.makeRaster(ImageInfo.makeN32Premul(width, height))
        val canvas = surface.canvas
        // Pixels no row draws on stay white and therefore print nothing.
        canvas.clear(Color.WHITE)
        var y = GAP.toFloat()
        for (b in blocks) {
            b.draw(canvas, MARGIN.toFloat(), y, inner)
            y += b.height + GAP
        }
        val pixels = surface.makeImageSnapshot().peekPixels()!!
        val black = BooleanArray(width * height)
        for (py in 0 until height) for (x in 0 until width) {
            val c = pixels.getColor(x, py)
            // Luma below half prints a dot.
            val luma = (Color.getR(c) * 299 + Color.getG(c) * 587 + Color.getB(c) * 114) / 1000
            black[py * width + x] = luma < 128
        }
        return Page(width, height, black)
    }

    /**
     * A row's height in whole dots and a draw that takes the canvas, left x, top y and width.
     */
    private class Block(val height: Int, val draw: (org.jetbrains.skia.Canvas, Float, Float, Float) -> Unit)

    /**
     * Builds one paragraph and lays it out at width, so its height and longestLine are ready
     * before the page exists.
     */
    private fun para(text: String, size: TempReceipt.Size, bold: Boolean, align: Alignment, width: Float): Paragraph {
        val ts = TextStyle().setFontSize(px(size)).setColor(Color.BLACK)
            .setFontStyle(if (bold) FontStyle.BOLD else FontStyle.NORMAL)
        val style = ParagraphStyle().apply {
            alignment = align
            // Runs text right to left, so Arabic shapes and orders correctly; alignment is still
            // set by the caller.
            direction = Direction.RTL
            textStyle = ts
        }
        /**
         * The text style is pushed as well as set on the paragraph, so the added text takes its
         * size, colour and weight.
         */
        return ParagraphBuilder(style, collection).pushStyle(ts).addText(text).build().apply { layout(width) }
    }

    private fun text(text: String, size: TempReceipt.Size, bold: Boolean, align: Alignment, width: Float): Block {
        val p = para(text, size, bold, align, width)
        // The height is rounded up so the next row never overlaps this one.
        return Block(kotlin.math.ceil(p.height).toInt()) { c, x, y, _ -> p.paint(c, x, y) }
    }

    /** Label at the start (right), value at the end (left), on one line when they fit. */
    private fun pair(label: String, value: String, size: TempReceipt.Size, bold: Boolean, width: Float): Block {
        val l = para(label, size, bold, Alignment.RIGHT, width)
        val v = para(value, size, bold, Alignment.LEFT, width)
        // Both paragraphs span the full width, one aligned right and one left; in 560 dots, 300 +
        // 200 + 12 = 512 shares one line, while 300 + 260 + 12 = 572 puts the value under the
        // label.
        val oneLine = l.longestLine + v.longestLine + 12 < width
        val h = if (oneLine) maxOf(l.height, v.height) else l.height + v.height
        return Block(kotlin.math.ceil(h).toInt()) { c, x, y, _ ->
            l.paint(c, x, y)
            v.paint(c, x, if (oneLine) y else y + l.height)
        }
    }

    private fun block(row: TempReceipt.Row, width: Float): Block = when (row) {
        is TempReceipt.Row.Banner -> text(row.text, TempReceipt.Size.LARGE, true, Alignment.CENTER, width)
        is TempReceipt.Row.Center -> text(row.text, row.size, row.bold, Alignment.CENTER, width)
        is TempReceipt.Row.Pair -> pair(row.label, row.value, row.size, row.bold, width)
        is TempReceipt.Row.Call -> {
            val l = para(row.label, TempReceipt.Size.BODY, true, Alignment.CENTER, width)
            val v = para(row.code, TempReceipt.Size.TITLE, true, Alignment.CENTER, width)
            // The label sits above the code, and the code is set at TITLE size.
            Block(kotlin.math.ceil(l.height + v.height).toInt()) { c, x, y, _ ->
                l.paint(c, x, y); v.paint(c, x, y + l.height)
            }
        }
        is TempReceipt.Row.Item -> {
            val n = para(row.name, TempReceipt.Size.BODY, true, Alignment.RIGHT, width)
            val rest = pair(row.detail, row.amount, TempReceipt.Size.BODY, false, width)
            // The name sits on its own line; detail and amount follow as a pair below it.
            Block(kotlin.math.ceil(n.height).toInt() + rest.height) { c, x, y, w ->
                n.paint(c, x, y); rest.draw(c, x, y + n.height, w)
            }
        }
        is TempReceipt.Row.Rule -> Block(if (row.double) 8 else 3) { c, x, y, w ->
            val paint = Paint().apply { color = Color.BLACK; strokeWidth = 2f }
            // Both strokes are 2 dots thick; a double rule's second line at y + 6 still fits in
            // its 8-dot height.
            c.drawLine(x, y + 1, x + w, y + 1, paint)
            if (row.double) c.drawLine(x, y + 6, x + w, y + 6, paint)
        }
        is TempReceipt.Row.Note -> text(row.text, TempReceipt.Size.SMALL, false, Alignment.CENTER, width)
        is TempReceipt.Row.Dish -> {
            val d = para(row.text, TempReceipt.Size.LARGE, true, Alignment.RIGHT, width)
            // Sub-lines are laid out 24 dots narrower but painted from the same x, so with right
            // alignment they end 24 dots short of the right edge and appear indented.
            val subs = row.subs.map { para(it, TempReceipt.Size.BODY, false, Alignment.RIGHT, width - 24) }
            Block(kotlin.math.ceil(d.height + subs.sumOf { it.height.toDouble() }).toInt()) { c, x, y, _ ->
                d.paint(c, x, y)
                var sy = y + d.height
                subs.forEach { it.paint(c, x, sy); sy += it.height }
            }
        }
        is TempReceipt.Row.Logo -> logo(row.logo, width)
    }

    /** The logo's 1-bit rows, centred; an unreadable logo takes no room. */
    private fun logo(logo: TempLogo, width: Float): Block {
        val bits = runCatching { Base64.getDecoder().decode(logo.bits) }.getOrNull()
        // Each bitmap row is padded to whole bytes: a 10-dot-wide logo uses 2 bytes per row.
        val stride = (logo.width + 7) / 8
        // Bad base64, a non-positive size or too few bytes for height rows all give an empty
        // block.
        if (bits == null || logo.width <= 0 || logo.height <= 0 || bits.size < stride * logo.height) return Block(0) { _, _, _, _ -> }
        return Block(logo.height) { c, x, y, _ ->
            val paint = Paint().apply { color = Color.BLACK }
            // Centred in the inner width; a logo wider than that starts at x and is not scaled.
            val left = x + maxOf(0f, (width - logo.width) / 2)
            for (r in 0 until logo.height) for (col in 0 until logo.width) {
                // For col 9 in a 10-wide logo, the bit is in byte r·2 + 1, shifted right by 6.
                val on = (bits[r * stride + col / 8].toInt() shr (7 - col % 8)) and 1 == 1
                if (on) c.drawRect(org.jetbrains.skia.Rect.makeXYWH(left + col, y + r, 1f, 1f), paint)
            }
        }
    }
}
