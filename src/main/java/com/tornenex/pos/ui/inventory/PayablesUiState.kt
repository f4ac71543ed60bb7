package com.tornenex.pos.ui.inventory

import com.tornenex.pos.data.ApiResult

/** The payables page: the ageing snapshot and the supplier bills under [filter]. */
data class PayablesUiState(
    val loading: Boolean = false,
    /** True once a load has been attempted, whatever its outcome. */
    val loaded: Boolean = false,
    val error: ApiResult.Error? = null,
    val ageing: PayablesAgeing? = null,
    val bills: List<SupplierBill> = emptyList(),
    /** The bill status filter; null shows every bill. */
    val filter: String? = null,
)
