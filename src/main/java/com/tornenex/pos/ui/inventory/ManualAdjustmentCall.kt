/*
 * Builds one manual stock adjustment and posts it when invoked. It is a zero-argument suspend
 * function, so a caller can hold it and run it later. The view model supplies the repository and
 * the place.
 */
package com.tornenex.pos.ui.inventory

import com.tornenex.pos.data.AdjustmentBody
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.StockDeltaLineIn
import com.tornenex.pos.data.StockLevel
import java.math.BigDecimal

/** Posts a single-line manual adjustment; a blank note is sent as null. */
internal class ManualAdjustmentCall(
    private val adds: Boolean,
    private val qty: BigDecimal,
    private val viewModel: AdvancedStockViewModel,
    private val reason: String,
    private val note: String?,
    private val level: StockLevel,
) : suspend () -> ApiResult<*> {

    /**
     * The sign carries the direction: with adds false, a qty of 5 becomes -5 before
     * InventoryRules.wire converts it. The reason is trimmed but is sent even when blank.
     */
    override suspend fun invoke(): ApiResult<*> = viewModel.repo.pos.postAdjustment(
        viewModel.placeId,
        AdjustmentBody(
            reason = reason.trim(),
            note = note?.trim()?.takeIf { it.isNotBlank() },
            lines = listOf(
                StockDeltaLineIn(level.stockItemId, InventoryRules.wire(if (adds) qty else qty.negate())),
            ),
        ),
    )
}
