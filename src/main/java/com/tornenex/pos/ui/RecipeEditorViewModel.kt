package com.tornenex.pos.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.Recipe
import com.tornenex.pos.data.RecipeBody
import com.tornenex.pos.data.RecipeDocument
import com.tornenex.pos.data.RecipeLineIn
import com.tornenex.pos.data.StockItem
import com.tornenex.pos.data.launchForAccount
import com.tornenex.pos.data.toWireDecimal
import java.math.BigDecimal
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Pure helpers for the recipe editor: decimal parsing for the wire payload, the "legal percent"
 * check, and the wire percent (a blank percent is sent as "0").
 */

/** Parse a decimal string to [BigDecimal] for wire serialisation; null when it cannot be parsed. */
fun decimalOrNull(text: String): BigDecimal? {
    val wire = toWireDecimal(text) ?: return null
    // A wire form that BigDecimal still rejects yields null instead of throwing.
    return runCatching { BigDecimal(wire) }.getOrNull()
}

/**
 * Is [text] a legal wastage percent? Legal means `0 <= p < 100`. Blank is legal.
 */
fun isLegalPercent(text: String): Boolean {
    if (text.isBlank()) return true
    val value = decimalOrNull(text) ?: return false
    // compareTo ignores scale, so "100.0" is rejected like "100", and "-0" passes because its
    // signum is zero.
    return value.signum() >= 0 && value.compareTo(BigDecimal(100)) < 0
}

/**
 * The wire percent for [text]: a blank percent is "0"; otherwise the canonical toWireDecimal, or "0"
 * when that yields nothing.
 */
fun wirePercent(text: String): String =
    if (text.isBlank()) "0" else (toWireDecimal(text) ?: "0")

/**
 * The recipe editor's view model, built by [PosViewModelFactory]: opens a recipe (or a new one),
 * reads the pickers, edits the header and the lines, and saves a new recipe or a new version.
 */
class RecipeEditorViewModel(app: Application, private val repo: PosRepository) : AndroidViewModel(app) {
    private val _state = MutableStateFlow(RecipeEditorUiState())
    val state: StateFlow<RecipeEditorUiState> = _state.asStateFlow()

    init {
        // Only a later account switch clears the editor, not the generation current now.
        viewModelScope.launch { AccountScope.generation.drop(1).collect { _state.value = RecipeEditorUiState() } }
    }

    /** Opens the editor for [opening]: a null [recipe] starts a new one, otherwise its document is read. */
    fun open(opening: String, placeId: String, recipe: Recipe?) {
        _state.value = RecipeEditorUiState(
            opening = opening, placeId = placeId, recipeId = recipe?.id?.takeIf { it.isNotBlank() },
            isExisting = recipe != null, noId = recipe != null && recipe.id.isBlank(), loaded = recipe == null,
        )
        loadCatalogue()
        val id = _state.value.recipeId ?: return
        _state.update { it.copy(loading = true, loadError = null) }
        launchForAccount(viewModelScope) {
            when (val r = repo.pos.recipe(id)) {
                is ApiResult.Success -> _state.update { if (it.recipeId == id) adopt(it, r.data) else it }
                is ApiResult.Error -> _state.update { it.copy(loading = false, loadError = r.message) }
            }
        }
    }

    /** The document's lines (or, when it has none, its components) become the form's rows. */
    private fun adopt(s: RecipeEditorUiState, d: RecipeDocument): RecipeEditorUiState = s.copy(
        loading = false, loaded = true,
        nameAr = d.nameAr, nameEn = d.nameEn.orEmpty(), yieldText = toWireDecimal(d.yieldQty), yieldUnit = d.yieldUnit,
        wastePctText = toWireDecimal(d.wastePct), active = d.active, outputStockItemId = d.outputStockItemId,
        versions = d.versions,
        lines = d.lines.ifEmpty { d.components }.map { c ->
            RecipeLineForm(
                id = UUID.randomUUID().toString(), stockItemId = c.stockItemId, subRecipeId = c.componentRecipeId,
                name = c.name.orEmpty(), unitCode = c.unit, qtyText = toWireDecimal(c.qty), wastePctText = toWireDecimal(c.wastePct),
            )
        },
    )

    /** Reads the stock items and the other recipes the lines can name. */
    fun loadCatalogue() {
        if (_state.value.loadingCatalogue) return
        val placeId = _state.value.placeId
        _state.update { it.copy(loadingCatalogue = true, catalogueError = null) }
        launchForAccount(viewModelScope) {
            val items = repo.pos.stockItems(placeId)
            val recipes = repo.pos.recipes(placeId)
            _state.update {
                it.copy(
                    loadingCatalogue = false,
                    items = (items as? ApiResult.Success)?.data?.items?.filter { i -> i.active } ?: it.items,
                    otherRecipes = (recipes as? ApiResult.Success)?.data?.recipes?.filter { r -> r.id != it.recipeId } ?: it.otherRecipes,
                    catalogueError = (items as? ApiResult.Error)?.message ?: (recipes as? ApiResult.Error)?.message,
                )
            }
        }
    }

    fun setNameAr(v: String) = _state.update { it.copy(nameAr = v) }
    fun setNameEn(v: String) = _state.update { it.copy(nameEn = v) }
    fun setYield(v: String) = _state.update { it.copy(yieldText = v) }
    fun setYieldUnit(v: String) = _state.update { it.copy(yieldUnit = v) }
    fun setWastePct(v: String) = _state.update { it.copy(wastePctText = v) }
    fun setNote(v: String) = _state.update { it.copy(note = v) }
    fun setOutput(stockItemId: String?) = _state.update { it.copy(outputStockItemId = stockItemId) }

    /** Adds a row for a stock item, counted in its base unit. */
    fun addItem(item: StockItem) = _state.update {
        it.copy(lines = it.lines + RecipeLineForm(UUID.randomUUID().toString(), stockItemId = item.id, name = item.name, unitCode = item.baseUnit))
    }

    /** Adds a row for another recipe, counted in its yield unit. */
    fun addSubRecipe(recipe: Recipe) = _state.update {
        it.copy(lines = it.lines + RecipeLineForm(UUID.randomUUID().toString(), subRecipeId = recipe.id, name = recipe.name, unitCode = recipe.yieldUnit))
    }

    fun setLineQty(rowId: String, v: String) = editLine(rowId) { it.copy(qtyText = v) }
    fun setLineWaste(rowId: String, v: String) = editLine(rowId) { it.copy(wastePctText = v) }
    fun removeLine(rowId: String) = _state.update { s -> s.copy(lines = s.lines.filterNot { it.id == rowId }) }

    private fun editLine(rowId: String, edit: (RecipeLineForm) -> RecipeLineForm) =
        _state.update { s -> s.copy(lines = s.lines.map { if (it.id == rowId) edit(it) else it }) }

    /** Saves the form: a new recipe, or a new version of the open one. Nothing is sent while [RecipeEditorUiState.problems] holds any. */
    fun save() {
        if (_state.value.saving) return
        _state.update { it.copy(attempted = true) }
        val s = _state.value
        if (s.problems.isNotEmpty() || (s.isExisting && s.recipeId == null)) return
        _state.update { it.copy(saving = true, saveError = null) }
        val body = RecipeBody(
            nameAr = s.nameAr.trim(), nameEn = s.nameEn.trim().ifBlank { null },
            yieldQty = toWireDecimal(s.yieldText) ?: "1", yieldUnit = s.yieldUnit, wastePct = wirePercent(s.wastePctText),
            note = s.note.trim().ifBlank { null }, active = s.active, outputStockItemId = s.outputStockItemId,
            lines = s.lines.map { l ->
                RecipeLineIn(
                    stockItemId = l.stockItemId?.takeIf { it.isNotBlank() }, subRecipeId = l.subRecipeId?.takeIf { it.isNotBlank() },
                    qty = toWireDecimal(l.qtyText) ?: "0", unitCode = l.unitCode, wastePct = wirePercent(l.wastePctText),
                )
            },
        )
        launchForAccount(viewModelScope) {
            val r = if (s.recipeId != null) repo.pos.updateRecipe(s.recipeId, body) else repo.pos.createRecipe(s.placeId, body)
            when (r) {
                is ApiResult.Success -> _state.update {
                    it.copy(saving = false, recipeId = r.data.id, saved = RecipeSaved(r.data.name, r.data.active, s.isExisting))
                }
                is ApiResult.Error -> _state.update { it.copy(saving = false, saveError = r.message) }
            }
        }
    }
}
