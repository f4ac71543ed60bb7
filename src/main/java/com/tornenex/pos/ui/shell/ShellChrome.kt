/*
 * Renders the POS shell's navigation in two forms, a full-width bottom bar and a fixed-width side
 * rail, each drawing one tappable tab per ShellEntry. Both compare each entry's route with current
 * to choose the accent color, the solid icon variant and the selected semantics, and both report a
 * tap by passing that entry's route to onPick. Neither keeps selection state, so the highlight
 * moves only when the caller recomposes with a new current. Every tab icon goes through
 * GlyphWithBadge, which adds an EntryBadge only for a positive count.
 */
package com.tornenex.pos.ui.shell

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tornenex.pos.R
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.components.FitText
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.AlokeBadge
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.icons.IconVariant

/**
 * The shell chrome. [PosBottomBar] is the compact bottom bar; [PosSideRail] is the side
 * rail. Both render the same [entries] / [current] / [onPick].
 */
@Composable
fun PosBottomBar(
    entries: List<ShellEntry>,
    current: String,
    onPick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read here so the drawBehind lambda, which runs in the draw phase rather than in composition,
    // uses this color as a plain captured value.
    val line = Palette.line
    // Background and hairline come before windowInsetsPadding, so they also cover the inset area
    // while the tabs stay inside it. Only the bottom and horizontal insets are applied, not the
    // top one.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Palette.surface)
            .drawBehind {
                // Hairline top border.
                drawLine(
                    color = line,
                    start = Offset(0f, 0f),
                    end = Offset(size.width, 0f),
                    strokeWidth = 0.5.dp.toPx(),
                )
            }
            .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Bottom + WindowInsetsSides.Horizontal))
            .testTag("shell.bar"),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each tab takes weight(1f), so all tabs share the width equally: five entries on a
            // 360dp bar get (360 - 4) / 5 = 71.2dp each. With an empty list only the border and
            // inset padding remain.
            entries.forEach { entry ->
                val active = entry.route == current
                // One color drives both glyph and label, so they always change together.
                val ink = if (active) Palette.accent else Palette.muted
                // Role.Tab with the selected flag lets accessibility services announce the active
                // tab. The tag is built from the route, so two entries with the same route would
                // share a tag and would both show as active.
                Column(
                    Modifier
                        .weight(1f)
                        // Minimum height, not a fixed one.
                        .heightIn(min = 52.dp)
                        .clickable(role = Role.Tab) { onPick(entry.route) }
                        .semantics { selected = active }
                        .testTag("tab." + entry.route),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(3.dp, Alignment.CenterVertically),
                ) {
                    // A badge of zero or below draws no badge.
                    GlyphWithBadge(entry.badge) {
                        // Solid marks the active tab and line marks the others; the bar uses 20dp
                        // glyphs and the rail uses 22dp.
                        Glyph(
                            entry.icon,
                            variant = if (active) IconVariant.SOLID else IconVariant.LINE,
                            size = 20.dp,
                            weight = FontWeight.SemiBold,
                            color = ink,
                        )
                    }
                    // The label shrinks to fit, down to 75% of its size.
                    FitText(
                        entry.title,
                        TextStyle(fontSize = 10.sp, fontWeight = FontWeight.W600, lineHeight = 13.sp),
                        color = ink,
                        minScale = 0.75f,
                    )
                }
            }
        }
    }
}

/**
 * Uses the same routes, current and onPick contract as the bottom bar, plus a header and a footer.
 * The caller supplies both shift labels, and shiftOpen only picks between them.
 */
@Composable
fun PosSideRail(
    entries: List<ShellEntry>,
    current: String,
    onPick: (String) -> Unit,
    placeName: String,
    deviceCode: String?,
    shiftOpen: Boolean,
    shiftOpenLabel: String,
    noShiftLabel: String,
    modifier: Modifier = Modifier,
) {
    // Fixed at 104dp wide. Insets apply on the top, bottom and start sides only, and the
    // background is set before them so the surface fills the inset area.
    Column(
        modifier
            .width(104.dp)
            .fillMaxHeight()
            .background(Palette.surface)
            .windowInsetsPadding(
                WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Bottom + WindowInsetsSides.Start)
            )
            .testTag("shell.rail"),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Brand badge, placed 16dp below the safe area.
        AlokeBadge(Modifier.padding(top = 16.dp), size = 44.dp)
        Spacer(Modifier.height(12.dp))
        // The 4dp side padding leaves 96dp for the name inside the 104dp rail.
        Text(
            placeName,
            // At most two lines, then ellipsis.
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.W600, lineHeight = 14.sp),
            color = Palette.muted,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 4.dp),
        )
        Spacer(Modifier.height(12.dp))
        // weight(1f) gives the tab list all the height left after the header and footer, and the
        // scroll lets extra tabs scroll instead of pushing the device code and chip off screen.
        // The tabs need 76n - 12 dp, so six tabs need 444dp.
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            entries.forEach { entry ->
                val active = entry.route == current
                val ink = if (active) Palette.accent else Palette.muted
                // The clip comes before the background and clickable, so the accentWeak fill and
                // the touch ripple both follow the 14dp rounded corners of the fixed 84x64 cell.
                Column(
                    Modifier
                        .size(84.dp, 64.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(if (active) Palette.accentWeak else Color.Transparent)
                        .clickable(role = Role.Tab) { onPick(entry.route) }
                        .semantics { selected = active }
                        .testTag("rail." + entry.route),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
                ) {
                    GlyphWithBadge(entry.badge) {
                        Glyph(
                            entry.icon,
                            variant = if (active) IconVariant.SOLID else IconVariant.LINE,
                            size = 22.dp,
                            weight = FontWeight.SemiBold,
                            color = ink,
                        )
                    }
                    // Same label fitting as the bottom bar.
                    FitText(
                        entry.title,
                        TextStyle(fontSize = 11.sp, fontWeight = FontWeight.W600, lineHeight = 14.sp),
                        color = ink,
                        minScale = 0.75f,
                    )
                }
            }
        }
        // Device code in monospace, kept left-to-right even in RTL layouts.
        if (!deviceCode.isNullOrBlank()) {
            // A null or blank code skips this spacer too, leaving only the 12dp gap below.
            Spacer(Modifier.height(12.dp))
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                Text(
                    deviceCode,
                    color = Palette.muted,
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace,
                    ),
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        // The chip's active look follows shiftOpen, just as its label does.
        Chip(
            label = if (shiftOpen) shiftOpenLabel else noShiftLabel,
            leadingIcon = AlokeIcon.Shift,
            active = shiftOpen,
        )
        // Bottom margin inside the safe area.
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * Lays out an entry's glyph together with its badge, which is shown only for a positive count.
 */
@Composable
private fun GlyphWithBadge(badge: Int, glyph: @Composable () -> Unit) {
    // The badge is laid out by GlyphBadgePolicy, so the measure policy receives
    // either one child (the glyph) or two (glyph, then badge). Keep the glyph first: with no badge
    // there is only one measurable.
    Layout(
        content = {
            glyph()
            if (badge > 0) EntryBadge(badge)
        },
        modifier = Modifier,
        measurePolicy = GlyphBadgePolicy,
    )
}

/**
 * Only called from GlyphWithBadge with a positive count. The count is formatted into the spoken
 * label here and passed separately to ShellRules.badgeText for the visible text.
 */
@Composable
private fun EntryBadge(count: Int) {
    // Spoken label for the badge; it replaces the bare count for accessibility.
    val label = stringResource(R.string.shell_badge_waiting, count)
    // With an 18dp minimum and 50% corners, the badge is a circle for narrow text and becomes a
    // pill as the text widens. The padding is inside the background, so the red fill covers it.
    // clearAndSetSemantics drops the inner Text's semantics, so screen readers hear only the
    // label.
    Box(
        Modifier
            .defaultMinSize(minWidth = 18.dp, minHeight = 18.dp)
            .clip(RoundedCornerShape(50))
            .background(Palette.danger)
            .padding(horizontal = 5.dp)
            .testTag("shell.badge")
            .clearAndSetSemantics { contentDescription = label },
        contentAlignment = Alignment.Center,
    ) {
        // Digits stay left-to-right even in RTL layouts.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // Monospace keeps every digit the same width, so the badge doesn't change width when a
            // count changes to another of the same length.
            Text(
                ShellRules.badgeText(count),
                color = Color.White,
                style = TextStyle(
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 14.sp,
                    fontFamily = FontFamily.Monospace,
                ),
            )
        }
    }
}
