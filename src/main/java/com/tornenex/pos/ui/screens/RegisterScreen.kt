/*
 * Draws the register tab in Jetpack Compose from the RegisterUiState that RegisterViewModel emits.
 * The picker pane and the ticket pane sit side by side, and sheets are laid over them while their
 * state flags or targets are set. Every tap, scan and toggle goes back to the view model as a
 * call, and the next state emission redraws the screen. The composables keep only local drafts:
 * the void reason, the member phone, the promo code, the swap code, and the option sheet's option,
 * add-on picks and complaint. The small top-level getters and setters read and write those
 * MutableState holders from outside composition. The pay sheet's current PayStep lives in
 * remembered state that paySheetSetStep moves.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.ModifierGroup
import com.tornenex.pos.data.PayMethods
import com.tornenex.pos.data.PayMethodsStore
import com.tornenex.pos.data.ModifierOption
import com.tornenex.pos.data.Product
import com.tornenex.pos.data.ProductOption
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.CartLine
import com.tornenex.pos.ui.GiftNote
import com.tornenex.pos.ui.RegisterPhase
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.SwapAsk
import com.tornenex.pos.ui.components.BarcodeScanner
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.RefusalBanner
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.rememberHaptics
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.register.AddonAvailability
import com.tornenex.pos.ui.register.ApprovalCodeSheet
import com.tornenex.pos.ui.register.CustomerShowChip
import com.tornenex.pos.ui.register.DiscountSheet
import com.tornenex.pos.ui.register.DisplayTitle
import com.tornenex.pos.ui.register.HeldChip
import com.tornenex.pos.ui.register.HeldOrdersSheet
import com.tornenex.pos.ui.register.KitchenNoteSheet
import com.tornenex.pos.ui.register.MenuFollow
import com.tornenex.pos.ui.register.ModeChip
import com.tornenex.pos.ui.register.LineWaiterMarks
import com.tornenex.pos.ui.register.TillModeBadge
import com.tornenex.pos.ui.register.WaiterActions
import com.tornenex.pos.ui.register.WaiterBanners
import com.tornenex.pos.data.TillModes
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tornenex.pos.ui.register.MyApprovalCodeSheet
import com.tornenex.pos.ui.register.PayStep
import com.tornenex.pos.ui.register.PayStepRules
import com.tornenex.pos.ui.register.RegisterLayout
import com.tornenex.pos.ui.register.SplitItemsSheet
import com.tornenex.pos.ui.register.TypedTableSheet
import com.tornenex.pos.ui.register.rememberPayMethods
import com.tornenex.pos.ui.shell.refusalHeadline
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.MenuFormat
import com.tornenex.pos.util.TicketRules
import com.tornenex.pos.util.displayName
import com.tornenex.pos.util.displaySection

/**
 * The register tab: the catalogue picker beside the ticket, and the sheets the ticket opens
 * (options, pay, availability, held orders, discounts, floor, rewards). A code typed or sent by a
 * keyboard-wedge scanner into the search field is looked up when Enter ends it.
 */
@Composable
fun RegisterScreen(vm: RegisterViewModel, place: TillPlace, onMenu: () -> Unit = {}) {
    // Collected from the view model's flow, so every new state recomposes both panes and whichever
    // sheets are open.
    val state by vm.state.collectAsState()
    val lang = LocalLocaleState.current.lang
    // Keyed on placeId, so start runs on first composition and again only when the till's place id
    // changes, not on ordinary recompositions.
    LaunchedEffect(place.placeId) { vm.start(place) }

    BoxWithConstraints(Modifier.fillMaxSize().background(Palette.bg).testTag("register")) {
        // RegisterLayout derives the ticket width from the width the box actually has; the picker
        // takes whatever remains through weight(1f).
        val ticketWidth = RegisterLayout.ticketWidth(maxWidth)
        Row(Modifier.fillMaxSize()) {
            PickerPane(vm, state, lang, Modifier.weight(1f).fillMaxHeight())
            TicketPane(vm, state, lang, Modifier.width(ticketWidth).fillMaxHeight())
        }
    }

    // The sheet is shown while optionPicker holds a product. Confirming hands the chosen option,
    // add-on ids, their names and their extra price to addLine, and dismissing calls closeOptions.
    state.optionPicker?.let { p ->
        OptionSheet(p, vm.groupsFor(p), lang, { option, picks, names, extra ->
            vm.addLine(p, option, picks, names, extra)
        }, vm::closeOptions)
    }
    // Each sheet below is composed after the panes so it draws over them. Each one depends only on
    // its own flag, so more than one can be composed at once.
    if (state.paying) PaySheet(vm, state)
    if (state.availabilityOpen) AvailabilitySheet(vm, state, lang)
    if (state.heldOpen) HeldOrdersSheet(vm, state)
    // An empty discountTarget reaches DiscountSheet as null; any other value is passed unchanged.
    state.discountTarget?.let { DiscountSheet(vm, state, it.ifEmpty { null }) }
    state.approvalAsk?.let { ApprovalCodeSheet(vm, it) }
    if (state.myCodeOpen) MyApprovalCodeSheet(vm)
    if (state.floorOpen) FloorSheet(vm, state)
    if (state.typedTableOpen) TypedTableSheet(vm)
    if (state.noteFor != null) KitchenNoteSheet(vm, state, lang)
    if (state.rewardsOpen) RewardsSheet(vm, state)
    state.prearrivalToken?.let { PrearrivalCollectSheet(place, it, vm::closePrearrival) }
    if (state.scanOpen) {
        LocalizedSheet(onDismiss = vm::closeScan, skipPartiallyExpanded = true) {
            Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                DisplayTitle(stringResource(R.string.register_scan), vm::closeScan)
                // closeScan runs before onScan, so the scan sheet's flag is already cleared when
                // the code is handled.
                BarcodeScanner({ code -> vm.closeScan(); vm.onScan(code) })
            }
        }
    }
    if (state.splitItemsOpen) {
        // With no order, the sheet gets an empty list of lines; the boolean argument is true only
        // when the language is "ar".
        SplitItemsSheet(
            state.order?.lines.orEmpty(), state.splitting, state.error, lang == "ar",
            vm::splitByItems, vm::closeSplitItems,
        )
    }
}

/** The catalogue: search or scan field, section chips and the product tiles. */
@Composable
internal fun PickerPane(vm: RegisterViewModel, state: RegisterUiState, lang: String, modifier: Modifier = Modifier) {
    // The search field takes the focus back when the pay sheet closes or a new ticket starts, so the next scan reaches it.
    val search = remember { FocusRequester() }
    // Re-runs whenever paying or orderId changes, and asks for focus only when the pay sheet is
    // not open. runCatching absorbs the exception requestFocus throws if the requester is not yet
    // attached to a node.
    LaunchedEffect(state.paying, state.orderId) { if (!state.paying) runCatching { search.requestFocus() } }
    Column(modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        TillModeBadge()
        LoyaltyTextField(
            state.query, vm::setQuery,
            Modifier.fillMaxWidth().testTag("register.search").focusRequester(search).onPreviewKeyEvent { e ->
                // Enter (its key-down alone) ends a typed or wedge-scanned code, as the view model holds it: the
                // state drawn here may lag a scanner's last digits.
                val code = vm.state.value.query
                // Key-up events, other keys and a blank query all return false, so the text field
                // still receives them. Only the key-down of Enter with some text acts.
                if (e.key == Key.Enter && e.type == KeyEventType.KeyDown && code.isNotBlank()) {
                    // The trimmed code goes to onScan and the query is cleared before true
                    // consumes the Enter. For example, a query of " 123 " becomes "123" and the
                    // field empties.
                    vm.onScan(code.trim())
                    vm.setQuery("")
                    true
                } else false
            },
            placeholder = { Text(stringResource(R.string.register_search_hint), color = Palette.muted) },
            singleLine = true,
            autoFocus = true,
        )
        // The camera path opens the scan sheet, whose codes also end in onScan.
        Chip(label = stringResource(R.string.register_scan), icon = AlokeIcon.Scan, onClick = vm::openScan)
        if (state.scanUnknown) {
            // scanDetail is appended after a space; when it is null the banner text ends with that
            // space.
            NoticeBanner(stringResource(R.string.register_scan_unknown) + " " + state.scanDetail.orEmpty())
        }
        if (state.fromCache) NoticeBanner(stringResource(R.string.register_catalog_stale))
        val sections = state.sections
        // Rebuilt only when the catalog instance changes. Products with a blank or null sectionAr
        // are left out, which is what makes the !! safe. associateBy keeps one product per
        // section: the last one in catalogue order.
        val firstBySection = remember(state.catalog) {
            state.catalog?.products.orEmpty().filter { !it.sectionAr.isNullOrBlank() }.associateBy { it.sectionAr!! }
        }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The all-sections chip always comes first. AllSectionsChip returns a lambda that is
            // invoked with this item scope.
            item(content = { AllSectionsChip(state, vm)(this) })
            // Section chips are laid out by index. The key lambda applies !! to each section, so
            // sections must be non-null. Lazy-list keys must also be unique, so a section name
            // appearing twice would break the row.
            items(
                sections.size,
                SectionKeyAt({ section: Any? -> section!! }, sections),
                SectionContentTypeAt(SectionNullContentType, sections),
                { i -> SectionChipAt(sections, firstBySection, lang, state, vm)(this, i) },
            )
        }
        // The empty-catalogue text waits until loading has finished, so a load still in flight
        // does not show it.
        if (state.catalog?.products.isNullOrEmpty() && !state.catalogLoading) {
            Text(stringResource(R.string.register_catalog_empty), color = Palette.muted, style = PosType.bodyM)
        }
        // Adaptive fits as many columns of at least 140 dp as the width allows. For example, 600
        // dp with 8 dp spacing gives (600+8)/(140+8) ≈ 4.1, which is 4 columns.
        LazyVerticalGrid(
            GridCells.Adaptive(140.dp),
            Modifier.weight(1f),
            contentPadding = PaddingValues(bottom = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Tiles are keyed by product id, so they keep their identity when the visible set
            // changes; ids must be unique among the visible products.
            items(state.visibleProducts, key = { it.id }) { p -> ProductTile(p, lang) { vm.tapProduct(p) } }
        }
    }
}

/** One catalogue tile: name and price, greyed while sold out. */
@Composable
private fun ProductTile(p: Product, lang: String, onClick: () -> Unit) {
    // clip comes before background, so the fill is rounded. clickable is disabled for unavailable
    // products, so sold-out tiles ignore taps. Because clickable comes before padding, the padded
    // area is tappable too.
    Column(
        Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(if (p.available) Palette.surface else Palette.surface2)
            // A tapped tile takes no focus, so the search field keeps it for the next scan.
            .focusProperties { canFocus = false }
            .clickable(enabled = p.available, onClick = onClick)
            .padding(12.dp)
            .height(76.dp)
            .testTag("register.product.${p.id}"),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(p.displayName(lang), color = if (p.available) Palette.ink else Palette.muted, style = PosType.labelM, maxLines = 2)
        // Sold out wins over any price. Products with sellable options show a from-price, and show
        // nothing at all when fromPrice is null. Other products show displayPrice, or the unpriced
        // text when it is null.
        when {
            !p.available -> Text(stringResource(R.string.register_sold_out), color = Palette.danger, style = PosType.smallM)
            p.sellableOptions.isNotEmpty() -> p.fromPrice?.let {
                Row { Text(stringResource(R.string.register_from_price) + " ", color = Palette.muted, style = PosType.smallM); MoneyText(it, style = PosType.smallM, color = Palette.muted) }
            }
            else -> p.displayPrice?.let { MoneyText(it, style = PosType.labelM, color = Palette.accent) }
                ?: Text(stringResource(R.string.register_unpriced), color = Palette.muted, style = PosType.smallM)
        }
    }
}

/** The open ticket: its chips, lines, totals and the hold / void / pay actions. */
@Composable
internal fun TicketPane(vm: RegisterViewModel, state: RegisterUiState, lang: String, modifier: Modifier = Modifier) {
    // Plain remember, so the void ask survives recomposition but not the recreation of the
    // composition.
    var voidAsk by remember { mutableStateOf(false) }
    // The till mode comes from the global TillModes flow, collected with the lifecycle. WAITER
    // swaps the pay button for WaiterActions and turns on waiter marks on the lines.
    val mode by TillModes.mode.collectAsStateWithLifecycle()
    Column(modifier.background(Palette.surface).padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.register_ticket), color = Palette.ink, style = PosType.titleM)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            HeldChip(state.held, vm::openHeld)
            TableChip(vm, state)
            ModeChip(vm, state)
            CustomerShowChip(vm, state)
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Chip(label = stringResource(R.string.register_availability), icon = AlokeIcon.Stock, onClick = vm::openAvailability)
            Chip(label = stringResource(R.string.register_customer), icon = AlokeIcon.Members, onClick = vm::openRewards)
            // A manager's own approval code, to give a cashier at another till.
            Chip(label = stringResource(R.string.reg_mycode_title), icon = AlokeIcon.Locked, onClick = vm::openMyCode)
        }
        // Only the presence of resumeAsk matters here; its value is not read. Continue answers
        // true and new answers false.
        state.resumeAsk?.let {
            NoticeBanner(stringResource(R.string.reg_resume_ask), Modifier.testTag("register.resume"))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                PrimaryButton(stringResource(R.string.reg_resume_continue), { vm.answerResume(true) }, Modifier.weight(1f))
                SecondaryButton(stringResource(R.string.reg_resume_new), { vm.answerResume(false) }, Modifier.weight(1f))
            }
        }
        // The done card replaces nothing in the cart list. Print again appears only when
        // printOutcome is exactly "failed".
        state.done?.let { done ->
            SectionCard(stringResource(R.string.done_title), Modifier.fillMaxWidth().testTag("register.done"), icon = AlokeIcon.Invoice) {
                Text(stringResource(R.string.reg_invoice_no) + " " + done.invoice.number, color = Palette.ink, style = PosType.bodyM)
                state.doneOrderCode?.let { Text(it, color = Palette.accent, style = PosType.titleM) }
                state.printOutcome?.takeIf { it == "failed" }?.let {
                    SecondaryButton(stringResource(R.string.done_print_again), { vm.printReceipt(false) })
                }
                PrimaryButton(stringResource(R.string.reg_ticket_new), vm::newSale, Modifier.fillMaxWidth())
            }
        }
        state.tempDone?.let { temp ->
            NoticeBanner(stringResource(R.string.offline_temp_number, temp.receiptNo))
        }
        // The empty-ticket text is hidden while a finished sale's card is showing.
        if (state.cart.isEmpty() && state.done == null) {
            Text(stringResource(R.string.register_ticket_empty), color = Palette.muted, style = PosType.bodyM)
        }
        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            items(state.cart, key = CartLineKey) { line ->
                TicketLineRow(
                    line, lang,
                    onQty = { vm.setQty(line.key, it) },
                    onNote = OpenLineNoteAction(vm, line),
                    onEdit = OpenLineEditAction(vm, line),
                    onDiscount = OpenLineDiscountAction(vm, line),
                    onRemove = RemoveLineAction(vm, line),
                    editing = state.lineEdit == line.lineId,
                    waiter = mode == TillModes.WAITER,
                )
            }
        }
        HorizontalDivider(color = Palette.line)
        // Net and VAT come from state.split, while the strong total row shows state.payable, the
        // same figure printed on the pay button.
        val split = state.split
        TotalRow(stringResource(R.string.register_net), split.net)
        TotalRow(stringResource(R.string.register_vat), split.vat)
        TotalRow(stringResource(R.string.register_total), state.payable, strong = true)
        // Syncing takes precedence; the unsynced warning shows only when the ticket is not syncing
        // and its cart has lines.
        if (state.syncing) Text(stringResource(R.string.register_syncing), color = Palette.muted, style = PosType.smallM)
        else if (state.unsynced && state.cart.isNotEmpty()) Text(stringResource(R.string.register_unsynced), color = Palette.danger, style = PosType.smallM)
        // The error text sits under a headline derived from state.refusal.
        state.error?.let { RefusalBanner(refusalHeadline(state.refusal), it) }
        if (state.phase == RegisterPhase.NEEDS_SHIFT) {
            NoticeBanner(stringResource(R.string.reg_no_shift_chip))
        }
        WaiterBanners(state)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Hold and void are both disabled on an empty cart. Void only raises the local ask;
            // the order is voided from VoidSheet.
            SecondaryButton(stringResource(R.string.register_hold), { vm.hold() }, Modifier.weight(1f), enabled = state.cart.isNotEmpty())
            SecondaryButton(stringResource(R.string.register_void), { voidAsk = true }, Modifier.weight(1f).testTag("register.void"), enabled = state.cart.isNotEmpty())
        }
        // In waiter mode, WaiterActions receives openPay in place of the pay button. Otherwise the
        // button's label carries payable formatted by MenuFormat.money.
        if (mode == TillModes.WAITER) WaiterActions(vm, state, vm::openPay, Modifier.fillMaxWidth())
        else PrimaryButton(
            stringResource(R.string.register_pay, MenuFormat.money(state.payable)), vm::openPay,
            Modifier.fillMaxWidth().testTag("register.pay"), state.canPay, state.loading,
        )
    }
    // voidAsk is cleared before voidOrder runs. Dismissing clears it without any call, and the
    // sheet leaving composition drops its typed reason.
    if (voidAsk) VoidSheet({ reason -> voidAsk = false; vm.voidOrder(reason) }, { voidAsk = false })
}

@Composable
internal fun TotalRow(label: String, amount: Double, strong: Boolean = false) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The label takes all the spare width, which pushes the amount to the row's far end.
        // strong switches both texts to the heavier styles.
        Text(label, color = if (strong) Palette.ink else Palette.muted, style = if (strong) PosType.titleM else PosType.bodyM, modifier = Modifier.weight(1f))
        MoneyText(amount, style = if (strong) PosType.priceM else PosType.bodyM, color = Palette.ink)
    }
}

/** The void ask: an optional reason, then the void. */
@Composable
private fun VoidSheet(onVoid: (String) -> Unit, onDismiss: () -> Unit) {
    // Plain remember without a key: the reason lives only while the sheet is composed, so every
    // new void ask starts empty.
    var reason by remember { mutableStateOf("") }
    LocalizedSheet(onDismiss = onDismiss, skipPartiallyExpanded = true) {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            DisplayTitle(stringResource(R.string.register_void_confirm), onDismiss)
            LoyaltyTextField(reason, { reason = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.register_void_reason)) }, singleLine = true)
            // The reason is passed exactly as typed, untrimmed and possibly empty.
            PrimaryButton(stringResource(R.string.register_void), { onVoid(reason) }, Modifier.fillMaxWidth().testTag("register.void.confirm"))
        }
    }
}

/** One ticket line: name, options and add-ons, quantity steppers and its amount. */
@Composable
internal fun TicketLineRow(
    line: CartLine,
    lang: String,
    onQty: (Double) -> Unit,
    onNote: () -> Unit,
    onEdit: () -> Unit,
    onDiscount: () -> Unit,
    onRemove: () -> Unit,
    editing: Boolean,
    waiter: Boolean = false,
) {
    // A tap anywhere on the line calls onEdit. The step buttons inside take their own taps.
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).clickable(onClick = onEdit)
            .background(if (editing) Palette.accentWeak else Color.Transparent).padding(8.dp)
            .testTag("ticket.line.${line.lineId}"),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(line.product.displayName(lang), color = Palette.ink, style = PosType.labelM)
                (line.option?.displayName(lang) ?: line.optionLabel)?.let { Text(it, color = Palette.muted, style = PosType.smallM) }
                if (line.modifiersLine.isNotEmpty()) Text(line.modifiersLine, color = Palette.muted, style = PosType.smallM)
                LineWaiterMarks(line, waiter, onNote)
                line.menuFlag?.let { Text(stringResource(MenuFollow.textRes(it)), color = Palette.danger, style = PosType.smallM) }
            }
            // The row sets no lower bound. For example, qty 1.0 sends 0.0 to onQty, and 2.5 minus
            // one sends 1.5.
            SecondaryButton("−", { onQty(line.qty - 1) }, Modifier.width(44.dp))
            Text(MenuFormat.qty(line.qty), color = Palette.ink, style = PosType.labelM, modifier = Modifier.padding(horizontal = 8.dp))
            SecondaryButton("+", { onQty(line.qty + 1) }, Modifier.width(44.dp))
            Spacer(Modifier.width(8.dp))
            // A null unitGross shows the unpriced text in place of the line amount.
            if (line.unitGross == null) Text(stringResource(R.string.register_unpriced), color = Palette.danger, style = PosType.smallM)
            else MoneyText(line.gross, style = PosType.labelM, color = Palette.ink)
        }
        if (editing) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Chip(label = stringResource(R.string.register_discount), icon = AlokeIcon.Bonus, onClick = onDiscount)
                Chip(label = stringResource(R.string.wm_note), icon = AlokeIcon.Edit, onClick = onNote)
                Chip(label = stringResource(R.string.register_line_remove), icon = AlokeIcon.Delete, onClick = onRemove)
            }
        }
    }
}

/**
 * The option and add-on sheet for [product]: one option when it has any, the add-ons its groups
 * offer within their limits, then [onDone] with the option, the picked ids, their names and their
 * price.
 */
@Composable
internal fun OptionSheet(
    product: Product,
    groups: List<ModifierGroup>,
    lang: String,
    onDone: (ProductOption?, List<String>, List<String>, Double) -> Unit,
    onDismiss: () -> Unit,
) {
    val haptics = rememberHaptics()
    // All three holders are keyed on product.id, so opening another product resets them.
    // singleOrNull preselects the option only when there is exactly one: with one option it is
    // chosen, and with zero or two the option is null.
    val option = remember(product.id) { mutableStateOf(product.sellableOptions.singleOrNull()) }
    val picked = remember(product.id) { mutableStateOf(emptyList<String>()) }
    val complaint = remember(product.id) { mutableStateOf<String?>(null) }
    // Recomputed on every recomposition from the groups and the current picks. Its unmet part
    // feeds the required message, and its extra feeds the total.
    val verdict = TicketRules.judge(groups, picked.value, lang)
    // The messages are resolved here because stringResource works only in composition, while
    // ConfirmOptionsAction and ModifierPickToggle run from click handlers.
    val pickOptionFirst = stringResource(R.string.register_addons_pick_option)
    val over = stringResource(R.string.register_addons_max)
    val pickRequired = verdict.unmet?.let { stringResource(R.string.register_addons_pick_required, it) }
    LocalizedSheet(onDismiss = onDismiss, skipPartiallyExpanded = true) {
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(20.dp).testTag("register.options"),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            DisplayTitle(product.displayName(lang), onDismiss)
            if (product.sellableOptions.isNotEmpty()) {
                Text(stringResource(R.string.register_options), color = Palette.muted, style = PosType.sectionLabel)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OptionChoiceRows(product, option, haptics, complaint, lang)()
                }
            }
            for (group in groups) {
                Text(group.displayName(lang), color = Palette.muted, style = PosType.sectionLabel)
                for (o in group.options) {
                    // picked can hold an id more than once, one entry per copy. For example,
                    // ["a","a","b"] gives add-on a a count of 2.
                    val count = picked.value.count { it == o.id }
                    val on = count > 0
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                        Text(o.displayName(lang), color = if (o.available) Palette.ink else Palette.muted, style = PosType.bodyM, modifier = Modifier.weight(1f))
                        if (o.priceGross > 0.0) MoneyText(o.priceGross, style = PosType.smallM, color = Palette.muted)
                        // Unavailable add-ons get no control at all, so they cannot be picked from
                        // this sheet.
                        if (!o.available) {
                            Text(stringResource(R.string.register_addons_sold_out), color = Palette.danger, style = PosType.smallM)
                        } else if (group.showsSteppers) {
                            SecondaryButton("−", RemoveModifierCopy(haptics, o, complaint, picked), Modifier.width(44.dp), enabled = on)
                            Text(count.toString(), style = PosType.labelM, color = Palette.ink, modifier = Modifier.padding(horizontal = 8.dp))
                            SecondaryButton("+", AddModifierCopy(haptics, o, complaint, picked), Modifier.width(44.dp))
                        } else {
                            // The switch's new value is ignored. ModifierPickToggle is given the
                            // current on state, the group limits and the over-limit message.
                            Switch(on, { ModifierPickToggle(on, group, o, over, complaint, picked)() })
                        }
                    }
                }
            }
            // The complaint is shown as a refusal headline with an empty body.
            complaint.value?.let { RefusalBanner(it, "") }
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.register_addons_total), color = Palette.muted, style = PosType.bodyM, modifier = Modifier.weight(1f))
                // The unit total is computed from the product price, the chosen option's price and
                // the add-ons' extra. When unitGross returns null, no amount is drawn.
                TicketRules.unitGross(product.displayPrice, option.value?.price, verdict.extra)?.let {
                    MoneyText(it, style = PosType.priceM, color = Palette.ink)
                }
            }
            PrimaryButton(
                stringResource(R.string.register_addons_add),
                ConfirmOptionsAction(product, pickOptionFirst, pickRequired, onDone, verdict, option, complaint, picked),
                Modifier.fillMaxWidth().testTag("register.options.add"),
            )
        }
    }
}

/**
 * These helpers reach the sheet's MutableState from outside composition. A write recomposes every
 * reader, which reruns judge with the new picks.
 */
internal fun optionSheetPicked(picked: MutableState<List<String>>): List<String> = picked.value

internal fun optionSheetSetPicked(picked: MutableState<List<String>>, value: List<String>) {
    picked.value = value
}

internal fun optionSheetSetComplaint(complaint: MutableState<String?>, value: String?) {
    complaint.value = value
}

/**
 * Reads the current option at the moment of the call, not the value captured when the sheet last
 * composed.
 */
internal fun optionSheetOption(option: MutableState<ProductOption?>): ProductOption? = option.value

/** The pay sheet: the customer and order steps when they apply, then the tender and issue. */
@Composable
internal fun PaySheet(vm: RegisterViewModel, state: RegisterUiState) {
    // Inactive order types are dropped before the picked check and before the types reach the
    // content.
    val types = state.orderTypes.filter { it.active }
    // Rebuilt only when the number of active types changes, and always built with both customer
    // and order steps requested.
    val steps = remember(types.size) { PayStepRules.steps(customer = true, order = true) }
    // Remembered without a key, so the current step survives a rebuild of steps.
    val step = remember { mutableStateOf(PayStepRules.first(steps)) }
    val payMethods = rememberPayMethods(state.place?.placeId)
    // The order type counts as settled with zero or one active type, or once one is set. For
    // example, two active types and a null orderType give false.
    val typePicked = types.size <= 1 || state.orderType != null
    // Both dismissing and going back call closePay.
    LocalizedSheet(vm::closePay, fullHeight = true, onBack = vm::closePay) {
        PaySheetContent(vm, steps, step, state, types, payMethods, typePicked)()
    }
}

/** The pay sheet's note on a gift scanned onto the ticket. */
@Composable
internal fun giftNoteText(note: GiftNote): String = when {
    // The unavailable note takes precedence over paid, and a null capSar is shown as 0.
    note.unavailable -> stringResource(R.string.gift_unavailable_note, note.title, MenuFormat.amount(note.capSar ?: 0.0))
    note.paid -> stringResource(R.string.gift_note_paid, note.title)
    else -> stringResource(R.string.gift_note_pick, note.title)
}

/** The label of payment method [method] in the app's language, custom methods included. */
@Composable
internal fun methodLabel(method: String): String {
    // Built-ins and OTHER are searched first, then custom methods from PayMethodsStore. An unknown
    // key is shown as its raw string.
    val m = (PayMethods.BUILTINS + PayMethods.OTHER).firstOrNull { it.key == method } ?: PayMethodsStore.customAnywhere(method)
    return when {
        m == null -> method
        // Only the language "ar" selects the Arabic label; every other language gets the English
        // one.
        LocalLocaleState.current.lang == "ar" -> m.labelAr
        else -> m.labelEn
    }
}

/** Moves the pay sheet to [to]. */
internal fun paySheetSetStep(step: MutableState<PayStep>, to: PayStep) {
    // A write here recomposes whatever reads step, which moves the sheet to that step.
    step.value = to
}

/** The offers on the ticket: a promo code, and pricing the offers again. */
@Composable
internal fun OffersCard(vm: RegisterViewModel, state: RegisterUiState) {
    // Seeded from offerCode on the first composition only, so a later change to state.offerCode
    // does not overwrite what is being typed.
    val codeDraft = remember { mutableStateOf(state.offerCode) }
    SectionCard(stringResource(R.string.pay_offers_title), Modifier.fillMaxWidth(), icon = AlokeIcon.Bonus) {
        LoyaltyTextField(
            codeDraft.value, { codeDraft.value = it }, Modifier.fillMaxWidth().testTag("pay.offers.code"),
            label = { Text(stringResource(R.string.pay_offers_code)) }, singleLine = true,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The draft reaches the view model only through OfferCodeSubmit. The apply button
            // shows loading while offersBusy is set.
            PrimaryButton(stringResource(R.string.pay_offers_apply), OfferCodeSubmit(vm, codeDraft), Modifier.weight(1f), loading = state.offersBusy)
            SecondaryButton(stringResource(R.string.pay_offers_refresh), ApplyOffersAction(vm), Modifier.weight(1f))
        }
        state.offersNote?.let { Text(it, color = Palette.muted, style = PosType.smallM) }
    }
}

/** Asks the branch's six-digit swap code before a holding pays the line [SwapAsk.lineId]. */
@Composable
internal fun SwapCodeCard(ask: SwapAsk, onSwap: (String) -> Unit, onBack: () -> Unit) {
    // Keyed on the ask, so a new swap ask clears any code typed for the previous one.
    val codeState = remember(ask) { mutableStateOf("") }
    SectionCard(stringResource(R.string.swap_code_title), Modifier.fillMaxWidth(), icon = AlokeIcon.Code) {
        SwapCodeForm(ask, onSwap, onBack, codeState)(this)
    }
}

/** The member on the ticket, or finding one by phone. */
@Composable
internal fun MemberChip(vm: RegisterViewModel, state: RegisterUiState) {
    val member = state.member
    // With a member attached, only the name, or the phone when there is no name, and the remove
    // button are drawn; the early return skips the lookup form.
    if (member != null) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(member.name ?: member.phone.orEmpty(), color = Palette.ink, style = PosType.labelM, modifier = Modifier.weight(1f))
            SecondaryButton(stringResource(R.string.register_customer_remove), vm::detachMember)
        }
        return
    }
    // This remember sits after the early return, so it lives only while no member is attached.
    // After a detach the field starts again from state.memberPhone.
    var phone by remember { mutableStateOf(state.memberPhone) }
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        LoyaltyTextField(
            phone, { phone = it }, Modifier.weight(1f).testTag("pay.member.phone"),
            label = { Text(stringResource(R.string.reg_customer_phone)) }, singleLine = true,
        )
        // The phone is trimmed before lookup. For example, " 0500 " is sent as "0500".
        PrimaryButton(stringResource(R.string.reg_customer_look_up), { vm.attachMember(phone = phone.trim()) }, loading = state.memberBusy)
    }
    // The customer screen's camera reads the card or the pre-order's code.
    SecondaryButton(state.displayScanLeft?.let { stringResource(R.string.display_scan_seconds, it) } ?: stringResource(R.string.display_scan_button),
        vm::borrowDisplayCamera, Modifier.fillMaxWidth(), enabled = !state.displayScanBusy)
    state.displayScanError?.let { Text(it, color = Palette.danger, style = PosType.smallM) }
    if (state.displayScanTimedOut) Text(stringResource(R.string.display_scan_timeout), color = Palette.muted, style = PosType.smallM)
    if (state.memberNotFound) Text(stringResource(R.string.reg_customer_not_found), color = Palette.danger, style = PosType.smallM)
}

/** What the member holds to pay with, opening the rewards sheet. */
@Composable
internal fun CustomerBalanceCard(vm: RegisterViewModel, state: RegisterUiState) {
    // Draws nothing when no member is attached.
    val member = state.member ?: return
    SectionCard(stringResource(R.string.pay_balance_title), Modifier.fillMaxWidth(), icon = AlokeIcon.Members) {
        Text(stringResource(R.string.register_customer_stamps, member.balance), color = Palette.ink, style = PosType.bodyM)
        SecondaryButton(stringResource(R.string.pay_balance_pay), vm::openRewards, Modifier.fillMaxWidth())
        SecondaryButton(stringResource(R.string.bundle_sell_action), vm::openPackageSale, Modifier.fillMaxWidth())
        // The swap code card sits inside the balance card; the typed code is sent together with
        // its ask.
        state.swapAsk?.let { ask -> SwapCodeCard(ask, { vm.swapWithCode(ask, it) }, vm::cancelSwap) }
    }
}

/** The "86" sheet: products, their options and the add-ons, each switched on or off. */
@Composable
internal fun AvailabilitySheet(vm: RegisterViewModel, state: RegisterUiState, lang: String) {
    // The trimmed query matches either the display name or nameAr, ignoring case; an empty query
    // keeps every product. The add-on match below receives the untrimmed query.
    val q = state.availabilityQuery.trim()
    val products = state.catalog?.products.orEmpty().filter {
        q.isEmpty() || it.displayName(lang).contains(q, true) || it.nameAr.contains(q, true)
    }
    // Products without a section fall under the "" key. groupBy keeps sections in the order they
    // first appear.
    val bySection = products.groupBy { it.sectionAr.orEmpty() }
    val groups = AddonAvailability.matching(state.catalog?.modifierGroups.orEmpty(), state.availabilityQuery, lang)
    LocalizedSheet(onDismiss = CloseAvailabilityAction(vm), skipPartiallyExpanded = true) {
        Column(Modifier.fillMaxWidth().padding(20.dp).testTag("availability.sheet"), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            DisplayTitle(stringResource(R.string.avail_title), CloseAvailabilityAction(vm))
            LoyaltyTextField(
                state.availabilityQuery, AvailabilityQuerySetter(vm), Modifier.fillMaxWidth(),
                placeholder = { Text(stringResource(R.string.avail_search_hint), color = Palette.muted) }, singleLine = true,
            )
            state.availabilityError?.let { RefusalBanner(refusalHeadline(state.refusal), it) }
            // The "s:" and "g:" prefixes and the "addons" key keep header keys apart. Every key in
            // one lazy list must be unique, or composition fails.
            LazyColumn(Modifier.fillMaxWidth().height(520.dp)) {
                for ((section, rows) in bySection) {
                    item(key = "s:$section", content = { AvailabilitySectionHeader(rows, lang, section)(this) })
                    items(
                        rows.size,
                        AvailabilityRowKeyAt(AvailabilityProductKey, rows),
                        AvailabilityRowTypeAt(AvailabilityProductContentType, rows),
                        { i -> AvailabilityProductItem(rows, lang, state, vm)(this, i) },
                    )
                }
                if (groups.isNotEmpty()) {
                    item(key = "addons") { Text(stringResource(R.string.avail_addons_title), color = Palette.ink, style = PosType.titleM, modifier = Modifier.padding(top = 12.dp)) }
                }
                for (group in groups) {
                    item(key = "g:${group.id}", content = { AvailabilityGroupHeader(group, lang)(this) })
                    items(group.options, AvailabilityOptionKey(group), AvailabilityOptionContentType) { option ->
                        ModifierAvailabilityRow(option, lang, option.id in state.modifierBusy, ModifierAvailableToggle(vm, option))
                    }
                }
            }
        }
    }
}

/** A product switched on or off the menu. */
@Composable
internal fun AvailabilityRow(product: Product, lang: String, busy: Boolean, onToggle: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp).testTag("availability.product.${product.id}"), verticalAlignment = Alignment.CenterVertically) {
        Text(product.displayName(lang), color = Palette.ink, style = PosType.bodyM, modifier = Modifier.weight(1f))
        if (!product.available) Text(stringResource(R.string.avail_off_now), color = Palette.danger, style = PosType.smallM)
        // The switch is disabled while busy and for products with a blank or missing menuRef.
        Switch(product.available, onToggle, enabled = !busy && !product.menuRef.isNullOrBlank())
    }
}

/** One option of a product switched on or off. */
@Composable
internal fun OptionAvailabilityRow(option: ProductOption, lang: String, busy: Boolean, onToggle: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(start = 24.dp, top = 2.dp, bottom = 2.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(option.displayName(lang), color = Palette.muted, style = PosType.bodyM, modifier = Modifier.weight(1f))
        // Option switches likewise need a non-blank menuOption and no pending change.
        Switch(option.available, onToggle, enabled = !busy && !option.menuOption.isNullOrBlank())
    }
}

/** One add-on option switched on or off. */
@Composable
internal fun ModifierAvailabilityRow(option: ModifierOption, lang: String, busy: Boolean, onToggle: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(option.displayName(lang), color = Palette.ink, style = PosType.bodyM, modifier = Modifier.weight(1f))
        // Add-on switches are disabled only while a change is busy.
        Switch(option.available, onToggle, enabled = !busy)
    }
}
