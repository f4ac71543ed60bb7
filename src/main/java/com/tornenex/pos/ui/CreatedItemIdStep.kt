package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.SimpleStockLine

/** Success branch of item creation: passes the created line's id on to [block]. */
internal class CreatedItemIdStep(
    private val block: suspend (String) -> String?,
) : suspend (ApiResult.Success<*>) -> String? {
    /**
     * Yields null without calling block when data is not a SimpleStockLine or its id is null.
     */
    override suspend fun invoke(r: ApiResult.Success<*>): String? =
        (r.data as? SimpleStockLine)?.id?.let { block(it) }
}
