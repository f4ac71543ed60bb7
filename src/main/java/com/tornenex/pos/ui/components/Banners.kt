/*
 * All inline banners are drawn by one private Banner layout, with three public faces: errors, calm
 * notices and server refusals. Each public banner picks an ink colour and an icon. It folds its
 * alternative parameter names into one text and at most one action, then passes them to Banner.
 * Banner tints the fill and border from that ink, so the colour choice alone sets the look.
 */
package com.tornenex.pos.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph

/**
 * The inline banners: a tinted, rounded strip with a leading glyph, the words,
 * and at most one compact action. Errors and refusals announce themselves to
 * screen readers (polite live region).
 */
@Composable
private fun Banner(
    icon: AlokeIcon,
    ink: Color,
    modifier: Modifier,
    actionLabel: String?,
    onAction: (() -> Unit)?,
    content: @Composable () -> Unit,
) {
    // One shape both clips the fill and draws the border, so both follow the same 14dp corners.
    val shape = RoundedCornerShape(14.dp)
    // The live region sits on the whole row. Any banner, notices included, is announced when it
    // appears or changes.
    Row(
        modifier
            .fillMaxWidth()
            .clip(shape)
            .background(ink.copy(alpha = 0.08f))
            .border(1.dp, ink.copy(alpha = 0.18f), shape)
            .padding(horizontal = 14.dp, vertical = 10.dp)
            .semantics { liveRegion = LiveRegionMode.Polite },
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Glyph(icon, size = 17.dp, tint = ink)
        // The text column takes the leftover width, which pushes the action button to the row's
        // end.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) { content() }
        // The action shows only with both its words and its handler.
        if (actionLabel != null && onAction != null) {
            // The button gets the danger tone only when the ink equals Palette.danger; any other
            // ink passes a null tone.
            SecondaryButton(
                text = actionLabel,
                onClick = onAction,
                tone = ButtonTone.Danger.takeIf { ink == Palette.danger },
                sidePadding = 14.dp,
            )
        }
    }
}

/**
 * A failure the user can act on: the [message] in danger ink, with an optional
 * retry ([actionLabel]/[onAction], or its older spelling [retryLabel]/[onRetry]).
 */
@Composable
fun ErrorBanner(
    message: String? = null,
    modifier: Modifier = Modifier,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    retryLabel: String? = null,
    onRetry: (() -> Unit)? = null,
    text: String? = null,
) {
    val ink = Palette.danger
    // The newer parameters win over retryLabel and onRetry one by one. A label from one pair and a
    // handler from the other can combine.
    Banner(AlokeIcon.Warning, ink, modifier, actionLabel ?: retryLabel, onAction ?: onRetry) {
        // message wins over text; with both null the banner shows an empty line.
        Text(message ?: text.orEmpty(), color = ink, style = PosType.smallM)
    }
}

/**
 * A calm note: [NoticeTone.Info] in accent ink, [NoticeTone.Warning] in gold.
 * [credit] marks a note about money coming back to the customer (success ink).
 */
@Composable
fun NoticeBanner(
    text: String? = null,
    modifier: Modifier = Modifier,
    tone: NoticeTone = NoticeTone.Info,
    message: String? = null,
    credit: Boolean = false,
) {
    // credit outranks tone, so a credit note uses success ink even with the Warning tone, while
    // its icon still follows the tone.
    val ink = when {
        credit -> Palette.success
        tone == NoticeTone.Warning -> Palette.gold
        else -> Palette.accent
    }
    val icon = if (tone == NoticeTone.Warning) AlokeIcon.Warning else AlokeIcon.Pending
    Banner(icon, ink, modifier, null, null) {
        // Unlike the error banners, the words stay in normal ink; only the glyph and the tint
        // carry the tone colour.
        Text(text ?: message.orEmpty(), color = Palette.ink, style = PosType.smallM)
    }
}

/**
 * What the server refused and why: the [headline] (the refusal in words) over
 * the server's [detail], with an optional retry. The callers name the two
 * lines in several ways ([title], [reason] / [why], [message], [steps]); a
 * blank second line is left out.
 */
@Composable
fun RefusalBanner(
    headline: String? = null,
    detail: String? = null,
    modifier: Modifier = Modifier,
    onRetry: (() -> Unit)? = null,
    why: String? = null,
    reason: String? = null,
    message: String? = null,
    title: String? = null,
    steps: String? = null,
    onAction: (() -> Unit)? = null,
    actionLabel: String? = null,
) {
    val ink = Palette.danger
    // reason becomes the headline only when no headline or title is given and a detail exists. For
    // example, reason "Closed" with detail "Try tomorrow" shows "Closed" over "Try tomorrow".
    val first = headline ?: title ?: (reason.takeIf { detail != null })
    // reason is a second-line candidate only when it was not used as the headline, and the first
    // non-blank candidate wins. With only reason "Closed", first is null and the second line reads
    // "Closed".
    val second = listOfNotNull(detail, why, message, steps, reason.takeIf { first != reason })
        .firstOrNull { it.isNotBlank() }
    // onRetry wins over onAction; without either no button shows, even when actionLabel is set.
    val retry = onRetry ?: onAction
    // With a handler but no label, the button falls back to the shared retry string.
    Banner(
        AlokeIcon.Warning, ink, modifier,
        actionLabel ?: retry?.let { stringResource(R.string.retry) },
        retry,
    ) {
        // The headline uses the label style in danger ink, and the detail the small style in
        // normal ink.
        if (first != null) Text(first, color = ink, style = PosType.labelM)
        if (second != null) Text(second, color = Palette.ink, style = PosType.smallM)
    }
}
