package com.tornenex.pos.ui.zatca

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.launchForAccount
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ZatcaViewModel(
    app: Application,
    private val repo: PosRepository,
) : AndroidViewModel(app) {

    private val doors = ZatcaDoors(repo.tokenStore, repo.device)

    internal val _state = MutableStateFlow(ZatcaUiState())
    val state: StateFlow<ZatcaUiState> = _state.asStateFlow()

    /**
     * Reacts to account changes. drop(1) skips the value the generation flow already
     * holds at subscribe time, so only real transitions reach the collector.
     */
    init {
        viewModelScope.launch {
            // The collector receives every account change after the first; the closure holds this
            // view model to act on it.
            AccountScope.generation.drop(1).collect(ZatcaStateReset(this@ZatcaViewModel))
        }
    }

    fun load(placeId: String, may: Boolean) {
        // Clearing error here means a failure from an earlier load does not linger once a new load
        // starts; a later error overwrites it.
        _state.update { it.copy(loading = true, error = null) }
        viewModelScope.launchForAccount {
            when (val r = doors.status(placeId)) {
                is ApiResult.Success -> _state.update { it.copy(status = r.data) }
                is ApiResult.Error -> _state.update { it.copy(error = r.message) }
            }

            // The rejected rows are only fetched when the caller is allowed to see them.
            if (may) {
                when (val r = doors.rejected(placeId)) {
                    is ApiResult.Success -> _state.update { it.copy(rejected = r.data) }
                    is ApiResult.Error -> _state.update { it.copy(error = r.message) }
                }
            }

            // Runs after both requests, so loading stays true until the rejected rows are in; an
            // error from either call leaves refreshed set anyway.
            _state.update { it.copy(loading = false, loaded = true) }
        }
    }

    /**
     * Re-issue one rejected invoice. While it runs the invoice id sits in `working`, so a
     * second tap on the same row is ignored; on success the status and rejections reload.
     */
    fun reissue(placeId: String, row: ZatcaRejection) {
        // Checked against the current value before updating, so two taps on the same row launch
        // only one reissue while the first is still in working.
        if (row.invoiceId in _state.value.working) return
        _state.update { it.copy(working = it.working + row.invoiceId, notice = null) }

        viewModelScope.launchForAccount {
            when (val r = doors.reissue(row.invoiceId)) {
                is ApiResult.Success -> {
                    _state.update {
                        it.copy(
                            done = it.done + 1,
                            working = it.working - row.invoiceId,
                            notice = ZatcaNotice.Reissued(r.data.invoice.number, row.number),
                        )
                    }
                    // Reload runs after working has already been cleared, so the row becomes
                    // tappable again even while the refreshed list is still loading.
                    load(placeId, may = true)
                }
                // Clearing `working` is what stops the spinner.
                is ApiResult.Error -> _state.update { it.copy(working = it.working - row.invoiceId, error = r.message) }
            }
        }
    }

    /**
     * Re-walk the invoice chains of this place. Ignored while an audit is already running.
     */
    fun audit(placeId: String) {
        if (_state.value.auditing) return
        _state.update { it.copy(auditing = true, error = null, notice = null) }

        viewModelScope.launchForAccount {
            when (val r = doors.chainAudit(placeId)) {
                is ApiResult.Success -> _state.update {
                    // A null chains list counts as empty and so yields the NoInvoices notice.
                    val chains = r.data.chains.orEmpty()
                    it.copy(
                        chains = chains,
                        auditing = false,
                        // An empty result is reported as "no invoices" rather than as intact;
                        // a broken chain gets no notice, the list itself shows it.
                        notice = when {
                            // The empty check must come before all(), because all() returns true
                            // on an empty list and would otherwise report ChainIntact.
                            chains.isEmpty() -> ZatcaNotice.NoInvoices
                            chains.all { c -> c.ok } -> ZatcaNotice.ChainIntact
                            else -> null
                        },
                    )
                }
                is ApiResult.Error -> _state.update { it.copy(auditing = false, error = r.message) }
            }
        }
    }

    fun openAttempts(row: ZatcaRejection) {
        // Attempts and notices are reset before fetching, so the sheet never briefly shows the
        // previous invoice's history.
        _state.update { it.copy(attemptsFor = row, attempts = emptyList(), attemptsError = null, kickNotice = null) }
        loadAttempts(row.invoiceId)
    }

    fun closeAttempts() {
        _state.update {
            it.copy(attemptsFor = null, attempts = emptyList(), attemptsError = null, kickNotice = null, attemptsLoading = false)
        }
    }

    private fun loadAttempts(invoiceId: String) {
        _state.update { it.copy(attemptsLoading = true) }
        viewModelScope.launchForAccount {
            val r = doors.submissions(invoiceId)
            // Drop a response the user has navigated away from, so one invoice's history
            // is never rendered under another's header.
            if (_state.value.attemptsFor?.invoiceId != invoiceId) return@launchForAccount
            when (r) {
                is ApiResult.Success -> _state.update { it.copy(attempts = r.data, attemptsLoading = false, attemptsError = null) }
                is ApiResult.Error -> _state.update { it.copy(attemptsError = r.message, attemptsLoading = false) }
            }
        }
    }

    /**
     * Submit the invoice whose attempts are open, then reload its attempts.
     * Does nothing when no attempts are open or a submit is already running.
     */
    fun kick() {
        val row = _state.value.attemptsFor ?: return
        // Guarded separately from working, so only one submit at a time across all invoices, not
        // per row.
        if (_state.value.kicking) return
        _state.update { it.copy(kicking = true, attemptsError = null) }

        viewModelScope.launchForAccount {
            when (val r = doors.submit(row.invoiceId)) {
                is ApiResult.Success -> {
                    // Refetch the history rather than patching the local status.
                    _state.update {
                        it.copy(
                            kicking = false,
                            done = it.done + 1,
                            kickNotice = if (r.data.queued) KickNotice.Queued else KickNotice.NothingWaiting(r.data.state),
                        )
                    }
                    // Reloading reuses the same invoice id, so if the user switched to another
                    // invoice meanwhile, loadAttempts drops the result for the stale one.
                    loadAttempts(row.invoiceId)
                }
                is ApiResult.Error -> _state.update { it.copy(kicking = false, attemptsError = r.message) }
            }
        }
    }
}
