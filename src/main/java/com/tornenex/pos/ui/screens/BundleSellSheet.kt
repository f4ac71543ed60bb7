package com.tornenex.pos.ui.screens

import android.app.Application
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tornenex.pos.R
import com.tornenex.pos.data.BundleSellResponse
import com.tornenex.pos.data.MemberCard
import com.tornenex.pos.data.ModifierGroup
import com.tornenex.pos.data.PayHolding
import com.tornenex.pos.data.Product
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.BundlePanel
import com.tornenex.pos.ui.BundleSellViewModel
import com.tornenex.pos.ui.PosViewModelFactory
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.RefusalBanner
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.rememberHaptics
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.register.CashTenderCard
import com.tornenex.pos.ui.register.DisplayTitle
import com.tornenex.pos.ui.register.FlowChips
import com.tornenex.pos.ui.register.MethodTiles
import com.tornenex.pos.ui.register.ReferenceCard
import com.tornenex.pos.ui.register.rememberPayMethods
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.MenuFormat
import com.tornenex.pos.util.displayName

/**
 * Sell a prepaid package to the carded [member]: a catalogue bundle or a custom offer built from
 * the [catalogue] items, paid in one method. [onBuy] gets the server's answer once sold; gift cards
 * in [cart] can't pay for it, so the sale asks first. [onAddToCart] gives a product's modifier groups.
 */
@Composable
fun BundleSellSheet(
    place: TillPlace,
    member: MemberCard?,
    phone: String?,
    catalogue: List<Product>,
    onBuy: (BundleSellResponse) -> Unit,
    onCancel: () -> Unit,
    cart: List<PayHolding> = emptyList(),
    onAddToCart: (Product) -> List<ModifierGroup> = NoBundleModifierGroups,
) {
    val app = LocalContext.current.applicationContext as Application
    val vm: BundleSellViewModel = viewModel(factory = PosViewModelFactory(app))
    val state = vm.state.collectAsState()
    val s = state.value
    val lang = LocalLocaleState.current.lang
    val confirmGiftSale = remember { mutableStateOf(false) }
    val haptics = rememberHaptics()

    LaunchedEffect(place.placeId) { vm.open(place.placeId) }
    LaunchedEffect(s.sold) { s.sold?.let(onBuy) }

    LocalizedSheet(onCancel, fullHeight = true) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp).verticalScroll(rememberScrollState())
                .padding(bottom = 32.dp).testTag("bundle.sheet"),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            DisplayTitle(stringResource(R.string.bundle_sheet_title), onCancel)
            FlowChips {
                Chip(stringResource(R.string.bundle_panel_catalogue), Modifier.testTag("bundle.panel.catalogue"),
                    selected = s.panel == BundlePanel.CATALOGUE, onClick = ShowBundleCatalogue(vm))
                Chip(stringResource(R.string.bundle_panel_custom), Modifier.testTag("bundle.panel.custom"),
                    selected = s.panel == BundlePanel.CUSTOM, onClick = ShowCustomBundlePanel(vm))
            }
            when (s.panel) {
                BundlePanel.CATALOGUE -> when {
                    s.catalogueLoading -> Text(stringResource(R.string.bundle_catalogue_loading), color = Palette.muted, style = PosType.bodyM)
                    s.catalogueError != null -> RefusalBanner(stringResource(R.string.bundle_sheet_title), s.catalogueError,
                        onRetry = ReloadBundleCatalogue(vm, place))
                    s.catalogue.isEmpty() -> Text(stringResource(R.string.bundle_catalogue_empty), color = Palette.muted, style = PosType.bodyM)
                    else -> FlowChips {
                        s.catalogue.forEach { b ->
                            val title = if (lang == "ar") b.titleAr else (b.titleEn ?: b.titleAr)
                            Chip("$title · ${b.priceSar?.let(MenuFormat::amount) ?: "—"}", Modifier.testTag("bundle.offer.${b.id}"),
                                selected = s.picked?.id == b.id, onClick = { PickBundleOffer(vm)(b) })
                        }
                    }
                }
                BundlePanel.CUSTOM -> {
                    Text(stringResource(R.string.bundle_custom_hint), color = Palette.muted, style = PosType.smallM)
                    FlowChips {
                        catalogue.forEach { p ->
                            val name = p.displayName(lang)
                            Chip(name, Modifier.testTag("bundle.item.${p.id}"), enabled = p.available,
                                onClick = TapBundleProduct(haptics, vm, p, name, onAddToCart))
                        }
                    }
                    s.optionFor?.let { p ->
                        // The sizes of the tapped item; an item with only add-on groups goes in as it is.
                        FlowChips(Modifier.fillMaxWidth().testTag("bundle.options")) {
                            val name = p.displayName(lang)
                            p.sellableOptions.forEach { o ->
                                Chip(o.displayName(lang), onClick = { vm.addLine(p, o, name) })
                            }
                            if (p.sellableOptions.isEmpty()) Chip(name, onClick = { vm.addLine(p, null, name) })
                            Chip(stringResource(R.string.design_back), onClick = vm::closeOptions)
                        }
                    }
                    s.lines.forEach { l ->
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text(listOfNotNull(l.name, l.option).joinToString(" · "), color = Palette.ink,
                                style = PosType.bodyM, modifier = Modifier.weight(1f))
                            Chip("−", Modifier.testTag("bundle.less.${l.ref}"), onClick = { vm.step(l.id, -1) })
                            Text("${l.qty}", color = Palette.ink, style = PosType.labelM)
                            Chip("+", Modifier.testTag("bundle.more.${l.ref}"), onClick = { vm.step(l.id, 1) })
                        }
                    }
                    if (s.hasUnpriced) Text(stringResource(R.string.bundle_unpriced), color = Palette.danger, style = PosType.smallM)
                }
            }
            val due = s.due
            if (due != null) {
                MethodTiles(rememberPayMethods(place.placeId), s.method, vm::setMethod)
                if (s.method == "cash") CashTenderCard(due, s.tenderedText, vm::onTenderedChange)
                else ReferenceCard(s.referenceText, vm::onReferenceChange)
            }
            s.error?.let { RefusalBanner(stringResource(R.string.bundle_sheet_title), it) }
            PrimaryButton(
                stringResource(R.string.bundle_sell_button, MenuFormat.amount(due ?: 0.0)),
                SellBundleAction(cart, vm, place, member, phone.orEmpty(), confirmGiftSale),
                Modifier.fillMaxWidth().testTag("bundle.sell"),
                enabled = s.covered && !s.selling, loading = s.selling,
            )
            SecondaryButton(stringResource(R.string.design_back), onCancel, Modifier.fillMaxWidth())
        }
    }
    if (confirmGiftSale.value) {
        LocalizedSheet(onDismiss = { confirmGiftSale.value = false },
            content = { GiftSaleConfirmContent(state, vm, place, member, phone.orEmpty(), confirmGiftSale)(this) })
    }
}
