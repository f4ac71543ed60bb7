/*
 * Holds the Compose state for one place's cash book console and runs its fetches and mutations on
 * the given scope. load fetches the overview, moves the open tab to one allowed for the current
 * me, then loadTab fetches only that tab's page; runReport builds a report from the typed date
 * range. Every mutation goes through run, which sets flash and reloads on success. When the error
 * yields a CashAsk, the request is kept as pending and ShowAskAfterPause is launched with the
 * prompt; answer adds the reply to the body and resends it.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.CashAsk
import com.tornenex.pos.data.CashBook
import com.tornenex.pos.data.PosRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.util.Date

@Stable
class CashConsoleState(
    val repo: PosRepository,
    val placeId: String,
    private val scope: CoroutineScope,
) {
    var overview by mutableStateOf<CashBook.Overview?>(null)
    var loadError by mutableStateOf<String?>(null)

    var tab by mutableStateOf(CashBook.Tab.OVERVIEW)
    var position by mutableStateOf<CashBook.Position?>(null)
    var safe by mutableStateOf<CashBook.SafePage?>(null)
    var petty by mutableStateOf<CashBook.PettyPage?>(null)
    var deposits by mutableStateOf<CashBook.DepositsPage?>(null)
    var audit by mutableStateOf<CashBook.AuditPage?>(null)
    var report by mutableStateOf<CashBook.Report?>(null)
    var reportKind by mutableStateOf("position")
    /**
     * The range defaults to the current month's start through today, computed once when the state
     * is built; both ends are trimmed before they go into the report path.
     */
    var reportFrom by mutableStateOf(CashBook.monthStart(Date()))
    var reportTo by mutableStateOf(CashBook.day(Date()))

    /** The place's people list; filled by [loadPeople]. */
    var people by mutableStateOf<List<CashBook.Person>>(emptyList())

    var flash by mutableStateOf<String?>(null)
    var actError by mutableStateOf<String?>(null)
    var ask by mutableStateOf<CashAsk?>(null)
    var busy by mutableStateOf(false)

    // The action a ⚠ asked about, kept so the reply resends it.
    private class Pending(
        var body: JsonObject,
        val reasonKey: String,
        val send: suspend (JsonObject) -> ApiResult<JsonObject>,
        val said: (JsonObject) -> String,
    )
    /**
     * Only one action waits at a time; a later ask replaces it.
     */
    private var pending: Pending? = null

    /**
     * Before the first successful load these fall back to default objects, and tabs is empty.
     */
    val me get() = overview?.me ?: CashBook.Me()
    val settings get() = overview?.settings ?: CashBook.Settings()
    val denominations get() = overview?.denominations ?: emptyList()
    val tabs: List<CashBook.Tab> get() = overview?.let { CashBook.tabs(it.me) } ?: emptyList()

    // Returns the data on success; on error records the message and returns null.
    private fun <T> ok(r: ApiResult<T>): T? = when (r) {
        is ApiResult.Success -> r.data
        is ApiResult.Error -> {
            actError = r.message
            null
        }
    }

    /** Pull the book: overview first, then the page for the open tab. */
    suspend fun load() {
        val ov = repo.pos.cashGet(CashBook.Path.overview(placeId), CashBook.Overview.serializer())
        if (ov is ApiResult.Success) {
            overview = ov.data
            loadError = null
            val allowed = CashBook.tabs(ov.data.me)
            // Example: if AUDIT is open and allowed is [OVERVIEW, SAFE], the tab becomes OVERVIEW;
            // an empty list leaves the tab unchanged.
            if (tab !in allowed && allowed.isNotEmpty()) tab = allowed.first()
            loadTab()
        } else if (ov is ApiResult.Error) {
            // On failure, the previous overview and pages stay, and no tab is fetched.
            loadError = ov.message
        }
    }

    /** Fetch the page the open tab shows; reports build on demand from the date range. */
    suspend fun loadTab() {
        val pos = repo.pos
        when (tab) {
            // The overview tab reuses the position report and keeps only its position.
            CashBook.Tab.OVERVIEW -> ok(pos.cashGet(CashBook.Path.report(placeId, "position"), CashBook.Report.serializer()))?.let {
                position = it.position
            }
            CashBook.Tab.SAFE -> ok(pos.cashGet(CashBook.Path.safe(placeId), CashBook.SafePage.serializer()))?.let { safe = it }
            CashBook.Tab.PETTY -> ok(pos.cashGet(CashBook.Path.petty(placeId), CashBook.PettyPage.serializer()))?.let { petty = it }
            CashBook.Tab.DEPOSITS -> ok(pos.cashGet(CashBook.Path.deposits(placeId), CashBook.DepositsPage.serializer()))?.let { deposits = it }
            CashBook.Tab.AUDIT -> ok(pos.cashGet(CashBook.Path.audit(placeId), CashBook.AuditPage.serializer()))?.let { audit = it }
            CashBook.Tab.REPORTS -> runReport()
            else -> Unit
        }
    }

    suspend fun runReport() {
        val pos = repo.pos
        ok(
            pos.cashGet(CashBook.Path.report(placeId, reportKind, reportFrom.trim(), reportTo.trim()), CashBook.Report.serializer()),
        )?.let { report = it }
    }

    /** Fetch the place's people list; errors leave the current list in place. */
    suspend fun loadPeople() {
        val r = repo.loyalty.cashPeople(placeId)
        if (r is ApiResult.Success) people = r.data.people
    }

    fun select(t: CashBook.Tab) {
        tab = t
        flash = null
        actError = null
        // Messages are cleared before the fetch starts, so old text is not shown over the new tab.
        scope.launch { loadTab() }
    }

    /** Send [body] as a book mutation; when the server asks for a reason or code, keep it pending. */
    suspend fun run(
        body: JsonObject,
        reasonKey: String = "reason",
        send: suspend (JsonObject) -> ApiResult<JsonObject>,
        said: (JsonObject) -> String,
    ): CashOutcome {
        busy = true
        try {
            when (val r = send(body)) {
                is ApiResult.Success -> {
                    flash = said(r.data)
                    actError = null
                    // Reloading refreshes the overview and the open tab after the change; busy is
                    // still true while it runs.
                    load()
                    return CashOutcome.Done
                }
                is ApiResult.Error -> {
                    val a = CashAsk.of(r)
                    if (a != null) {
                        pending = Pending(body, reasonKey, send, said)
                        scope.launch(block = ShowAskAfterPause(this, a))
                        return CashOutcome.Asked
                    }
                    // A plain failure does not set actError here; act and answer do that.
                    return CashOutcome.Failed(r.message)
                }
            }
        } finally {
            // Resets busy on every return, and also if send throws.
            busy = false
        }
    }

    /** Resend the action a ⚠ asked about with the given reason or code. */
    fun answer(text: String) {
        val p = pending ?: return
        // ask must be read before it is cleared: a Code prompt stores the reply under
        // approval_code, any other under the reasonKey given to run.
        val key = if (ask is CashAsk.Code) "approval_code" else p.reasonKey
        ask = null
        pending = null
        // Example: body {amount: 5} with reasonKey "reason" and reply "short" becomes {amount: 5,
        // reason: "short"}; a key already present is replaced.
        p.body = JsonObject(p.body + (key to JsonPrimitive(text)))
        // If the resend asks again, pending is rebuilt from the enlarged body, so successive
        // replies accumulate.
        scope.launch { val out = run(p.body, p.reasonKey, p.send, p.said); if (out is CashOutcome.Failed) actError = out.message }
    }

    /** Fire a single-send book action and surface any ⚠ prompt. */
    fun act(
        body: JsonObject,
        reasonKey: String = "reason",
        send: suspend (JsonObject) -> ApiResult<JsonObject>,
        said: (JsonObject) -> String,
    ) {
        // Returns at once; only Failed needs handling here, because Done and Asked have already
        // updated the state.
        scope.launch {
            val out = run(body, reasonKey, send, said)
            if (out is CashOutcome.Failed) actError = out.message
        }
    }
}
