package com.tornenex.pos.ui.inventory

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.StockLevel
import com.tornenex.pos.util.MenuFormat
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Runs one stock write via [call]; on success records what was posted and reloads,
 * on failure stops posting and shows the error.
 */
internal class StockWritePoster(
    private val call: suspend () -> ApiResult<*>,
    private val qty: BigDecimal,
    private val level: StockLevel,
    private val viewModel: AdvancedStockViewModel,
    private val waste: Boolean,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Writing is reset to false on both outcomes, so the form never stays locked after a
        // reply.
        when (val r = call()) {
            is ApiResult.Success -> {
                // Trimmed so a blank base unit leaves no trailing space, e.g. "2 kg" or just "2".
                val unit = (MenuFormat.qty(qty.toDouble()) + " " + level.baseUnit).trim()
                viewModel._state.update {
                    // The timestamp makes each confirmation distinct, even when the same item and
                    // quantity are posted twice.
                    it.copy(writing = false, posted = StockPosted(waste, unit, level.name, System.currentTimeMillis()))
                }
                // Reload only after a successful write; a failed post leaves loaded data
                // untouched.
                viewModel.reloadAfterWrite()
            }
            is ApiResult.Error -> viewModel._state.update { it.copy(writing = false, writeError = r.message) }
        }
    }
}
