/*
 * Draws a Saudi licence plate as a fixed-height row of composables, with every size a fraction of
 * the chosen PlateSize height. SaudiPlate derives the stroke and glyph sizes from that height and
 * passes them to PlateColumn, which stacks two PlateRow instances around a horizontal rule. Widths
 * come from intrinsic measurement, so the plate widens with the number of characters instead of
 * taking a set width.
 */
package com.tornenex.pos.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tornenex.pos.R
import com.tornenex.pos.data.CarPlate

private val PlateInk = Color(0xFF111316)

/** Country label shown on the plate. */
private const val PLATE_COUNTRY = "السعودية"

/**
 * Saudi Arabian license plate: three columns separated by **full-height vertical** rules.
 * Column 1 = Arabic digits over English digits.
 * Column 2 = Arabic letters over English letters.
 * Column 3 = country label + K, S, A + dot — forced to LTR so the image is not mirrored.
 */
@Composable
fun SaudiPlate(
    plate: CarPlate,
    size: PlateSize = PlateSize.REGULAR,
    modifier: Modifier = Modifier,
) {
    val height = size.height
    // Stroke width scales with the height but never drops below 1.2dp. For example, a 40dp plate
    // gives 1.28dp, while a 30dp plate computes 0.96dp and is raised to 1.2dp.
    val rule = (height * 0.032f).coerceAtLeast(1.2.dp)
    /** Glyph size for digits/letters (Latin + Arabic). */
    val glyph = height * 0.30f
    val shape = RoundedCornerShape(height * 0.12f)

    // When textEn is blank, the digits and letters are joined by a space instead, so "1234" and
    // "ABC" read as "1234 ABC".
    val dualA11y = plate.textEn.ifBlank { "${plate.digits} ${plate.letters}" }
    val description = stringResource(R.string.car_plate_a11y, dualA11y)
    // Without forced LTR, a right-to-left locale would reverse the Row and put the digit column on
    // the right; the provider also covers every nested composable.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
    // IntrinsicSize.Max sizes the row to its children's widest intrinsic width, while the fixed
    // height lets the fillMaxHeight rules and columns span it. Clip comes before background so the
    // white fill follows the rounded corners.
    Row(
        modifier = modifier
            .height(height)
            .width(IntrinsicSize.Max)
            .clip(shape)
            .background(Color.White)
            .border(rule * 1.4f, PlateInk, shape)
            .semantics { contentDescription = description },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Each Arabic digit becomes its own string, so each one gets a separate minimum-width slot
        // in PlateRow.
        PlateColumn(
            top = plate.digitsAr.map { it.toString() },
            bottom = plate.digits.map { it.toString() },
            glyph = glyph,
            rule = rule,
        )

        // This vertical rule spans the plate's full fixed height through fillMaxHeight.
        Box(
            modifier = Modifier
                .width(rule)
                .fillMaxHeight()
                .background(PlateInk),
        )

        // lettersAr is passed as it is, while the English letters are split into one string per
        // character.
        PlateColumn(
            top = plate.lettersAr,
            bottom = plate.letters.map { it.toString() },
            glyph = glyph,
            rule = rule,
        )

        Box(
            modifier = Modifier
                .width(rule)
                .fillMaxHeight()
                .background(PlateInk),
        )

        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(horizontal = height * 0.07f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Font sizes reuse the dp number as sp, so the text follows the user's font scale
            // while the surrounding boxes do not.
            Text(
                text = PLATE_COUNTRY,
                color = PlateInk,
                fontSize = (height * 0.105f).value.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = (height * 0.12f).value.sp,
                maxLines = 1,
            )
            // Each letter is its own Text, so the letters stack vertically in the Column instead
            // of sharing one line.
            listOf("K", "S", "A").forEach {
                Text(
                    text = it,
                    color = PlateInk,
                    fontSize = (height * 0.13f).value.sp,
                    fontWeight = FontWeight.ExtraBold,
                    lineHeight = (height * 0.145f).value.sp,
                )
            }
            // The dot below the letters is a filled circle 7.5% of the plate height across.
            Box(
                modifier = Modifier
                    .size(height * 0.075f)
                    .clip(CircleShape)
                    .background(PlateInk),
            )
        }
    }
    }
}

@Composable
private fun PlateColumn(
    top: List<String>,
    bottom: List<String>,
    glyph: Dp,
    rule: Dp,
) {
    // IntrinsicSize.Max makes the column, and so the fillMaxWidth rule below the first row, as
    // wide as the wider of its two rows.
    Column(
        modifier = Modifier
            // The two rows split the plate height, separated by a horizontal rule.
            .width(IntrinsicSize.Max)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The top row's glyphs are drawn 2% larger than the bottom row's.
        PlateRow(top, glyph = glyph * 1.02f, modifier = Modifier.weight(1f))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(rule)
                .background(PlateInk),
        )
        PlateRow(bottom, glyph = glyph, modifier = Modifier.weight(1f))
    }
}

@Composable
private fun PlateRow(
    chars: List<String>,
    glyph: Dp,
    modifier: Modifier,
) {
    // A 40dp plate gives a 12dp glyph, which yields 5.04dp side padding, 2.88dp gaps and a 7.44dp
    // minimum width per character, so narrow digits take the same slot as wide ones. An empty list
    // still leaves 10.08dp of padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = glyph * 0.42f),
        horizontalArrangement = Arrangement.spacedBy(glyph * 0.24f, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        chars.forEach { ch ->
            Text(
                text = ch,
                modifier = Modifier.widthIn(min = glyph * 0.62f),
                color = PlateInk,
                fontSize = glyph.value.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = (glyph.value * 1.15f).sp,
                maxLines = 1,
            )
        }
    }
}
