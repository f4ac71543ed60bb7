package com.tornenex.pos.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em

/**
 * The app's text: Material's `Text` with every spelling of the riyal drawn as
 * the one riyal sign (see [Riyal]). Text without a riyal goes straight through.
 */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onTextLayout: (TextLayoutResult) -> Unit = IgnoreTextLayout,
    style: TextStyle = LocalTextStyle.current,
) {
    // The cheap check keeps the plain path free of any annotated-string work.
    if (!Riyal.mentions(text)) {
        androidx.compose.material3.Text(
            text, modifier = modifier, color = color, fontSize = fontSize, fontStyle = fontStyle,
            fontWeight = fontWeight, fontFamily = fontFamily, letterSpacing = letterSpacing,
            textDecoration = textDecoration, textAlign = textAlign, lineHeight = lineHeight,
            overflow = overflow, softWrap = softWrap, maxLines = maxLines, minLines = minLines,
            onTextLayout = onTextLayout, style = style,
        )
        return
    }
    Text(
        AnnotatedString(text), modifier, color, fontSize, fontStyle, fontWeight, fontFamily,
        letterSpacing, textDecoration, textAlign, lineHeight, overflow, softWrap, maxLines, minLines,
        onTextLayout = onTextLayout, style = style,
    )
}

/** The [AnnotatedString] form of [Text]: span styles stay, riyals become the sign. */
@Composable
fun Text(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    inlineContent: Map<String, InlineTextContent> = mapOf(),
    onTextLayout: (TextLayoutResult) -> Unit = IgnoreAnnotatedTextLayout,
    style: TextStyle = LocalTextStyle.current,
) {
    val styled = remember(text) { if (Riyal.mentions(text.text)) Riyal.styled(text) else text }
    // The sign takes the ink the text itself is drawn in.
    val content = LocalContentColor.current
    val ink = color.takeOrElse { style.color.takeOrElse { content } }
    androidx.compose.material3.Text(
        styled, modifier = modifier, color = color, fontSize = fontSize, fontStyle = fontStyle,
        fontWeight = fontWeight, fontFamily = fontFamily, letterSpacing = letterSpacing,
        textDecoration = textDecoration, textAlign = textAlign, lineHeight = lineHeight,
        overflow = overflow, softWrap = softWrap, maxLines = maxLines, minLines = minLines,
        inlineContent = inlineContent + (Riyal.INLINE_ID to riyalSign(ink)),
        onTextLayout = onTextLayout, style = style,
    )
}

private fun Color.takeOrElse(other: () -> Color): Color = if (this != Color.Unspecified) this else other()

/** The riyal sign drawn in [ink], one glyph wide, for the [Riyal.INLINE_ID] placeholder. */
private fun riyalSign(ink: Color) = InlineTextContent(
    Placeholder(width = 0.8.em, height = 0.9.em, placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter),
) {
    Canvas(Modifier.fillMaxSize()) {
        val w = size.width
        val h = size.height
        val stroke = w * 0.12f
        // Two upright strokes, the left one taller, and two bars rising to the reading end.
        drawLine(ink, Offset(w * 0.35f, h * 0.05f), Offset(w * 0.35f, h * 0.80f), stroke, StrokeCap.Round)
        drawLine(ink, Offset(w * 0.62f, h * 0.15f), Offset(w * 0.62f, h * 0.70f), stroke, StrokeCap.Round)
        drawLine(ink, Offset(w * 0.08f, h * 0.55f), Offset(w * 0.92f, h * 0.38f), stroke, StrokeCap.Round)
        drawLine(ink, Offset(w * 0.08f, h * 0.80f), Offset(w * 0.92f, h * 0.63f), stroke, StrokeCap.Round)
    }
}
