package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.SiRules
import kotlinx.serialization.json.JsonElement

/** Success branch of a receipt: passes the id found in the JSON result on to [block]. */
internal class ReceiptIdStep(
    private val block: suspend (String) -> String?,
) : suspend (ApiResult.Success<*>) -> String? {
    /**
     * Null when data is not a JsonElement or no id is found, and block is then skipped.
     */
    override suspend fun invoke(r: ApiResult.Success<*>): String? =
        SiRules.idOf(r.data as? JsonElement)
            ?.let { block(it) }
}
