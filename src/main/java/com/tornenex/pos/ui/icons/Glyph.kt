/*
 * Draws icon art authored on a 24-unit viewbox onto a Compose Canvas, with wrappers for plain
 * icons, icon labels and icon tiles. build resolves a key through IconArt, turns each SvgShape
 * into a Compose Path with toComposePath, sorts the paths into stroked and filled lists, and
 * stores the result in builtCache. SpriteMark remembers the built mark for its key and draws it
 * fitted to its box, mirrored when asked. Glyph maps an AlokeIcon, variant and weight onto
 * SpriteMark's arguments and takes the mirroring from layout direction. GlyphLabel and IconTile
 * place a Glyph in a row with text or in a clipped, filled box.
 */
package com.tornenex.pos.ui.icons

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.tornenex.pos.ui.components.Text
import kotlin.math.max
import kotlin.math.min

/** Parsed marks keyed by their resolved art key; geometry is built once per process. */
private val builtCache = HashMap<String, BuiltMark>()

private fun build(key: String): BuiltMark {
    val k = IconArt.resolve(key)
    // The lookup uses the resolved key, so two keys that resolve to the same art share one cache
    // entry and one build.
    builtCache[k]?.let { return it }
    val stroked = ArrayList<Path>()
    val filled = ArrayList<Path>()
    for (s in SvgGeometry.shapesFor(k)) {
        // A shape that fails to convert is dropped, and the mark draws with the remaining shapes.
        val p = s.toComposePath() ?: continue
        if (s.filled) filled += p else stroked += p
    }
    // pad comes from SOLID_MARKS when it has an entry; the default 1f leaves the art unscaled
    // around its centre.
    val built = BuiltMark(stroked, filled, IconArt.SOLID_MARKS[k]?.pad ?: 1f)
    builtCache[k] = built
    return built
}

/** Converts one SVG shape into a Compose path; null on malformed data. */
fun SvgShape.toComposePath(): Path? = try {
    val path = when (this) {
        is SvgShape.PathData -> PathParser().parsePathString(d).toPath()
        // Unrotated ovals map straight onto addOval; rotated ones are drawn as cubic segments.
        is SvgShape.Oval -> Path().also { p ->
            if (rotationDeg == 0f) p.addOval(Rect(cx - rx, cy - ry, cx + rx, cy + ry))
            else {
                // The first entry holds the start point in its first two values, and each later
                // entry holds two control points and an end point for one cubic.
                val segs = SvgGeometry.ellipseCubics(this)
                p.moveTo(segs[0][0], segs[0][1])
                for (i in 1 until segs.size) {
                    val c = segs[i]
                    p.cubicTo(c[0], c[1], c[2], c[3], c[4], c[5])
                }
                p.close()
            }
        }
        is SvgShape.Rect -> Path().also { p ->
            if (rx > 0f || ry > 0f) p.addRoundRect(
                RoundRect(x, y, x + w, y + h, CornerRadius(rx, ry)),
            ) else p.addRect(Rect(x, y, x + w, y + h))
        }
    }
    // Even-odd filling applies to every shape kind, so overlapping subpaths leave holes when
    // filled.
    if (evenOdd) path.fillType = PathFillType.EvenOdd
    path
} catch (_: Throwable) {
    null // a bad shape loses its part, never the frame
}

/**
 * The side follows font scale when scales is true, so 15.dp at fontScale 1.3 gives 19.5.dp.
 * remember(key) rebuilds only when the key changes, so a changed tint, size or flip only redraws.
 * Semantics are added only when a description is given.
 */
@Composable
fun SpriteMark(
    key: String,
    modifier: Modifier = Modifier,
    size: Dp = 15.dp,
    units: Float = 1.75f,
    tint: Color = LocalContentColor.current,
    flipped: Boolean = false,
    contentDescription: String? = null,
    scales: Boolean = true,
) {
    val side = if (scales) size * LocalDensity.current.fontScale else size
    val mark = remember(key) { build(key) }
    val a11y = if (contentDescription != null) {
        Modifier.semantics {
            this.contentDescription = contentDescription
            role = Role.Image
        }
    } else {
        Modifier
    }
    Canvas(modifier.size(side).then(a11y)) {
        // The smaller side sets the square the art fills, and the translate centres that square. A
        // zero or negative box draws nothing.
        val box = min(this.size.width, this.size.height)
        if (box <= 0f) return@Canvas
        // Art is authored on a 24-unit viewbox.
        val step = box / 24f
        // Stroke width is units per 24 viewbox units, with a floor of 0.9dp. A 48px box at 1.75
        // units gives 3.5px. A 12px box gives 0.875px, so at density 2 the 1.8px floor wins.
        val widthPx = max(0.9f.dp.toPx(), box / 24f * units)
        translate((this.size.width - box) / 2f, (this.size.height - box) / 2f) {
            // With flipping, x maps to (24 − x) × step after the inner translate, so x = 0 lands
            // at the right edge and x = 24 at the left.
            scale(if (flipped) -step else step, step, pivot = Offset.Zero) {
                translate(left = if (flipped) -24f else 0f) {
                    // pad scales about the viewbox centre (12, 12), so the art grows or shrinks in
                    // place.
                    scale(mark.pad, mark.pad, pivot = Offset(12f, 12f)) {
                        // Dividing by step cancels the viewbox scale, so the stroke stays widthPx
                        // wide in pixels before pad is applied; pad still scales it.
                        val stroke = Stroke(
                            width = widthPx / step,
                            cap = StrokeCap.Round,
                            join = StrokeJoin.Round,
                        )
                        // Strokes are drawn before fills, so fills paint over strokes where they
                        // overlap.
                        mark.stroked.forEach { drawPath(it, tint, style = stroke) }
                        mark.filled.forEach { drawPath(it, tint) }
                    }
                }
            }
        }
    }
}

/**
 * Each alias wins over its main parameter: name is used only when icon is null, color beats tone,
 * which beats tint, and sizeDp beats size. With no icon and no name it throws
 * IllegalArgumentException.
 */
@Composable
fun Glyph(
    icon: AlokeIcon? = null,
    modifier: Modifier = Modifier,
    variant: IconVariant = IconVariant.LINE,
    size: Dp = 15.dp,
    weight: FontWeight = FontWeight.SemiBold,
    tint: Color = LocalContentColor.current,
    contentDescription: String? = null,
    scales: Boolean = true,
    /** Callers' other names: [name] for [icon], [color] / [tone] for [tint], [sizeDp] for [size]. */
    name: AlokeIcon? = null,
    color: Color? = null,
    tone: Color? = null,
    sizeDp: Dp? = null,
) {
    val icon = requireNotNull(icon ?: name) { "Glyph needs an icon" }
    val tint = color ?: tone ?: tint
    val size = sizeDp ?: size
    // Only the layout direction is passed on, and icon.drawsFlipped decides whether the mark
    // mirrors.
    val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    SpriteMark(
        icon.key,
        modifier,
        size,
        AlokeIcon.units(variant, weight),
        tint,
        icon.drawsFlipped(rtl),
        contentDescription,
        scales,
    )
}

/**
 * tint beats color and iconSize beats size. The chosen colour tints both the icon and the text,
 * with a 6.dp gap between them.
 */
@Composable
fun GlyphLabel(
    text: String,
    icon: AlokeIcon? = null,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.labelMedium,
    color: Color = LocalContentColor.current,
    variant: IconVariant = IconVariant.LINE,
    size: Dp = 15.dp,
    /** Callers' other names: [glyph] for [icon], [tint] for [color], [iconSize] for [size];
     *  [leadingPadding] insets the row at its start. */
    glyph: AlokeIcon? = null,
    tint: Color? = null,
    iconSize: Dp? = null,
    leadingPadding: Dp = 0.dp,
) {
    val icon = requireNotNull(icon ?: glyph) { "GlyphLabel needs an icon" }
    val color = tint ?: color
    val size = iconSize ?: size
    Row(
        modifier.padding(start = leadingPadding),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Glyph keeps scales true here, so the icon follows font scale as the text does.
        Glyph(icon, variant = variant, size = size, tint = color)
        Text(text, color = color, style = style)
    }
}

/**
 * The box follows font scale clamped to 1..1.35, so 40.dp at fontScale 2 becomes 54.dp. Rounded
 * corners take 30% of the box.
 */
@Composable
fun IconTile(
    icon: AlokeIcon,
    modifier: Modifier = Modifier,
    variant: IconVariant = IconVariant.SOLID,
    size: Dp = 40.dp,
    shape: TileShape = TileShape.ROUNDED,
    tint: Color = MaterialTheme.colorScheme.primary,
    fill: Color = MaterialTheme.colorScheme.secondaryContainer,
    /** The callers' other name for [fill]. */
    background: Color? = null,
) {
    val fill = background ?: fill
    // Tiles follow font scale only within a bounded range.
    val box = size * LocalDensity.current.fontScale.coerceIn(1f, 1.35f)
    val clip = if (shape == TileShape.CIRCLE) CircleShape else RoundedCornerShape(box * 0.3f)
    Box(
        modifier.size(box).clip(clip).background(fill),
        contentAlignment = Alignment.Center,
    ) {
        // The glyph is half the box, and scales is false because the box already includes the font
        // scale.
        Glyph(icon, variant = variant, size = box * 0.5f, tint = tint, scales = false)
    }
}
