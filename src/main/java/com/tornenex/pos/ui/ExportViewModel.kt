/*
 * Drives one export at a time through a single state flow. build marks the export busy, fetches
 * the bytes in an account-bound coroutine, and then replaces the whole state with either the
 * finished file or the error. markSaved only flips saved. reset clears everything unless a build
 * is running.
 */
package com.tornenex.pos.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.launchForAccount
import com.tornenex.pos.util.HeaderBranch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** Builds an export file for a date window (invoices, register CSV or finance ZIP) and holds it until saved. */
class ExportViewModel(app: Application, private val repo: PosRepository) : AndroidViewModel(app) {
    private val _state = MutableStateFlow(ExportUiState())
    val state: StateFlow<ExportUiState> = _state.asStateFlow()

    /** Fetches the [kind] export of [placeId] from [from] to [to]; one export at a time. */
    fun build(placeId: String, from: String, to: String, kind: ExportKind) {
        // A build requested while another is running is ignored rather than queued.
        if (_state.value.busy != null) return
        // The whole state is replaced, so any previous file, error or saved flag is dropped as
        // soon as a new build starts.
        _state.value = ExportUiState(busy = kind, kind = kind)
        viewModelScope.launchForAccount {
            val r = when (kind) {
                // Every kind other than INVOICES_ZIP goes through the finance export, which is
                // given the kind's format.
                ExportKind.INVOICES_ZIP -> repo.pos.exportInvoices(placeId, from, to)
                else -> repo.pos.financeExport(placeId, from, to, kind.format)
            }
            // On success the file name joins stem, window and format, so stem report, from a, to b
            // and format csv give report-a-b.csv. A missing or non-numeric count header leaves
            // count null, and truncated is true only for the exact value 1.
            _state.value = when (r) {
                is ApiResult.Success -> ExportUiState(
                    kind = kind,
                    bytes = r.data,
                    fileName = "${kind.stem}-$from-$to.${kind.format}",
                    count = r.headers["x-export-count"]?.toIntOrNull(),
                    truncated = r.headers["x-export-truncated"] == "1",
                )
                is ApiResult.Error -> ExportUiState(kind = kind, error = r.message, refusal = HeaderBranch.classify(r))
            }
        }
    }

    /** The file was written where the operator chose. */
    fun markSaved() = _state.update { it.copy(saved = true) }

    /** Drops any built export, e.g. when the window or the report changes. */
    fun reset() {
        // While a build is running, reset does nothing, so that build's result still lands.
        if (_state.value.busy == null) _state.value = ExportUiState()
    }
}
