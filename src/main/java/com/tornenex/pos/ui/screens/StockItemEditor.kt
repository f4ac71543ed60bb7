/*
 * Draws the screen that creates a new stock item or edits an existing one for a till place, on top
 * of a StockItemEditorViewModel whose state flow feeds every card. StockItemEditorScreen opens the
 * view model with a fresh token and ignores the state until state.opening matches that token, so a
 * result left over from an earlier visit cannot show or close the screen. EditorBody stacks the
 * identity, measurement, reorder and pack-unit cards. Each card reads StockItemEditorUiState and
 * sends edits back through the view model's setters, and every input is disabled while
 * state.saving is true. StopCard raises a screen-level flag that shows the deactivate sheet. The
 * remaining helpers turn unit codes and validation problems into display text.
 */
package com.tornenex.pos.ui.screens

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.activity.compose.BackHandler
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tornenex.pos.R
import com.tornenex.pos.data.DeactivateTarget
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PosViewModelFactory
import com.tornenex.pos.ui.StockItemEditorViewModel
import com.tornenex.pos.ui.StockItemSaved
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.PosIconButton
import com.tornenex.pos.ui.components.PosTopBar
import com.tornenex.pos.ui.components.rememberHaptics
import com.tornenex.pos.ui.design.Palette
import java.util.UUID
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.KeyboardType
import com.tornenex.pos.ui.StockItemEditorUiState
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.inventory.InvFlow
import com.tornenex.pos.ui.inventory.InvTag
import com.tornenex.pos.ui.inventory.InventoryLogic
import androidx.compose.foundation.layout.Row
import com.tornenex.pos.data.StockItem
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.inventory.Hairline
import com.tornenex.pos.ui.components.ButtonTone
import com.tornenex.pos.ui.components.PrimaryButton
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.tornenex.pos.ui.StockItemProblem
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import com.tornenex.pos.ui.components.MetaChip
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import com.tornenex.pos.ui.PackUnitForm
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.inventory.InventoryRules
import com.tornenex.pos.ui.inventory.Ltr

// ═════════════════════════════════════════════════════════════════════════
//  Screen shell
// ═════════════════════════════════════════════════════════════════════════

/**
 * Stock-item create / edit screen. A null [itemId] opens a new item,
 * a non-null one edits an existing item.
 */
@Composable
fun StockItemEditorScreen(
    place: TillPlace,
    itemId: String?,
    onClose: () -> Unit,
    /** Receives the saved result. */
    onSaved: (StockItemSaved) -> Unit,
) {
    // The application context is cast to Application because PosViewModelFactory takes one;
    // viewModel() returns the instance already held by the current ViewModelStoreOwner, so its
    // state can outlive one visit to this screen.
    val context = LocalContext.current
    val application = context.applicationContext as Application
    val vm: StockItemEditorViewModel = viewModel(factory = PosViewModelFactory(application))
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so state
    // only updates while the screen is visible.
    val state by vm.state.collectAsStateWithLifecycle()

    // Open this route's item once per `opening` token.
    val opening = remember { UUID.randomUUID().toString() }
    // The token is remembered, so this effect runs vm.open once per entry into composition.
    // placeId and itemId are read only at that moment; if they change while the screen stays
    // composed, the item is not reopened.
    LaunchedEffect(opening) {
        vm.open(opening, place.placeId, itemId)
    }

    // The state only counts once it belongs to this opening.
    val mine = state.opening == opening
    // The haptics handle is kept here so the save effect below can call success() on it.
    val haptics = rememberHaptics()

    // Report the save back and close once the save lands.
    LaunchedEffect(state.saved, mine) {
        // The effect re-runs when saved or mine changes. Checking mine stops an old saved result,
        // still in a reused view model, from closing a fresh screen: on re-entry saved may be
        // non-null while opening still holds the previous token, so nothing fires until open takes
        // over. onSaved runs before onClose.
        if (mine) {
            state.saved?.let {
                haptics.success()
                onSaved(it)
                onClose()
            }
        }
    }

    // The system back gesture follows the on-screen close affordance —
    // nothing is lost mid-save.
    BackHandler(enabled = state.saving, onBack = BlockBackWhileSaving)
    // The two enabled conditions are opposites, so exactly one handler is active. While saving,
    // back goes to BlockBackWhileSaving instead of onClose, matching the disabled close button in
    // the top bar.
    BackHandler(enabled = !state.saving, onBack = onClose)

    // Whether the deactivate sheet is showing.
    var deactivating by remember { mutableStateOf(false) }

    // The outer column fills the screen. The deactivate sheet below is drawn after it, outside
    // this column.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Palette.bg),
    ) {
        // The subtitle appears only for an existing item whose state belongs to this opening. It
        // prefers the master entry whose id equals itemId and falls back to the typed nameAr. A
        // blank result after trim becomes null, so no subtitle is shown.
        PosTopBar(
            title = stringResource(if (state.isExisting) R.string.si_edit_the_item else R.string.si_new_stock_item),
            subtitle = if (state.isExisting && mine)
                (state.masterItems.firstOrNull { it.id == state.itemId }?.name ?: state.nameAr)
                    .trim().takeIf { it.isNotEmpty() }
            else null,
            leading = {
                PosIconButton(onClose, enabled = !state.saving) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
            },
        )
        // The scrolling column pads the sides and the bottom, and centres the capped-width content
        // column inside it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
                .padding(bottom = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Content is capped at 560dp wide, so on a wide tablet the form stays centred instead
            // of stretching.
            Column(
                modifier = Modifier
                    .widthIn(max = 560.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The branches are tested in order and the first match wins. Loading shows for any
                // foreign state, or while loading before the first load; a reload after loaded
                // keeps the body visible. If no branch matches, for example not loading, not
                // loaded and no error, nothing is drawn.
                when {
                    !mine || state.loading && !state.loaded ->
                        LoadingView(message = stringResource(R.string.si_opening_the_item))
                    // idMissing and itemMissing are checked before the initial-error branch, so
                    // either one hides a load error and offers no retry.
                    state.idMissing -> ErrorBanner(stringResource(R.string.si_this_item_arrived_without_an_id_so_it_cannot))
                    state.itemMissing -> ErrorBanner(stringResource(R.string.si_this_item_is_no_longer_in_the_item_master))
                    // initialError shows only before the first successful load; its action calls
                    // vm.load().
                    state.initialError != null && !state.loaded ->
                        ErrorBanner(
                            state.initialError!!,
                            actionLabel = stringResource(R.string.ix_try_again),
                            onAction = { vm.load() },
                        )
                    // The onStop lambda is remembered so EditorBody gets the same instance on
                    // every recomposition; it only sets the screen's deactivating flag.
                    state.loaded -> EditorBody(
                        vm = vm,
                        state = state,
                        place = place,
                        onStop = remember { { deactivating = true } },
                    )
                }
            }
        }
    }

    // The sheet needs an item id. While itemId is null this draws nothing, even if deactivating is
    // true. A blank English name is passed as null.
    if (deactivating) state.itemId?.let { stopId ->
        val stopping = DeactivateTarget(
            id = stopId,
            nameAr = state.nameAr.trim(),
            nameEn = state.nameEn.trim().ifBlank { null },
            unit = state.baseUnit,
        )
        // Every active item, this one included, as candidates.
        val candidates = state.masterItems.filter { it.active }.map {
            // Each active master item becomes a DeactivateTarget built positionally from id, name,
            // nameEn and baseUnit. Inactive items are filtered out first.
            DeactivateTarget(it.id, it.name, it.nameEn, it.baseUnit)
        }
        // The third argument hands the name the sheet reports to vm.deactivated. The fourth,
        // remembered, closes the sheet by clearing the flag.
        StockDeactivateSheet(
            stopping,
            candidates,
            { name -> vm.deactivated(name) },
            remember { { deactivating = false } },
        )
    }
}

// ——— The editor body ——————————————————————————————————————————————————————
@Composable
private fun EditorBody(
  vm: StockItemEditorViewModel,
  state: StockItemEditorUiState,
  place: TillPlace,
  onStop: () -> Unit,
) {
  // Where the till is, said plainly, above everything.
  NoticeBanner(
    message = if (state.isAtHome) stringResource(R.string.ix_brand_home)
    else stringResource(R.string.ix_brand_elsewhere, place.placeName),
  )

  // The item master could not be read: the reason first, then a retry.
  state.masterLoadError?.let { detail ->
    ErrorBanner(
      message = stringResource(R.string.si_the_item_master_could_not_be_read_so_a_dupli) + " " + detail,
      actionLabel = stringResource(R.string.ix_try_again),
      onAction = { vm.loadMaster() },
    )
  }

  // The four cards always appear in this order, between the banners above and the save results
  // below.
  IdentityCard(vm, state)
  MeasurementCard(vm, state)
  ReorderCard(vm, state)
  PackUnitsCard(vm, state)

  // What the last save left behind.
  if (state.itemSavedUnitsNot) {
    // itemSavedUnitsNot marks a partial save: the item itself was written but its pack units were
    // not.
    ErrorBanner(message = stringResource(R.string.si_the_item_was_saved_its_pack_units_were_not))
  }
  // saveError carries its own detail text, shown as it is.
  state.saveError?.let { detail -> ErrorBanner(message = detail) }
  // A save error code of 409 adds a second, fixed explanation. It can appear together with the
  // saveError banner above.
  if (state.saveErrorCode == 409) {
    ErrorBanner(message = stringResource(R.string.si_the_server_refused_the_save_the_code_may_alr))
  }

  // After a Save press, what still keeps it from reaching the server.
  if (state.attemptedSave && state.problems.isNotEmpty()) {
    // Problems are only listed after a Save press, so an untouched form shows no errors. Each
    // problem becomes one line, and the lines are joined into a single banner.
    val lines = state.problems.map { problem -> problemText(state, problem) }
    ErrorBanner(message = lines.joinToString("\n"))
  }

  // The save row sits below every error banner, so the reasons a save failed appear directly above
  // the button.
  SaveRow(vm, state)

  // Stopping an item from selling needs the owner or the deactivate permission.
  if (place.isOwner || place.can("pos_stock_deactivate")) {
    // The block above only shows to the owner or to a place holding "pos_stock_deactivate". An
    // existing item gets the stop/reactivate card. A new item instead lists stopped items that can
    // be restored.
    if (state.isExisting) StopCard(vm, state, onStop) else StoppedItemsCard(vm, state)
  }
}

// ——— The item itself ——————————————————————————————————————————————————————
@Composable
private fun IdentityCard(vm: StockItemEditorViewModel, state: StockItemEditorUiState) {
  // Every field in this card is disabled while saving. Only the Arabic name requests focus when
  // the card appears.
  SectionCard(
    title = stringResource(R.string.si_the_item),
    modifier = Modifier.fillMaxWidth(),
    icon = AlokeIcon.Stock,
    subtitle = stringResource(R.string.ix_identity_note),
  ) {
    // Arabic name — it opens the card.
    LoyaltyTextField(
      value = state.nameAr,
      onValueChange = vm::setNameAr,
      modifier = Modifier.fillMaxWidth(),
      label = { Text(stringResource(R.string.si_name_arabic)) },
      placeholder = { Text(stringResource(R.string.si_name_arabic_hint)) },
      singleLine = true,
      enabled = !state.saving,
      autoFocus = true,
    )

    // English name.
    LoyaltyTextField(
      value = state.nameEn,
      onValueChange = vm::setNameEn,
      modifier = Modifier.fillMaxWidth(),
      label = { Text(stringResource(R.string.si_name_english)) },
      singleLine = true,
      enabled = !state.saving,
    )

    // Another item already in the master under this name, if any.
    state.nameTwin?.let { twin -> TwinLine(vm, state, twin) }

    // Category — typed, or picked from the shop's existing ones.
    LoyaltyTextField(
      value = state.category,
      onValueChange = vm::setCategory,
      modifier = Modifier.fillMaxWidth(),
      label = { Text(stringResource(R.string.si_category)) },
      placeholder = { Text(stringResource(R.string.si_category_hint)) },
      singleLine = true,
      enabled = !state.saving,
    )
    // Category chips appear only when the shop already has categories. Tapping one replaces the
    // typed text with that category.
    if (state.categories.isNotEmpty()) {
      InvFlow {
        // A chip counts as selected when foldArabic of the chip and foldArabic of the typed text
        // are equal, so a typed variant that folds to the same text still lights the matching
        // chip.
        state.categories.forEach { category ->
          InvTag(
            text = category,
            selected = InventoryLogic.foldArabic(category) ==
              InventoryLogic.foldArabic(state.category),
            onClick = { vm.setCategory(category) },
          )
        }
      }
    }

    // SKU — names no BARCODE and carries no price.
    LoyaltyTextField(
      value = state.sku,
      onValueChange = vm::setSku,
      modifier = Modifier.fillMaxWidth(),
      label = { Text(stringResource(R.string.si_sku)) },
      placeholder = { Text(stringResource(R.string.si_sku_hint)) },
      ltr = true,
      singleLine = true,
      enabled = !state.saving,
      keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
    )

    // BARCODES — how the scanner reveals this item.
    LoyaltyTextField(
      value = state.barcodesText,
      onValueChange = vm::setBarcodesText,
      modifier = Modifier.fillMaxWidth(),
      label = { Text(stringResource(R.string.si_barcodes)) },
      placeholder = { Text(stringResource(R.string.si_barcodes_hint)) },
      ltr = true,
      enabled = !state.saving,
      keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
      minLines = 1,
    )
    // barcodes is the list held in state next to the free text barcodesText. The count line shows
    // only for two or more codes; with three codes it receives the text "3".
    val codes = state.barcodes.size
    if (codes > 1) {
      Text(stringResource(R.string.ix_barcodes_n, codes.toString()), style = PosType.smallM, color = Palette.muted)
    }
  }
}

// Shows whether the twin stock item is active or stopped and,
// when it is stopped, a button to restore it.
@Composable
private fun TwinLine(vm: StockItemEditorViewModel, state: StockItemEditorUiState, twin: StockItem) {
    // The warning line always shows. Its text tells whether the twin with the same name is active
    // or stopped.
    Column(verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            Glyph(AlokeIcon.Warning, size = 12.dp, tint = Palette.gold)
            Text(stringResource(if (twin.active) R.string.ix_twin_active else R.string.ix_twin_stopped),
                color = Palette.gold, style = PosType.smallM)
        }
        if (!twin.active) {
            // The restore button is offered only when the twin is stopped. It hands the whole
            // StockItem to vm.restore and is disabled during a save.
            SecondaryButton(stringResource(R.string.ix_twin_restore, twin.name),
                onClick = { vm.restore(twin) }, modifier = Modifier.fillMaxWidth(),
                enabled = !state.saving, icon = AlokeIcon.Refresh)
        }
    }
}

/** Reorder point (when to reorder — at/below this quantity) and reorder qty (how much). */
@Composable
private fun ReorderCard(vm: StockItemEditorViewModel, state: com.tornenex.pos.ui.StockItemEditorUiState) {
    // Four text fields keep their values as raw text in state; the problem list reports a value
    // that does not parse as REORDER_POINT, REORDER_QTY, LEAD_TIME or SAFETY.
    SectionCard(
        title = stringResource(R.string.si_reordering),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.Warning,
        subtitle = stringResource(R.string.si_at_or_below_the_reorder_point_the_item_shows),
    ) {
        // The reorder-point label switches on trackQuantity. Both fields here use a decimal
        // keyboard.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            LoyaltyTextField(
                value = state.reorderPointText,
                onValueChange = vm::setReorderPointText,
                label = { Text(if (state.trackQuantity) "عند الكمية" else "عند مخزون (زر)") },
                modifier = Modifier.weight(1f),
                placeholder = { Text("0") },
                singleLine = true,
                enabled = !state.saving,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
            LoyaltyTextField(
                value = state.reorderQtyText,
                onValueChange = vm::setReorderQtyText,
                label = { Text("كمية إعادة الطلب") },
                modifier = Modifier.weight(1f),
                placeholder = { Text("0") },
                singleLine = true,
                enabled = !state.saving,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
        }
        // Lead time (days) and safety stock.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            // Lead time and safety stock use the Number keyboard, unlike the decimal reorder
            // fields above. Their limits, 365 and 300, appear in problemText.
            LoyaltyTextField(
                value = state.leadTimeText,
                onValueChange = vm::setLeadTimeText,
                label = { Text("مدة التوريد (يوماً)") },
                modifier = Modifier.weight(1f),
                placeholder = { Text("3") },
                singleLine = true,
                enabled = !state.saving,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
            LoyaltyTextField(
                value = state.safetyText,
                onValueChange = vm::setSafetyText,
                label = { Text("مخزون أمان") },
                modifier = Modifier.weight(1f),
                placeholder = { Text("0") },
                singleLine = true,
                enabled = !state.saving,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
        }
        // A fixed note closes the card. It does not change with the values typed above it.
        Text(
            stringResource(R.string.ro_editor_note),
            style = PosType.smallM,
            color = Palette.muted,
        )
    }
}

// The pack units card: lists each pack unit, shows a notice when units cannot be
// read or none exist, and offers a button to add a new pack unit.
@Composable
private fun PackUnitsCard(vm: StockItemEditorViewModel, state: StockItemEditorUiState) {
    // This card works on the unit list in state, where each unit is keyed by its id for every
    // edit.
    SectionCard(
        stringResource(R.string.si_pack_units),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.Lot,
        subtitle = stringResource(R.string.si_a_delivery_is_typed_in_the_supplier_s_own_un),
    ) {
        // When units could not be read, only the warning shows. return@SectionCard skips both the
        // list and the add button, so units cannot be edited in that state.
        if (!state.unitsKnown) {
            Text(stringResource(R.string.si_pack_units_could_not_be_read_so_they_cannot), style = PosType.bodyM, color = Palette.danger)
            return@SectionCard
        }
        // An empty list shows a notice but still falls through to the add button.
        if (state.units.isEmpty()) {
            Text(stringResource(R.string.si_no_pack_units_yet_without_one_a_delivery_has), style = PosType.bodyM, color = Palette.muted)
        }
        // Each PackUnitForm gets its own card; edits inside it reach the view model by unit.id.
        state.units.forEach { u ->
            PackUnitCard(vm = vm, state = state, unit = u)
        }
        Hairline()
        // vm.addUnit is passed as a function reference. It is disabled while saving like every
        // other input.
        SecondaryButton(
            text = stringResource(R.string.si_add_a_pack_unit),
            onClick = vm::addUnit,
            enabled = !state.saving,
            leadingIcon = AlokeIcon.Add,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

// The save row and the stop card of the stock item editor screen.
@Composable
private fun SaveRow(vm: StockItemEditorViewModel, state: StockItemEditorUiState) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // The click passes state.active as captured at this composition. The label switches
        // between saving changes and adding the item.
        PrimaryButton(
            text = stringResource(if (state.isExisting) R.string.si_save_the_changes else R.string.si_add_the_item),
            onClick = { vm.save(state.active) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.saving,
            busy = state.saving,
        )
        // The hint under the button differs for edit and create, matching the two button labels.
        Text(
            text = stringResource(
                if (state.isExisting) R.string.si_only_the_boxes_you_change_are_written_the_re
                else R.string.si_the_item_is_added_for_every_branch_of_the_br,
            ),
            style = PosType.smallM, color = Palette.muted,
        )
    }
}

/** The stop/reactivate card: a button, the opposite of deleting anything. */
@Composable
private fun StopCard(vm: StockItemEditorViewModel, state: StockItemEditorUiState, onStop: () -> Unit) {
    // Title, button text, icon and tone all flip on state.active: a danger-toned stop while
    // active, an accent-toned reactivate while stopped.
    SectionCard(
        title = stringResource(if (state.active) R.string.si_stop_the_item else R.string.si_bring_the_item_back),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.Paused,
        info = stringResource(R.string.si_there_is_no_deleting_a_stock_item_stopping_k),
    ) {
        // The click handler is built from state, onStop and vm. onStop is what raises the screen's
        // deactivating flag and shows the sheet.
        SecondaryButton(
            text = stringResource(
                if (state.active) R.string.si_stop_using_this_item else R.string.si_put_it_back_in_use,
            ),
            onClick = StopOrReactivateItem(state, onStop, vm),
            enabled = !state.saving,
            icon = if (state.active) AlokeIcon.Paused else AlokeIcon.Success,
            tone = if (state.active) ButtonTone.Danger else ButtonTone.Accent,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

// Lists up to six stopped items with a restore button each, then a count of the rest.
@Composable
private fun StoppedItemsCard(
    vm: StockItemEditorViewModel,
    state: StockItemEditorUiState,
) {
    // stoppedItems is read once, so the emptiness check, the first six and the leftover count all
    // use the same list.
    val stopped = state.stoppedItems
    // With no stopped items the card is not drawn at all.
    if (stopped.isEmpty()) return
    SectionCard(
        title = stringResource(R.string.ix_stopped_items),
        subtitle = stringResource(R.string.ix_stopped_items_note),
        icon = AlokeIcon.Paused,
        modifier = Modifier.fillMaxWidth(),
    ) {
        // Only the first six stopped items get a row, each with its name, its base unit label and
        // a restore button.
        stopped.take(6).forEach { item ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(text = item.name, style = PosType.bodyM, color = Palette.ink)
                    Text(
                        text = stringResource(R.string.ix_stopped_unit, itemUnitLabel(item.baseUnit)),
                        style = PosType.smallM,
                        color = Palette.muted,
                    )
                }
                Spacer(Modifier.width(8.dp))
                // Each restore button gets a handler built from the view model and that row's
                // item.
                SecondaryButton(
                    text = stringResource(R.string.ix_restore),
                    onClick = RestoreStoppedItem(vm, item),
                    enabled = !state.saving,
                )
            }
        }
        // The rest are only counted. With nine stopped items, six rows show and the format
        // receives "3".
        if (stopped.size > 6) {
            Text(
                text = stringResource(R.string.ix_stopped_more, (stopped.size - 6).toString()),
                style = PosType.smallM,
                color = Palette.muted,
            )
        }
    }
}

// This file holds part of the stock item editor screen: helpers that map unit codes
// and validation problems to display text, and small accessors for screen state.

/** The display name for a unit-of-measure code; unknown codes are shown as they are. */
@Composable
internal fun itemUnitLabel(code: String): String = when (code) {
    "LTR" -> stringResource(R.string.mg_l)
    "MLT" -> stringResource(R.string.mg_ml)
    "KGM" -> stringResource(R.string.mg_kg)
    "GRM" -> stringResource(R.string.mg_g)
    "PCE" -> stringResource(R.string.mg_pc)
    else -> code
}

/** Plain‑language text for every point validation can reject. */
@Composable
private fun problemText(state: StockItemEditorUiState, problem: StockItemProblem): String = when (problem) {
    // The when has no else branch, so as an expression it must cover every StockItemProblem value;
    // a new value needs a line here. The numbers passed below are limits inserted as text into
    // their format strings.
    StockItemProblem.NAME -> stringResource(R.string.si_give_the_item_a_name)
    StockItemProblem.NAME_LIMIT -> stringResource(R.string.ed_a_name_is_at_most_characters, "120")
    StockItemProblem.SKU_LIMIT -> stringResource(R.string.si_the_code_is_at_most_characters, "64")
    // The clash name comes from state.skuClash. When that is null, an empty string fills the
    // format instead.
    StockItemProblem.SKU_TAKEN -> stringResource(R.string.si_the_code_already_belongs_to, state.skuClash?.name.orEmpty())
    StockItemProblem.CATEGORY_LIMIT -> stringResource(R.string.si_the_category_is_at_most_characters, "60")
    StockItemProblem.SHELF_LIFE -> stringResource(R.string.si_shelf_life_is_a_whole_number_of_days_between, "3650")
    StockItemProblem.REORDER_POINT -> stringResource(R.string.si_the_reorder_point_is_a_number_or_empty)
    StockItemProblem.REORDER_QTY -> stringResource(R.string.si_the_reorder_quantity_is_a_number_or_empty)
    StockItemProblem.UNIT_LABEL -> stringResource(R.string.si_every_pack_unit_needs_a_name)
    StockItemProblem.UNIT_LABEL_LIMIT -> stringResource(R.string.si_a_pack_unit_name_is_at_most_characters, "40")
    StockItemProblem.UNIT_DUPLICATE -> stringResource(R.string.si_two_pack_units_cannot_share_a_name)
    StockItemProblem.UNIT_FACTOR -> stringResource(R.string.si_every_pack_unit_needs_how_many_base_units_it)
    StockItemProblem.LEAD_TIME -> stringResource(R.string.ro_problem_lead, "365")
    StockItemProblem.SAFETY -> stringResource(R.string.ro_problem_safety, "300")
}

/**
 * The base unit is locked when isExisting is true or itemId is set; either one alone is enough.
 * The subtitle and the picker follow the same flag.
 */
@Composable
private fun MeasurementCard(vm: StockItemEditorViewModel, state: StockItemEditorUiState) {
    // The base unit can no longer be picked once the item exists.
    val locked = state.isExisting || state.itemId != null
    SectionCard(
        title = stringResource(R.string.ix_measure),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.Scale,
        subtitle = stringResource(
            if (locked) R.string.si_the_base_unit_cannot_be_changed_after_the_it
            else R.string.si_every_quantity_of_this_item_is_kept_in_this
        ),
    ) {
        Text(
            text = stringResource(R.string.si_the_base_unit),
            style = PosType.sectionLabel,
            color = Palette.muted,
        )
        // When locked, the current base unit shows as a read-only chip with its display label.
        if (locked) {
            MetaChip(
                text = itemUnitLabel(state.baseUnit),
                icon = AlokeIcon.Scale,
                ink = Palette.accent,
                fill = Palette.accentWeak,
                stroke = Palette.accentWeak,
            )
        } else {
            // When not locked, the unit picker is drawn inside the wrapping flow layout.
            InvFlow {
                MeasurementFlow(state, vm)
            }
        }

        // A hairline separates the base unit from lot tracking.
        Hairline()

        // Lot tracking + shelf life.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Box(Modifier.weight(1f)) {
                Text(stringResource(R.string.ix_track_lots), style = PosType.bodyM, color = Palette.ink)
            }
            // Toggling lot tracking goes straight to vm.setTrackLots. The switch is disabled
            // during a save.
            Switch(
                checked = state.trackLots,
                onCheckedChange = { vm.setTrackLots(it) },
                enabled = !state.saving,
                colors = SwitchDefaults.colors(checkedTrackColor = Palette.accent),
            )
        }
        // The shelf-life field and its note show only while trackLots is true. Its value is
        // checked as SHELF_LIFE, with 3650 as the upper limit in the message.
        if (state.trackLots) {
            LoyaltyTextField(
                value = state.shelfLifeText,
                onValueChange = vm::setShelfLifeText,
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.ix_shelf_life_days)) },
                placeholder = { Text("0") },
                singleLine = true,
                compact = true,
                enabled = !state.saving,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                clearable = true,
            )
            Text(
                text = stringResource(R.string.ix_shelf_life_note),
                style = PosType.smallM,
                color = Palette.muted,
            )
        }
    }
}

/**
 * Draws one packing-unit form card with its label, amount, barcode and unit chips.
 */
@Composable
private fun PackUnitCard(vm: StockItemEditorViewModel, state: StockItemEditorUiState, unit: PackUnitForm, ) {
    val shown = unit.labelAr.trim().ifEmpty { stringResource(R.string.ix_pack_new) }
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
            .background(Palette.surface2).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(shown, style = PosType.cardTitle, color = Palette.ink)
            // The default-pack chip shows only on the unit marked as the usual purchase unit.
            if (unit.isPurchaseDefault) MetaChip(stringResource(R.string.ix_pack_default),
                fg = Palette.accent, bg = Palette.accentWeak, border = Palette.accentWeak)
            Spacer(Modifier.weight(1f))
            // Removal is keyed by unit.id, not by list position.
            PosIconButton(onClick = { vm.removeUnit(unit.id) }, enabled = !state.saving) {
                Glyph(AlokeIcon.Delete, tint = Palette.danger,
                    contentDescription = stringResource(R.string.ed_remove, shown), size = 15.dp)
            }
        }

        // Both label fields write through setters keyed by unit.id. The Arabic one is
        // right-to-left and the English one left-to-right.
        LoyaltyTextField(unit.labelAr, { vm.setUnitLabelAr(unit.id, it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.ix_pack_label_ar)) },
            placeholder = { Text(stringResource(R.string.ix_pack_label_hint)) },
            singleLine = true, enabled = !state.saving, rtl = true)
        LoyaltyTextField(unit.labelEn, { vm.setUnitLabelEn(unit.id, it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.ix_pack_label_en)) },
            singleLine = true, enabled = !state.saving, ltr = true)

        Text(stringResource(R.string.ix_pack_how_much), style = PosType.sectionLabel,
            color = Palette.muted)
        // The amount is kept as raw text and read together with amountUnit when computing the
        // factor below.
        LoyaltyTextField(unit.amountText, { vm.setUnitAmount(unit.id, it) },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(stringResource(R.string.ix_pack_amount_hint)) },
            mono = true, singleLine = true, enabled = !state.saving,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal), ltr = true)
        InvFlow {
            // The chip choices come from InventoryRules.packUnitCodes for the item's base unit.
            // The selected chip is the one equal to amountUnit. Tapping a chip calls reexpressUnit
            // with that code instead of only changing a field.
            for (code in InventoryRules.packUnitCodes(state.baseUnit)) {
                Chip(itemUnitLabel(code), selected = unit.amountUnit == code,
                    enabled = !state.saving,
                    onClick = { vm.reexpressUnit(unit.id, code) })
            }
        }
        // factor is computed against the base unit. When it is non-null it is formatted by
        // InventoryRules.wire with 6 as the second argument and shown left-to-right. When it is
        // null, the unreadable notice shows in the danger colour.
        val factor = unit.factor(state.baseUnit)
        if (factor != null) {
            Ltr { Text(stringResource(R.string.ix_pack_one_is,
                InventoryRules.wire(factor, 6), itemUnitLabel(state.baseUnit)),
                style = PosType.smallM, color = Palette.muted) }
        } else {
            Text(stringResource(R.string.ix_pack_unreadable, itemUnitLabel(state.baseUnit)),
                style = PosType.smallM, color = Palette.danger)
        }

        // Each pack unit has its own barcode field, separate from the item's barcode list.
        LoyaltyTextField(unit.barcode, { vm.setUnitBarcode(unit.id, it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.ix_pack_barcode)) },
            mono = true, singleLine = true, enabled = !state.saving,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii), ltr = true)

        // The usual chip always calls setPurchaseDefault with this unit's id. Its icon and
        // selection mark the unit that currently holds the default.
        Chip(stringResource(R.string.ix_pack_usual),
            icon = if (unit.isPurchaseDefault) AlokeIcon.Success else AlokeIcon.Add,
            selected = unit.isPurchaseDefault, enabled = !state.saving,
            onClick = { vm.setPurchaseDefault(unit.id) })
    }
}

/** Reads the editor's current UI state. */
private fun readUiState(state: State<StockItemEditorUiState>): StockItemEditorUiState = state.value

/** Reads whether the item is being deactivated. */
private fun readDeactivating(deactivating: MutableState<Boolean>): Boolean = deactivating.value

/** Sets whether the item is being deactivated. */
private fun writeDeactivating(deactivating: MutableState<Boolean>, value: Boolean) {
    // These helpers only read or write the value of a State passed in; they hold no state of their
    // own.
    deactivating.value = value
}
