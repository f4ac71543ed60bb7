package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.ui.StockItemEditorUiState
import com.tornenex.pos.ui.StockItemProblem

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
    // The when has no else branch, so adding a StockItemProblem value without a message here stops
    // the build.
    StockItemProblem.NAME -> stringResource(R.string.si_give_the_item_a_name)
    // Limits are passed as literal strings, so the message shows the number exactly as written and
    // must be changed here if validation's limit changes.
    StockItemProblem.NAME_LIMIT -> stringResource(R.string.ed_a_name_is_at_most_characters, "120")
    StockItemProblem.SKU_LIMIT -> stringResource(R.string.si_the_code_is_at_most_characters, "64")
    // The clashing item's name is read from state because the problem value carries no payload; if
    // skuClash is null the message gets an empty name instead of failing.
    StockItemProblem.SKU_TAKEN -> stringResource(R.string.si_the_code_already_belongs_to, state.skuClash?.name.orEmpty())
    StockItemProblem.CATEGORY_LIMIT -> stringResource(R.string.si_the_category_is_at_most_characters, "60")
    // Only the upper bound of 3650 days is filled in; the message text supplies the rest of the
    // range.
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

/** Reads the editor's current UI state. */
private fun readUiState(state: State<StockItemEditorUiState>): StockItemEditorUiState = state.value

/** Reads whether the item is being deactivated. */
private fun readDeactivating(deactivating: MutableState<Boolean>): Boolean = deactivating.value

/** Sets whether the item is being deactivated. */
private fun writeDeactivating(deactivating: MutableState<Boolean>, value: Boolean) {
    // Writing the MutableState triggers recomposition of everything that read it, such as
    // readDeactivating callers.
    deactivating.value = value
}
