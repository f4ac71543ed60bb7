package com.tornenex.pos.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.toWireDecimal
import java.math.BigDecimal
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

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
 * The recipe editor's view model, built by [PosViewModelFactory]. It holds the editor's state; the
 * editor screen that drives it is not in the tree yet, so it has no other members so far.
 */
class RecipeEditorViewModel(app: Application, private val repo: PosRepository) : AndroidViewModel(app) {
    private val _state = MutableStateFlow(RecipeEditorUiState())
    val state: StateFlow<RecipeEditorUiState> = _state.asStateFlow()
}
