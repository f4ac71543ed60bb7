/*
 * Measures the first child as the glyph and an optional second child as the badge. The layout is
 * sized to the glyph alone, and the badge is drawn half outside its top-right corner. Children
 * beyond the second are measured and placed by nothing here.
 */
package com.tornenex.pos.ui.shell

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/**
 * Lays out a glyph with an optional badge centred on its top-right corner.
 */
internal object GlyphBadgePolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // Zero minimums stop a parent's minimum size from stretching the glyph, while the maximums
        // still apply. At least one child is required, because measurables[0] throws on an empty
        // list.
        val glyph =
            measurables[0].measure(
                constraints.copy(minWidth = 0, minHeight = 0),
            )
        // Unbounded constraints let the badge take its natural size regardless of the parent's
        // limits.
        val badge = measurables.getOrNull(1)?.measure(Constraints())
        // The reported size is the glyph's only, so neighbours are spaced around the glyph and the
        // badge can overlap them.
        return layout(glyph.width, glyph.height) {
            // Both placements use placeRelative, so in a right-to-left layout the x offsets mirror
            // and the badge sits on the glyph's top-left corner instead.
            glyph.placeRelative(0, 0)
            // Centring on the corner: a 16x16 badge on a 24-wide glyph lands at (16, -8). It
            // overhangs the reported bounds, which count the glyph only.
            badge?.placeRelative(
                glyph.width - badge.width / 2,
                -badge.height / 2,
            )
        }
    }
}
