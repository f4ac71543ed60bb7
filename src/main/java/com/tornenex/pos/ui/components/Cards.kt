/*
 * The shared card and chip pieces the screens are built from live here. SoftCard is the base
 * surface that SectionCard and ConfirmCard draw on. The chips are an informational MetaChip, a
 * tappable Chip, FlowChip (a Chip with a required label and handler) and a SelectBox tick. Many
 * parameters are alternative spellings of one value, folded with elvis chains. The order of each
 * chain decides which value wins when a caller passes several.
 */
package com.tornenex.pos.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph

/** The rounded white card every section sits on, with its soft shadow. */
@Composable
fun SoftCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The shadow comes before the clip so it is not cut off by the rounded shape. The padding
    // comes last so it sits inside the white fill.
    val shape = RoundedCornerShape(18.dp)
    Column(
        modifier
            .softCardShadow(shape)
            .clip(shape)
            .background(Palette.surface)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        content = content,
    )
}

/**
 * A titled section: an accent glyph, the [title] in card type and an optional
 * muted [subtitle] line over the [content], on a [SoftCard]. The callers name
 * the muted line in several ways (note, hint, description, body, info, blurb,
 * sub, source) and the glyph as icon, leadingIcon or accentIcon; the first one
 * given is shown. [trailing] sits at the header's end, [action] under the
 * content, [footer] / [footnote] as a caption at the bottom.
 */
@Composable
fun SectionCard(
    title: String,
    modifier: Modifier = Modifier,
    icon: AlokeIcon? = null,
    subtitle: String? = null,
    note: String? = null,
    hint: String? = null,
    description: String? = null,
    body: String? = null,
    info: String? = null,
    blurb: String? = null,
    sub: String? = null,
    source: String? = null,
    leadingIcon: AlokeIcon? = null,
    accentIcon: AlokeIcon? = null,
    footer: String? = null,
    footnote: String? = null,
    trailing: (@Composable () -> Unit)? = null,
    action: (@Composable ColumnScope.() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The first non-null glyph and the first non-null muted text win; note "A" with hint "B" shows
    // "A".
    val glyph = icon ?: leadingIcon ?: accentIcon
    val muted = subtitle ?: note ?: hint ?: description ?: body ?: info ?: blurb ?: sub ?: source
    SoftCard(modifier) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            if (glyph != null) Glyph(glyph, size = 18.dp, tint = Palette.accent)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(title, color = Palette.ink, style = PosType.cardTitle)
                // The chain stops at the first non-null value, so a blank subtitle with a note set
                // shows no muted line at all.
                if (!muted.isNullOrBlank()) Text(muted, color = Palette.muted, style = PosType.smallM)
            }
            // trailing sits after the weighted column, so it is pushed to the header's end.
            trailing?.invoke()
        }
        content()
        // action is called with this card's ColumnScope, so it can use column modifiers just as
        // the content does.
        action?.invoke(this)
        // footer wins over footnote, and a blank footer hides the caption even when footnote is
        // set.
        val foot = footer ?: footnote
        if (!foot.isNullOrBlank()) Text(foot, color = Palette.muted, style = PosType.caption)
    }
}

/**
 * A centred question card: [title], [message], and the confirm / cancel pair,
 * side by side when both labels are short (see [ConfirmCardRules]), else
 * stacked. [destructive] paints the confirm lane red.
 */
@Composable
fun ConfirmCard(
    title: String,
    confirmLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    message: String? = null,
    destructive: Boolean = false,
    leadingIcon: AlokeIcon? = null,
    modifier: Modifier = Modifier,
) {
    val cancel = stringResource(R.string.cancel)
    // Above a 1.3 font scale the type counts as large. That flag goes to sideBySide along with
    // both labels.
    val largeType = LocalDensity.current.fontScale > 1.3f
    // The card is capped at ConfirmCardRules.MAX_WIDTH_DP and may be narrower.
    SoftCard(modifier.widthIn(max = ConfirmCardRules.MAX_WIDTH_DP.dp)) {
        if (leadingIcon != null) {
            Glyph(leadingIcon, Modifier.align(Alignment.CenterHorizontally), size = 28.dp, tint = Palette.accent)
        }
        Text(title, Modifier.fillMaxWidth(), color = Palette.ink, style = PosType.titleM, textAlign = TextAlign.Center)
        if (!message.isNullOrBlank()) {
            Text(message, Modifier.fillMaxWidth(), color = Palette.muted, style = PosType.bodyM, textAlign = TextAlign.Center)
        }
        val tone = if (destructive) ButtonTone.Danger else ButtonTone.Accent
        // Side by side puts cancel first at equal weight; stacked puts the confirm button on top
        // at full width.
        if (ConfirmCardRules.sideBySide(confirmLabel, cancel, largeType)) {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                SecondaryButton(cancel, onDismiss, Modifier.weight(1f))
                // A destructive confirm is a SecondaryButton in the danger tone rather than a
                // PrimaryButton.
                if (destructive) SecondaryButton(confirmLabel, onConfirm, Modifier.weight(1f), tone = tone)
                else PrimaryButton(confirmLabel, onConfirm, Modifier.weight(1f))
            }
        } else {
            if (destructive) SecondaryButton(confirmLabel, onConfirm, Modifier.fillMaxWidth(), tone = tone)
            else PrimaryButton(confirmLabel, onConfirm, Modifier.fillMaxWidth())
            SecondaryButton(cancel, onDismiss, Modifier.fillMaxWidth())
        }
    }
}

/**
 * A small information chip: optional glyph and a short [label] in [PosType.metaChip],
 * on a pale fill with a hairline. The ink, fill and stroke each have several
 * caller spellings (color / fg / tint / ink / tone, bg / container / fill,
 * border / stroke); unset ones follow the ink.
 */
@Composable
fun MetaChip(
    label: String? = null,
    modifier: Modifier = Modifier,
    icon: AlokeIcon? = null,
    color: Color? = null,
    fg: Color? = null,
    bg: Color? = null,
    border: Color? = null,
    text: String? = null,
    tint: Color? = null,
    container: Color? = null,
    tone: Color? = null,
    ink: Color? = null,
    fill: Color? = null,
    stroke: Color? = null,
) {
    val shape = RoundedCornerShape(50)
    // In the ink chain tint outranks ink, and ink outranks tone, with muted as the fallback.
    val inkColor = color ?: fg ?: tint ?: ink ?: tone ?: Palette.muted
    // Unset fill and stroke follow the ink at 8% and 22% alpha, so the default chip has a faint
    // muted fill and a slightly stronger muted hairline.
    val fillColor = bg ?: container ?: fill ?: inkColor.copy(alpha = 0.08f)
    val strokeColor = border ?: stroke ?: inkColor.copy(alpha = 0.22f)
    Row(
        modifier
            .clip(shape)
            .background(fillColor)
            .border(1.dp, strokeColor, shape)
            .padding(horizontal = 8.dp, vertical = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) Glyph(icon, size = 12.dp, tint = inkColor)
        // label wins over text, and the label is kept to a single line.
        Text(label ?: text.orEmpty(), color = inkColor, style = PosType.metaChip, maxLines = 1)
    }
}

/**
 * The pill chip: a filter or a toggle when it has an [onClick], a status tag
 * otherwise. Selected (also spelled [on], [active], [tint]) fills it with the
 * accent; [positive] shows a settled success tag.
 */
@Composable
fun Chip(
    label: String? = null,
    modifier: Modifier = Modifier,
    icon: AlokeIcon? = null,
    selected: Boolean = false,
    enabled: Boolean = true,
    onClick: (() -> Unit)? = null,
    text: String? = null,
    leadingIcon: AlokeIcon? = null,
    positive: Boolean = false,
    on: Boolean = false,
    active: Boolean = false,
    tint: Boolean = false,
) {
    // Any of the four flags lights the chip, so they act as one.
    val lit = selected || on || active || tint
    val shape = RoundedCornerShape(50)
    // Lit wins over positive, so a selected positive chip is white on accent, not success green.
    val ink = when {
        lit -> Color.White
        positive -> Palette.success
        else -> Palette.ink
    }
    val fill = when {
        lit -> Palette.accent
        positive -> Palette.success.copy(alpha = 0.10f)
        else -> Palette.surface
    }
    val glyph = icon ?: leadingIcon
    Row(
        modifier
            .heightIn(min = 36.dp)
            .clip(shape)
            .background(if (enabled) fill else fill.copy(alpha = fill.alpha * 0.5f))
            .border(1.dp, if (lit) Color.Transparent else Palette.line, shape)
            .then(
                if (onClick != null) Modifier.clickable(enabled = enabled, role = Role.Tab, onClick = onClick)
                else Modifier,
            )
            .semantics { this.selected = lit }
            .padding(horizontal = 14.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Disabled content draws the glyph and text at half the ink's alpha.
        if (glyph != null) Glyph(glyph, size = 14.dp, tint = if (enabled) ink else ink.copy(alpha = 0.5f))
        Text(label ?: text.orEmpty(), color = if (enabled) ink else ink.copy(alpha = 0.5f), style = PosType.chip, maxLines = 1)
    }
}

/** A choice chip in a wrapping row: tapping it runs [onClick]; [selected] fills it. */
@Composable
fun FlowChip(
    label: String,
    selected: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // FlowChip passes only these four values, so it never shows an icon or the positive look.
    Chip(label = label, selected = selected, enabled = enabled, onClick = onClick)
}

/** A square tick box showing [checked]; the row around it takes the tap. */
@Composable
fun SelectBox(checked: Boolean, modifier: Modifier = Modifier) {
    val shape = RoundedCornerShape(6.dp)
    // Unchecked, the box is a transparent square with a muted 1.5dp border; checked, it has an
    // accent fill and border with a white tick.
    Box(
        modifier
            .size(22.dp)
            .clip(shape)
            .background(if (checked) Palette.accent else Color.Transparent)
            .border(1.5.dp, if (checked) Palette.accent else Palette.muted, shape),
        contentAlignment = Alignment.Center,
    ) {
        if (checked) Glyph(AlokeIcon.Success, size = 14.dp, tint = Color.White)
    }
}
