/*
 * Text helpers for numbers. Money, plain numbers and phones are set on one line with tabular
 * digits and, except for unlocked money, wrapped in left-to-right isolate marks so they keep their
 * order inside right-to-left text. FitText instead shrinks a single line's type until it fits,
 * hiding the text until the size settles.
 */
package com.tornenex.pos.ui.components

import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.util.MenuFormat
import kotlin.math.abs

/** Left-to-right isolate marks: a number keeps its own order inside Arabic text. */
private fun isolated(s: String): String = "\u2066$s\u2069"

/**
 * An amount of money: two decimals, tabular digits, the riyal sign before it
 * ([currency]), a leading minus when [minus] or the amount is negative.
 * [locked] keeps sign and number together left to right in any language;
 * [bold] false sets it in regular weight.
 */
@Composable
fun MoneyText(
    amount: Double,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    color: Color = Color.Unspecified,
    bold: Boolean = true,
    locked: Boolean = true,
    currency: Boolean = true,
    minus: Boolean = false,
) {
    // The amount is formatted without its sign, so MenuFormat always gets a non-negative number
    // and the minus is added below.
    val number = MenuFormat.amount(abs(amount))
    val body = if (currency) "${Riyal.SIGN} $number" else number
    // U+2212 goes before the currency sign, and minus forces it even for a positive amount. With
    // currency on, -12 reads as minus, riyal sign, space, then the formatted 12.
    val signed = if (minus || amount < 0) "\u2212$body" else body
    Text(
        if (locked) isolated(signed) else signed,
        modifier,
        color = color,
        style = tabular(if (bold) style else style.copy(fontWeight = FontWeight.Normal)),
        maxLines = 1,
    )
}

/** An already formatted number (a count, a code) with tabular digits, left to right. */
@Composable
fun NumberText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    color: Color = Color.Unspecified,
) {
    Text(isolated(text), modifier, color = color, style = tabular(style), maxLines = 1)
}

/** A phone number, kept left to right with its leading plus in any language. */
@Composable
fun PhoneText(
    phone: String,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    color: Color = Color.Unspecified,
) {
    Text(isolated(phone), modifier, color = color, style = tabular(style), maxLines = 1)
}

/**
 * One line of [text] that shrinks its type, down to [minScale] of [style]'s
 * size, until it fits the width; past that it ends with an ellipsis. It is
 * drawn only once the size is settled.
 */
@Composable
fun FitText(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    minScale: Float = 0.7f,
) {
    // Both states are keyed on text and style, so a new text restarts at full size and hidden.
    var scale by remember(text, style) { mutableFloatStateOf(1f) }
    var settled by remember(text, style) { androidx.compose.runtime.mutableStateOf(false) }
    // Each layout that overflows at an sp size cuts the scale by 8%, floored at minScale: with the
    // default, 1 → 0.92 → 0.846 → 0.779 → 0.716 → 0.7. At 0.7 the overflow switches to an ellipsis
    // and the next layout settles, so drawing resumes. A non-sp font size is never scaled and
    // settles on its first layout.
    Text(
        text,
        modifier.drawWithContent { if (settled) drawContent() },
        color = color,
        style = if (scale == 1f || !style.fontSize.isSp) style else style.copy(
            fontSize = style.fontSize * scale,
            lineHeight = if (style.lineHeight.isSp) style.lineHeight * scale else style.lineHeight,
        ),
        maxLines = 1,
        softWrap = false,
        overflow = if (scale <= minScale) TextOverflow.Ellipsis else TextOverflow.Clip,
        onTextLayout = { r ->
            if (r.didOverflowWidth && scale > minScale && style.fontSize.isSp) scale = maxOf(minScale, scale * 0.92f)
            else settled = true
        },
    )
}
