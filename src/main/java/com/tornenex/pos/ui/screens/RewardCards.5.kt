package com.tornenex.pos.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.icons.IconVariant
import com.tornenex.pos.ui.register.unitsPhrase
import com.tornenex.pos.util.PayWithRules
import com.tornenex.pos.util.RewardOption

/** Shared cost caption: with a unit, the unit phrase for the cost; otherwise a fixed
 *  caption for bundles, gifts or other rewards. */
@Composable private fun costWords(o: RewardOption, unit: String?): String = when {
    // A non-null unit always wins, even for bundle or gift holdings; the kind-based captions apply
    // only when no unit is given.
    unit != null -> unitsPhrase(unit, o.cost)
    // PayWithRules.kind is evaluated once per branch reached, so a gift holding is classified
    // twice.
    PayWithRules.kind(o.holding) == PayWithRules.Kind.BUNDLE -> stringResource(R.string.rw_cost_unit)
    PayWithRules.kind(o.holding) == PayWithRules.Kind.GIFT -> stringResource(R.string.rw_cost_gift)
    else -> stringResource(R.string.rw_cost_prize)
}

@Composable
private fun StepKey(icon: AlokeIcon, label: String, enabled: Boolean, onClick: () -> Unit) {
    // Clip comes before clickable so the ripple and touch target follow the 50% rounded shape;
    // 44dp keeps the key at a usable touch size.
    Box(modifier = Modifier.size(44.dp).clip(RoundedCornerShape(50)).clickable(
        enabled = enabled,
        onClickLabel = label,
        role = Role.Button,
        onClick = onClick,
    ).alpha(if (enabled) 1f else 0.4f).semantics { contentDescription = label },
        contentAlignment = Alignment.Center) {
        // Dimming applies to the whole key, glyph included, so the tint stays fixed for both
        // states.
        Glyph(icon, variant = IconVariant.BADGE, size = 15.dp, weight = FontWeight.Bold, tint = Palette.accent)
    }
}
