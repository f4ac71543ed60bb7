/*
 * Draws one pill-shaped, tappable row for each sellable option of a product, so that exactly one
 * option can be picked in the option sheet. The chosen option and a complaint message live in
 * MutableState shared with the sheet. A tap writes the option into selected and nulls the
 * complaint, and every row then recomposes against the new selection. Each row shows the option's
 * name in the given language and then either a free label or the option's gross unit price. The
 * chosen row's colours are inverted.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tornenex.pos.R
import com.tornenex.pos.data.Product
import com.tornenex.pos.data.ProductOption
import com.tornenex.pos.ui.components.Haptics
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.pressScale
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.util.TicketRules
import com.tornenex.pos.util.displayName

/** Choose-one option rows of the option sheet. */
internal class OptionChoiceRows(
    private val product: Product,
    private val selected: MutableState<ProductOption?>,
    private val haptics: Haptics,
    private val complaint: MutableState<String?>,
    private val lang: String,
) : @Composable () -> Unit {
    /**
     * Runs inside the option sheet's composition, so each change to selected or complaint redraws
     * every row with the current choice.
     */
    @Composable
    override fun invoke() {
        // Rows follow the order of sellableOptions; an empty list draws nothing and leaves no
        // option to choose here.
        for (o in product.sellableOptions) {
            // Options match by id rather than by instance, so a re-created option object with the
            // same id still shows as selected.
            val on = selected.value?.id == o.id
            // Free products show a free label in place of a price, so the gross is skipped and
            // left null.
            val price = if (product.isFree) null
            else TicketRules.unitGross(product.displayPrice, o.price)
            // Remembered per loop position, so each row keeps its own interaction source across
            // recompositions for the press-scale effect.
            val source = remember { MutableInteractionSource() }
            // pressScale reads the same interaction source the clickable feeds, and indication is
            // null, so no ripple is drawn and the scale is the only press feedback. Role.Tab marks
            // each pill for accessibility as one choice in a set. The test tag embeds the option
            // id so tests can find each row.
            Row(
                Modifier
                    .pressScale(source)
                    .clip(RoundedCornerShape(50))
                    .background(if (on) Palette.accent else Palette.accentWeak)
                    .clickable(
                        interactionSource = source,
                        indication = null,
                        role = Role.Tab,
                    ) {
                        // Tapping clears any pending complaint before choosing, so a stale warning
                        // never sits beside a fresh pick; tapping the selected row reselects it
                        // and never clears it.
                        haptics.tap()
                        complaint.value = null
                        // The option instance itself is stored, though the on check above compares
                        // only ids.
                        selected.value = o
                    }
                    .padding(horizontal = 12.dp, vertical = 8.dp)
                    .testTag("register.option.${o.id}"),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The chosen row draws white text on the accent fill and the others draw accent
                // text on the weak accent fill; the price or free label follows the same rule.
                Text(o.displayName(lang), style = PosType.labelM.copy(fontSize = 14.sp),
                    color = if (on) Color.White else Palette.accent)
                // The free label takes priority; a money amount appears only for priced products
                // with a computed gross.
                if (product.isFree) Text(
                    stringResource(R.string.zi_free), style = PosType.labelM,
                    color = if (on) Color.White else Palette.accent
                )
                else if (price != null) MoneyText(
                    price, color = if (on) Color.White else Palette.accent,
                    style = PosType.labelM, locked = false
                )
            }
        }
    }
}
