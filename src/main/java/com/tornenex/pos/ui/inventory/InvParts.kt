package com.tornenex.pos.ui.inventory

import android.app.Application
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tornenex.pos.R
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.OwnerBackButton
import com.tornenex.pos.ui.components.PosIconButton
import com.tornenex.pos.ui.components.PosTopBar
import com.tornenex.pos.ui.components.RefusalBanner
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.shell.refusalHeadline
import com.tornenex.pos.util.HeaderBranch

/**
 * Inventory & money sub-page chrome and atoms: a top bar with a back
 * affordance, a wrapping chip flow, and 0.5dp hairlines.
 */

/**
 * Builds a [TillPlace]-scoped ViewModel, keyed by its class and the place id
 * and created by [InventoryVmFactory].
 */
@Composable
internal inline fun <reified T : ViewModel> placeVm(place: TillPlace): T {
    val app = LocalContext.current.applicationContext as Application
    // The key joins the class name and place id, so each place gets its own instance of each
    // ViewModel type and switching places never reuses another place's state.
    return viewModel(
        key = "inv.${T::class.java.simpleName}.${place.placeId}",
        factory = InventoryVmFactory(app, place.placeId),
    )
}

/** A titled, back-arrow top bar for the inventory/money sub-pages. */
@Composable
internal fun InvHeader(
    title: String,
    onBack: () -> Unit,
    subtitle: String? = null,
    actionIcon: AlokeIcon? = null,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    // System back pops via the host's back action.
    BackHandler(onBack = onBack)
    PosTopBar(
        title = title,
        subtitle = subtitle,
        leading = { OwnerBackButton(onClick = onBack) },
        trailing = {
            if (actionIcon != null && onAction != null) {
                PosIconButton(actionIcon, actionLabel, onAction)
            }
        },
    )
}

/** A wrapping row of chips, spaced 8dp in both directions. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun InvFlow(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        content = { content() },
    )
}

/** Pin a numeric value LEFT-to-RIGHT (digits read in order under RTL). */
@Composable
internal fun Ltr(content: @Composable () -> Unit) {
    // Only layout direction is overridden here; the surrounding row keeps the caller's direction,
    // so the label and value still swap sides under RTL while the digits inside the value stay in
    // order.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) { content() }
}

/**
 * A fact row: a muted label and a single-line value; a pinned value is laid
 * out LTR with tabular digits.
 */
@Composable
internal fun FactRow(
    label: String,
    value: String,
    color: Color = Palette.ink,
    pinned: Boolean = true,
) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, style = PosType.bodyM, color = Palette.muted)
        // The weighted spacer takes all free width and pushes the value to the trailing edge; the
        // fixed 8dp spacer after it keeps a minimum gap when the label and value nearly fill the
        // row.
        Spacer(Modifier.weight(1f))
        Spacer(Modifier.width(8.dp))
        if (pinned) {
            Ltr {
                // One line with an ellipsis keeps a long value from wrapping and growing the row's
                // height.
                Text(
                    value,
                    style = tabular(PosType.bodyM),
                    color = color,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        } else {
            Text(
                value,
                style = PosType.bodyM,
                color = color,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/** A money row: a label and a trailing money amount. */
@Composable
internal fun MoneyRow(
    label: String,
    amount: Double,
    emphasis: Boolean = false,
    color: Color = Palette.ink,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 28.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            label,
            style = if (emphasis) PosType.labelM.copy(fontSize = PosType.bodyM.fontSize) else PosType.bodyM,
            color = if (emphasis) Palette.ink else Palette.muted,
        )
        Spacer(Modifier.weight(1f))
        MoneyText(
            amount = amount,
            style = if (emphasis) tabular(PosType.priceM) else tabular(PosType.bodyM),
            color = color,
        )
    }
}

/** A count row: for quantities/ages, not money; the value is pinned LTR. */
@Composable
internal fun CountRow(
    label: String,
    value: String,
    emphasis: Boolean = false,
    color: Color = Palette.ink,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 28.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            label,
            style = if (emphasis) PosType.labelM.copy(fontSize = PosType.bodyM.fontSize) else PosType.bodyM,
            color = if (emphasis) Palette.ink else Palette.muted,
        )
        Spacer(Modifier.weight(1f))
        // Counts are shown as given, with no money formatting, and are pinned LTR like fact
        // values.
        Ltr {
            Text(
                value,
                style = tabular(if (emphasis) PosType.priceM else PosType.bodyM),
                color = color,
            )
        }
    }
}

/** A 0.5dp hairline divider. */
@Composable
internal fun Hairline() {
    HorizontalDivider(thickness = 0.5.dp, color = Palette.line)
}

/** A flat, rounded skeleton placeholder block. */
@Composable
internal fun SkeletonBlock(width: Dp, height: Dp, radius: Dp = 6.dp) {
    Box(
        Modifier
            .size(width = width, height = height)
            .clip(RoundedCornerShape(radius))
            .background(Palette.line),
    )
}

/** A set of skeleton rows for a section loading state. */
@Composable
internal fun SkeletonRows(count: Int = 6) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // With a count of zero or less, repeat draws no rows and only the trailing 4dp spacer is
        // left.
        repeat(count) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                SkeletonBlock(36.dp, 36.dp, 10.dp)
                Spacer(Modifier.width(12.dp))
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    SkeletonBlock(140.dp, 13.dp)
                    SkeletonBlock(72.dp, 10.dp)
                }
                Spacer(Modifier.weight(1f))
                SkeletonBlock(64.dp, 14.dp)
            }
        }
        // In the spacedBy column this spacer still takes a 16dp gap before it, so the bottom
        // padding grows by 20dp in all.
        Spacer(Modifier.height(4.dp))
    }
}

/**
 * The refusal banner for an owner-side inventory page: a "not reached"
 * headline for code -1, otherwise [refusalHeadline] for the error's header
 * branch, shown through [RefusalBanner].
 */
@Composable
internal fun InvRefusal(
    error: ApiResult.Error,
    modifier: Modifier = Modifier,
    onRetry: (() -> Unit)? = null,
) {
    // Code -1 gets its own "not reached" headline instead of going through the header-branch
    // classification used for every other code.
    val headline = if (error.code == -1) {
        stringResource(R.string.ix_not_reached)
    } else {
        refusalHeadline(HeaderBranch.classify(error))
    }
    RefusalBanner(headline = headline, message = error.message, modifier = modifier, onRetry = onRetry)
}
