package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult

/** Success branch of an item patch: ignores the result and runs [block]. */
internal class PatchedItemStep(
    private val block: suspend () -> String?,
) : suspend (ApiResult.Success<*>) -> String? {
    /**
     * The result's data is never read, so any success runs block.
     */
    override suspend fun invoke(r: ApiResult.Success<*>): String? = block()
}
