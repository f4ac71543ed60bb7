package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.tornenex.pos.R
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.StockItemEditorUiState
import com.tornenex.pos.ui.StockItemEditorViewModel
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.inventory.InvFlow
import com.tornenex.pos.ui.inventory.InvTag
import com.tornenex.pos.ui.inventory.InventoryLogic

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
  state.masterError?.let { detail ->
    ErrorBanner(
      message = stringResource(R.string.si_the_item_master_could_not_be_read_so_a_dupli) + " " + detail,
      actionLabel = stringResource(R.string.ix_try_again),
      onAction = { vm.loadMaster() },
    )
  }

  // Cards follow in a fixed order, with identity first, so the autofocused Arabic name is the
  // first field reached.
  IdentityCard(vm, state)
  MeasurementCard(vm, state)
  ReorderCard(vm, state)
  PackUnitsCard(vm, state)

  // What the last save left behind.
  if (state.itemSavedUnitsNot) {
    // Set when the item reached the server but its pack units did not; the item exists, so a retry
    // must not treat it as new.
    ErrorBanner(message = stringResource(R.string.si_the_item_was_saved_its_pack_units_were_not))
  }
  state.saveError?.let { detail -> ErrorBanner(message = detail) }
  // A 409 status adds its own banner on top of any saveError text, so both can show for one failed
  // save.
  if (state.saveErrorStatus == 409) {
    ErrorBanner(message = stringResource(R.string.si_the_server_refused_the_save_the_code_may_alr))
  }

  // After a Save press, what still keeps it from reaching the server.
  if (state.attempted && state.problems.isNotEmpty()) {
    // Problems are listed only after a Save press has been attempted, so a fresh form shows no
    // errors while still incomplete.
    val lines = state.problems.map { problem -> problemText(state, problem) }
    ErrorBanner(message = lines.joinToString("\n"))
  }

  // The save row sits below every banner, so the reasons a save failed or is blocked show above
  // the button that retries it.
  SaveRow(vm, state)

  // Stopping an item from selling needs the owner or the deactivate permission.
  if (place.isOwner || place.can("pos_stock_deactivate")) {
    // An existing item gets the stop control; a new one instead lists items already stopped, since
    // there is nothing yet to stop.
    if (state.isExisting) StopCard(vm, state, onStop) else StoppedItemsCard(vm, state)
  }
}

// ——— The item itself ——————————————————————————————————————————————————————
@Composable
private fun IdentityCard(vm: StockItemEditorViewModel, state: StockItemEditorUiState) {
  SectionCard(
    title = stringResource(R.string.si_the_item),
    modifier = Modifier.fillMaxWidth(),
    icon = AlokeIcon.Stock,
    subtitle = stringResource(R.string.ix_identity_note),
  ) {
    // Arabic name — it opens the card.
    LoyaltyTextField(
      value = state.nameAr,
      onValueChange = vm::onNameAr,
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
      onValueChange = vm::onNameEn,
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
      onValueChange = vm::onCategory,
      modifier = Modifier.fillMaxWidth(),
      label = { Text(stringResource(R.string.si_category)) },
      placeholder = { Text(stringResource(R.string.si_category_hint)) },
      singleLine = true,
      enabled = !state.saving,
    )
    // With no known categories the tag row is left out entirely, leaving the typed field as the
    // only input.
    if (state.categories.isNotEmpty()) {
      InvFlow {
        // A tag counts as selected when both sides match after Arabic folding, so spelling
        // variants of the same category still highlight the picked tag.
        state.categories.forEach { category ->
          InvTag(
            text = category,
            selected = InventoryLogic.foldArabic(category) ==
              InventoryLogic.foldArabic(state.category),
            onClick = { vm.onCategory(category) },
          )
        }
      }
    }

    // SKU — names no BARCODE and carries no price.
    LoyaltyTextField(
      value = state.sku,
      onValueChange = vm::onSku,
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
      onValueChange = vm::onBarcodesText,
      modifier = Modifier.fillMaxWidth(),
      label = { Text(stringResource(R.string.si_barcodes)) },
      placeholder = { Text(stringResource(R.string.si_barcodes_hint)) },
      ltr = true,
      enabled = !state.saving,
      keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
      minLines = 1,
    )
    // Counts the parsed barcodes, not the raw text lines; the count appears only when more than
    // one code was read, since one code needs no tally.
    val codes = state.barcodes.size
    if (codes > 1) {
      Text(stringResource(R.string.ix_barcodes_n, codes.toString()), style = PosType.smallM, color = Palette.muted)
    }
  }
}
