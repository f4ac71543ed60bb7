package com.tornenex.pos.ui

import com.tornenex.pos.util.Refusal

/**
 * One export: [busy] names the kind being built, [bytes] holds the finished file until it is saved.
 * [count] and [truncated] come from the server's answer when it sends them.
 */
data class ExportUiState(
    val busy: ExportKind? = null,
    val kind: ExportKind? = null,
    val bytes: ByteArray? = null,
    val fileName: String = "",
    val count: Int? = null,
    val truncated: Boolean = false,
    val saved: Boolean = false,
    val error: String? = null,
    val refusal: Refusal? = null,
) {
    /** A file is built and waits to be saved. */
    val ready: Boolean get() = bytes != null && busy == null
}
