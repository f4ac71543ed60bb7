package com.tornenex.pos.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.ui.design.AliveSpecs
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph

/**
 * The brand button set.
 *
 * Each button is a **press-interactive control**: fully tappable, with no
 * ripple, and [pressScale] giving the pill buttons their press scale. They
 * centralise the gradient / pill / loading / disabled rules so call-sites stop
 * hand-rolling them.
 */

/**
 * The hero CTA. A pill filled with [accentGradient], white label, a soft warm
 * shadow toward `accent`, at least 52dp tall. Disabled drops the shadow and
 * swaps the gradient for a translucent muted fill. [loading] swaps the label
 * for a small spinner.
 */
@Composable
fun PrimaryButton(
    text: String = "",
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    /** Optional leading 16dp glyph, tinted white. */
    icon: AlokeIcon? = null,
    /** Callers' other names: [busy] for [loading], [title] / [label] for [text], [glyph] / [leadingIcon] for [icon]. */
    busy: Boolean = false,
    title: String? = null,
    label: String? = null,
    glyph: AlokeIcon? = null,
    leadingIcon: AlokeIcon? = null,
) {
    val text = title ?: label ?: text
    val loading = loading || busy
    val icon = icon ?: glyph ?: leadingIcon
    val interaction = remember { MutableInteractionSource() }
    // A 50% corner radius on each corner makes a full pill at any height the content grows to.
    val shape = RoundedCornerShape(50)
    val accent = Palette.accent
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .pressScale(interaction)
            .then(
                if (enabled) {
                    // Warm drop-shadow toward accent → the button has weight.
                    Modifier.shadow(
                        elevation = 8.dp,
                        shape = shape,
                        clip = false,
                        ambientColor = accent.copy(alpha = 0.28f),
                        spotColor = accent.copy(alpha = 0.28f),
                    )
                } else {
                    // Disabled omits the shadow entirely, so a greyed button sits flat instead of
                    // looking pressable.
                    Modifier
                },
            )
            .clip(shape)
            .then(
                if (enabled) Modifier.background(brush = accentGradient(), shape = shape)
                else Modifier.background(
                    color = Palette.muted.copy(alpha = 0.35f),
                    shape = shape,
                ),
            )
            .clickable(
                interactionSource = interaction,
                indication = null,
                enabled = enabled && !loading,
                role = Role.Button,
                onClick = onClick,
            )
            .heightIn(min = 52.dp)
            .padding(horizontal = 24.dp),
    ) {
        // While loading, the spinner replaces the label but the box keeps its 52dp minimum height
        // and padding; clicks are already off through enabled && !loading, so a double submit
        // cannot fire.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            // The label and icon are always white here because they sit on the accent gradient or
            // the muted fill.
            ButtonLabel(text = text, icon = icon, ink = Color.White)
        }
    }
}

/**
 * The ghost variant — a pill with a **translucent tint** of the accent fill,
 * no stroke by default, the label in the solid accent.
 *
 * Palette-parameterized so it can be reused on dark surfaces:
 *  - [fill]   the resting translucent wash (defaults to soft accent).
 *  - [ink]    the label colour (defaults to `accent`).
 *  - [border] an optional hairline stroke.
 * Disabled halves the fill's alpha and the label's opacity.
 */
@Composable
fun SecondaryButton(
    text: String = "",
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    icon: AlokeIcon? = null,
    /** Resting fill + ink preset. [ButtonTone.Danger] re-skins the lane red
     * (red-wash fill + red ink), overriding the accent defaults of [fill]/[ink];
     * an EXPLICIT [fill]/[ink] still wins so call-sites can fine-tune one end of
     * the pair. Any other tone, null included, keeps the accent defaults. */
    tone: ButtonTone? = ButtonTone.Accent,
    fill: Color? = null,
    ink: Color? = null,
    border: Color? = null,
    /** Horizontal label inset — 24dp by default (a full CTA); compact inline
     * CTAs can pass less for a tight pill. Pure layout — visuals only. */
    sidePadding: Dp = 24.dp,
    /** Callers' other names: [busy] for [loading]; [title] / [label] for [text];
     * [glyph] / [leadingIcon] / [leading] / [iconLeading] for [icon];
     * [containerColor] / [fillColor] / [container] for [fill]; [contentColor] /
     * [textColor] / [tint] for [ink]; [horizontalPadding] for [sidePadding]. */
    busy: Boolean = false,
    title: String? = null,
    label: String? = null,
    glyph: AlokeIcon? = null,
    leadingIcon: AlokeIcon? = null,
    leading: AlokeIcon? = null,
    iconLeading: AlokeIcon? = null,
    containerColor: Color? = null,
    fillColor: Color? = null,
    container: Color? = null,
    contentColor: Color? = null,
    textColor: Color? = null,
    tint: Color? = null,
    horizontalPadding: Dp? = null,
) {
    val text = title ?: label ?: text
    val loading = loading || busy
    val icon = icon ?: glyph ?: leadingIcon ?: leading ?: iconLeading
    val fill = fill ?: containerColor ?: fillColor ?: container
    val ink = ink ?: contentColor ?: textColor ?: tint
    val sidePadding = horizontalPadding ?: sidePadding
    val interaction = remember { MutableInteractionSource() }
    val shape = RoundedCornerShape(50)
    // Resolve the palette: explicit overrides win, the tone preset fills the
    // gaps (Danger swaps the lane red-wash + red ink), else the accent-wash
    // defaults.
    val resolvedInk = ink ?: when (tone) {
        ButtonTone.Danger -> Palette.danger
        else -> Palette.accent
    }
    val resolvedFill = fill ?: when (tone) {
        // A 10% alpha over the danger colour gives the red wash, matching the translucent accent
        // wash used for the other tones.
        ButtonTone.Danger -> Palette.danger.copy(alpha = 0.10f)
        else -> Palette.accentWeak
    }
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .pressScale(interaction)
            .clip(shape)
            .background(
                color = if (enabled) resolvedFill else resolvedFill.copy(alpha = resolvedFill.alpha * 0.5f),
            )
            .then(
                if (border != null) Modifier.border(width = 1.dp, color = border, shape = shape)
                else Modifier,
            )
            .clickable(
                interactionSource = interaction,
                indication = null,
                enabled = enabled && !loading,
                role = Role.Button,
                onClick = onClick,
            )
            .heightIn(min = 48.dp)
            .padding(horizontal = sidePadding),
    ) {
        // Loading here mirrors PrimaryButton: the spinner takes the resolved ink so a Danger
        // button spins red, and clicks stay off until loading ends.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                color = resolvedInk,
                strokeWidth = 2.dp,
            )
        } else {
            ButtonLabel(
                text = text,
                icon = icon,
                ink = if (enabled) resolvedInk else resolvedInk.copy(alpha = 0.5f),
            )
        }
    }
}

/**
 * A GLASS ghost button for full-bleed dark hero surfaces: a hairline
 * white-rimmed pill on a frosted white wash with a white label, built on
 * [SecondaryButton] so dark callers share its press/no-ripple contract.
 */
@Composable
fun RoyalGhostButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    icon: AlokeIcon? = null,
) {
    // No loading or tone is passed, so this button always shows its label and only fill, ink and
    // border override the SecondaryButton defaults.
    SecondaryButton(
        text = text,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        icon = icon,
        fill = Palette.onRoyalWash,
        ink = Color.White,
        border = Color.White.copy(alpha = 0.22f),
    )
}

/** Just the label (+ optional leading glyph) row — the two button styles fill and
 * ink different shells around the same typographic core. */
@Composable
private fun ButtonLabel(text: String, icon: AlokeIcon?, ink: Color) {
    // The icon and text share one ink so the glyph and label always dim and recolour together.
    Row(verticalAlignment = Alignment.CenterVertically) {
        if (icon != null) {
            Glyph(icon, size = 16.dp, color = ink)
            // The 8dp gap exists only when an icon is present, so text-only buttons stay centred
            // without a stray leading space.
            Spacer(Modifier.width(8.dp))
        }
        Text(text = text, style = PosType.button, color = ink, textAlign = TextAlign.Center)
    }
}

/**
 * A universal circular glyph button: a press-fill disc drawn behind the caller's
 * [content], on a 44dp tap target that scales down slightly while pressed.
 * [tint] sets the [LocalContentColor] for [content] (Unspecified keeps the
 * surrounding one), dimmed when disabled; [pressedFill] is the disc colour
 * while pressed.
 *
 * This is the SHELL only — pass any glyph as [content]. The convenience
 * [PosIconButton] overload below composes it with [Glyph] for the common case.
 */
@Composable
fun PosIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    tint: Color = Color.Unspecified,
    pressedFill: Color = Palette.accentWeak,
    /** Callers' other names: [contentColor] for [tint], [containerColor] for [pressedFill]. */
    contentColor: Color? = null,
    containerColor: Color? = null,
    /** The glyph — drawn over the transparent-at-rest disc. */
    content: @Composable () -> Unit,
) {
    val tint = contentColor ?: tint
    val pressedFill = containerColor ?: pressedFill
    val interaction = remember { MutableInteractionSource() }
    // The pressed state drives both the shrink and the disc fill, so both follow the same
    // interaction that clickable reports into.
    val pressed by interaction.collectIsPressedAsState()
    // Shared press-spring constants.
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.94f else 1f,
        animationSpec = AliveSpecs.press(),
        label = "glyphButton",
    )
    // Color.Unspecified means "no override", so the glyph keeps whatever LocalContentColor the
    // caller's surface already provides; any other tint replaces it.
    val ink = if (tint == Color.Unspecified) LocalContentColor.current else tint
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .size(44.dp)
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .clip(CircleShape)
            .background(if (pressed) pressedFill else Color.Transparent)
            .clickable(
                interactionSource = interaction,
                indication = null,
                enabled = enabled,
                role = Role.Button,
                onClick = onClick,
            ),
    ) {
        // The glyph reads its colour from LocalContentColor rather than a parameter, so the
        // disabled dim (38% alpha) reaches any content, not only Glyph.
        CompositionLocalProvider(
            LocalContentColor provides if (enabled) ink else ink.copy(alpha = 0.38f),
        ) {
            content()
        }
    }
}

/**
 * A circular icon button rendering a 17dp [Glyph]. Carries an EXPLICIT
 * [contentDescription] (null for a decorative glyph beside a text label). A
 * `tint` override flips the glyph to a brand/body color; by default it carries
 * [LocalContentColor].
 *
 * Delegates the shell to the content-agnostic [PosIconButton].
 */
@Composable
fun PosIconButton(
    icon: AlokeIcon? = null,
    contentDescription: String? = null,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    tint: Color = Color.Unspecified,
    /** Callers' other names: [glyph] for [icon], [description] / [desc] for
     * [contentDescription], [color] / [iconTint] for [tint]. */
    glyph: AlokeIcon? = null,
    description: String? = null,
    desc: String? = null,
    color: Color? = null,
    iconTint: Color? = null,
) {
    val icon = requireNotNull(icon ?: glyph) { "PosIconButton needs an icon" }
    val contentDescription = contentDescription ?: description ?: desc
    val tint = color ?: iconTint ?: tint
    // No tint is given to Glyph here; it picks up the LocalContentColor that the shell provides,
    // including the disabled dim.
    PosIconButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        tint = tint,
        content = {
            Glyph(icon, size = 17.dp, contentDescription = contentDescription)
        },
    )
}

/**
 * The owner-surface header back control: a haptic tap, then [onBack], on the
 * 44dp [PosIconButton] shell with a [Palette.accent] chevron.
 */
@Composable
fun OwnerBackButton(
    onBack: () -> Unit = {},
    modifier: Modifier = Modifier,
    /** The callers' other name for [onBack]. */
    onClick: (() -> Unit)? = null,
) {
    val onBack = onClick ?: onBack
    // The haptic fires before onBack, so the tap is felt even if onBack removes this screen from
    // composition.
    val haptics = rememberHaptics()
    PosIconButton(
        icon = AlokeIcon.Back,
        contentDescription = stringResource(R.string.design_back),
        onClick = { haptics.tap(); onBack() },
        modifier = modifier.testTag("owner.back"),
        tint = Palette.accent,
    )
}
