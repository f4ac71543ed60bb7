package com.tornenex.pos.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.HandoffShelf
import com.tornenex.pos.data.OfflineSignIn
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.StationApi
import com.tornenex.pos.data.StationCredential
import com.tornenex.pos.data.StationOperator
import com.tornenex.pos.data.StationRefusal
import com.tornenex.pos.data.StationResult
import com.tornenex.pos.data.StationTime
import com.tornenex.pos.data.StationWho
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.data.apiJson
import com.tornenex.pos.offline.OfflineOperators
import com.tornenex.pos.ui.shell.ShellRules
import com.tornenex.pos.util.TillLanguage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.serialization.builtins.ListSerializer

class AuthViewModel(app: Application, internal val repo: PosRepository) : AndroidViewModel(app) {
    internal val _state = MutableStateFlow(AuthUiState())
    val state: StateFlow<AuthUiState> = _state.asStateFlow()
    private var resendTicker: Job? = null

    init {
        // Reacts to account changes. `drop(1)` because the initial value is the value at
        // construction, not a switch.
        viewModelScope.launch {
            // Only changes after construction reach the closure, so creating the view model does
            // not act as an account switch.
            AccountScope.generation.drop(1).collect(LoginScreenReset(this@AuthViewModel))
        }
    }

    /**
     * The operator's station credential, carried from the PIN pad to the roster call.
     *
     * Held in memory until the roster answers, where it is remembered for offline sign-in.
     */
    internal var stationPin: AcceptedPin? = null

    internal data class AcceptedPin(
        val stationId: String,
        val key: String,
        val pin: String,
        val accountId: String = "",
        val name: String = "",
    )

    fun stationAccepted(stationId: String, key: String, pin: String) {
        stationPin = AcceptedPin(stationId, key, pin)
    }

    /**
     * Adopt the app's language for whoever just signed in.
     *
     * `me()` carries the person's saved choice; the store decides whether a save is still
     * owed, and an owed choice is pushed to the server here.
     */
    suspend fun adoptLanguage(till: TillLanguage) {
        val me = (repo.loyalty.me() as? ApiResult.Success)?.data
        // Without a `me()` answer the stored account id is used; with neither, nothing is adopted.
        val account = me?.accountId ?: repo.tokenStore.accountId ?: return
        if (account.isBlank()) return
        val (chosen, owed) = till.people.settle(
            account = account,
            server = me?.appLang,
            answered = me != null,
        )
        till.adopt(account, chosen)
        if (owed && me != null) {
            // An owed choice with no code has nothing to send, so it stays owed.
            val code = chosen ?: return
            // A refused save leaves the language owed, so the next sign-in pushes it again.
            if (saveAppLang(code)) till.people.owe(account, false)
        }
    }

    /**
     * Saves the account's language on the server. Reports whether the server accepted it,
     * so a refusal leaves it owed.
     */
    suspend fun saveAppLang(code: String): Boolean =
        repo.loyalty.setAppLang(code) is ApiResult.Success

    /** The operator signed in at the station — attach their account and name to the pending PIN. */
    fun stationSignedIn(who: StationWho) {
        // A PIN held for a different person must not travel with this answer.
        stationPin = stationPin
            ?.takeIf { it.key == who.key }
            ?.copy(accountId = who.accountId, name = who.name)
    }

    /**
     * The station hub is out of reach: try the operator against the credential this till
     * remembered for offline use, and open the dashboard under their name.
     */
    fun signInOffline(
        station: StationCredential,
        person: StationOperator,
        pin: String,
        unknown: String,
        lockedUntil: (String) -> String,
    ): OfflineSignIn? {
        when (val o = OfflineOperators.signIn(getApplication(), station.stationId, person.key, pin)) {
            OfflineOperators.Outcome.Unknown ->
                return OfflineSignIn.Refused(null, unknown)
            OfflineOperators.Outcome.WrongPin ->
                return OfflineSignIn.Refused(StationRefusal.WRONG_PIN, "")
            is OfflineOperators.Outcome.Locked ->
                return OfflineSignIn.Refused(null, lockedUntil(StationTime.clock(o.untilMs)))
            is OfflineOperators.Outcome.SignedIn -> {
                val places = runCatching {
                    // A corrupt or unreadable places list becomes empty, so the place check below
                    // refuses rather than throws.
                    apiJson.decodeFromString(ListSerializer(TillPlace.serializer()), o.entry.places)
                }.getOrDefault(emptyList())
                // The person must be rostered at this station's place with POS access.
                if (places.none { it.placeId == station.placeId && it.opensPos }) {
                    return OfflineSignIn.Refused(StationRefusal.NOT_OPERATOR, "")
                }
                repo.rememberName(o.entry.name)
                repo.tokenStore.accountId = o.entry.accountId
                // Keep what it takes to ask the hub again once it is back.
                offlineHeld = OfflineHeld(station.stationId, person.key, pin)
                // The whole state is replaced, not copied, so fields from an earlier sign-in
                // (phone, code, errors) do not carry over.
                _state.value = AuthUiState(
                    stage = AuthStage.AUTHENTICATED,
                    tillPlaces = places,
                    rolesLoaded = true,
                    name = o.entry.name,
                )
                return OfflineSignIn.Opened
            }
        }
    }

    /** What an offline sign-in needs to be exchanged for a real one once the hub answers. */
    internal data class OfflineHeld(val stationId: String, val key: String, val pin: String)

    @Volatile
    internal var offlineHeld: OfflineHeld? = null

    /**
     * The hub is answering again: exchange the offline sign-in for a real one. Answers true
     * once nothing is owed anymore; false when the hub gave no answer, so a later reconnect
     * tries again.
     */
    suspend fun exchangeOffline(api: StationApi, station: StationCredential): Boolean {
        val held = offlineHeld ?: return true
        val mark = com.tornenex.pos.data.AccountScope.session
        // `held.pin` is the PIN typed offline, so the hub judges the same credential the till
        // accepted from its local copy.
        when (val r = api.signIn(station, held.key, held.pin)) {
            is StationResult.Ok -> {
                // A session change that won the race is never undone.
                if (!mark.isCurrent() || offlineHeld != held) return true
                offlineHeld = null
                // Rebuilt with the hub's account id and name so the next roster load can
                // re-remember the credential with a fresh roster.
                stationPin = AcceptedPin(
                    held.stationId, held.key, held.pin, r.value.who.accountId, r.value.who.name,
                )
                repo.saveSession(r.value.token, null, r.value.who.name)
                // Bootstrap runs after the session is saved, so `isLoggedIn()` sees the new token
                // and the roster and name load against it.
                bootstrap()
                com.tornenex.pos.offline.OfflineWake.ring()
                return true
            }
            is StationResult.Refused -> {
                // Same race guard as the success path.
                if (!mark.isCurrent() || offlineHeld != held) return true
                // Unless the PIN is only locked or the refusal ends the station, the
                // remembered offline credential is dropped.
                if (r.refusal != StationRefusal.PIN_LOCKED && r.refusal?.endsStation != true) {
                    // A wrong or unknown PIN means the remembered credential no longer matches the
                    // hub, so it is dropped to stop it opening the till offline again.
                    com.tornenex.pos.offline.OfflineOperators.forget(getApplication<Application>(), held.stationId, held.key)
                }
                // Any definite refusal ends the offline session, even when the credential is kept.
                logout()
                return true
            }
            // No answer: keep what is held, the next reconnect tries again.
            is StationResult.Failed -> {
                // False keeps `offlineHeld` set; the exchange does not count as done until the hub
                // gives a definite answer.
                return false
            }
        }
    }

    fun bootstrap() {
        if (!repo.isLoggedIn()) {
            AccountScope.endSession(getApplication())
            _state.update { it.copy(stage = AuthStage.LOGIN) }
            return
        }
        // Load the roster right away, independent of the `me()` answer.
        loadRoles()
        val mark = AccountScope.session
        viewModelScope.launch {
            val answer = repo.loyalty.me()
            // Drops the answer when the session changed while `me()` was in flight, so a stale
            // reply cannot reopen the shell.
            if (!mark.isCurrent()) return@launch
            when (val r = answer) {
                is ApiResult.Success -> {
                    // The server flags a stale token; refresh it before going on.
                    repo.refreshIfStale(r.data.tokenStale)
                    com.tornenex.pos.data.launchForAccount(
                        viewModelScope, UpgradeThenPublishHandoff(this@AuthViewModel),
                    )
                    // Checked again because the token refresh above suspends and the session may
                    // change during it.
                    if (!mark.isCurrent()) return@launch
                    repo.rememberName(r.data.name)
                    // Only a non-blank account id is stored.
                    r.data.accountId?.takeIf { it.isNotBlank() }
                        ?.let { repo.tokenStore.accountId = it }
                    _state.update {
                        val name = r.data.name?.takeIf { n -> n.isNotBlank() }
                            ?: repo.savedName
                        it.copy(stage = AuthStage.AUTHENTICATED, name = name)
                    }
                    loadAccountName()
                }
                is ApiResult.Error -> when {
                    // The session was refused: back to the login door.
                    ShellRules.sessionRefused(r.code) -> {
                        // Repository logout runs before the session ends, the same order as
                        // `logout()`.
                        repo.logout()
                        AccountScope.endSession(getApplication())
                        _state.update { it.copy(
                            stage = AuthStage.LOGIN, tillPlaces = emptyList(),
                            rolesLoaded = false, rolesError = null,
                        ) }
                    }
                    // Offline on a paired device that may sell offline, with a saved roster:
                    // open the till from it.
                    r.code == -1 && repo.device.offlineSales &&
                        repo.device.isPaired && savedRoster() != null ->
                        _state.update {
                            it.copy(
                                stage = AuthStage.AUTHENTICATED,
                                tillPlaces = savedRoster() ?: emptyList(),
                                rolesLoaded = true,
                                rolesError = null,
                                name = repo.savedName,
                            )
                        }
                    // Could not confirm the account: keep the saved session and offer a retry.
                    else -> _state.update { it.copy(stage = AuthStage.RETRY) }
                }
            }
        }
    }

    /** The last saved roster, or null when it is missing, unreadable or empty. */
    private fun savedRoster(): List<TillPlace>? =
        repo.tokenStore.roster
            ?.let { raw ->
                runCatching {
                    apiJson.decodeFromString(ListSerializer(TillPlace.serializer()), raw)
                }.getOrNull()
            }
            ?.takeIf { it.isNotEmpty() }

    /** "Try again" from the offline card — back to the checking stage. */
    fun retryBootstrap() {
        _state.update { it.copy(stage = AuthStage.CHECKING) }
    }

    /** Fetches the account's display name. A failed read leaves the saved name where it was. */
    private fun loadAccountName() {
        com.tornenex.pos.data.launchForAccount(viewModelScope) {
            val name = (repo.loyalty.accountName() as? ApiResult.Success)?.data?.displayName
                ?: return@launchForAccount
            repo.rememberName(name)
            _state.update { it.copy(name = name) }
        }
    }

    /**
     * Loads the till places of this account. A failed read is reported, except offline with
     * offline sales allowed, where the saved roster stands in.
     */
    fun loadRoles() {
        // A second call while one is in flight is dropped, not queued, so the roster is fetched
        // once per burst of calls.
        if (_state.value.rolesInFlight) return
        // Marked in flight before the coroutine starts, so a second call returns early.
        _state.update { it.copy(rolesError = null, rolesInFlight = true) }
        com.tornenex.pos.data.launchForAccount(viewModelScope) {
            when (val r = repo.loyalty.tillPlaces()) {
                is ApiResult.Success -> {
                    repo.tokenStore.roster = com.tornenex.pos.data.apiJson.encodeToString(
                        ListSerializer(TillPlace.serializer()), r.data,
                    )
                    // A pending PIN with a known account is remembered for offline sign-in,
                    // against the roster just saved.
                    stationPin?.takeIf { it.accountId.isNotBlank() }?.let {
                        // Stored with the roster just saved, so an offline sign-in later checks
                        // places against the list this account had when the PIN was accepted.
                        OfflineOperators.remember(getApplication(), it.stationId, it.key, it.pin, it.accountId, it.name, repo.tokenStore.roster)
                    }
                    // ...and consumed with it.
                    stationPin = null
                    _state.update { it.copy(tillPlaces = r.data, rolesLoaded = true, rolesError = null, rolesInFlight = false) }
                }
                is ApiResult.Error -> {
                    // Offline with no usable saved roster still reports the error; `rolesLoaded`
                    // is set either way so the UI stops waiting.
                    val kept = if (r.code == -1 && repo.device.offlineSales) savedRoster() else null
                    _state.update {
                        if (kept != null) it.copy(
                            tillPlaces = kept, rolesLoaded = true,
                            rolesError = null, rolesInFlight = false,
                        ) else it.copy(
                            rolesLoaded = true, rolesError = r.message, rolesInFlight = false,
                        )
                    }
                }
            }
        }
    }

    fun onPhoneChange(v: String) = _state.update { it.copy(phone = v, error = null) }
    fun onCodeChange(v: String) = _state.update { it.copy(code = v, error = null) }
    fun backToLogin() {
        resendTicker?.cancel()
        // Resets `resendIn` to 0 so a later request starts a fresh countdown instead of resuming
        // the old one.
        _state.update { it.copy(stage = AuthStage.LOGIN, code = "", devCode = null, error = null, resendIn = 0) }
    }

    /**
     * Ignored while the countdown runs or a request is outstanding, so taps cannot fire several
     * OTP requests.
     */
    fun resendOtp() { if (_state.value.resendIn <= 0 && !_state.value.loading) requestOtp() }

    private fun startResendCountdown() {
        resendTicker?.cancel()
        // Set before the ticker starts so the loop condition sees 60 on its first check.
        _state.update { it.copy(resendIn = 60) }
        resendTicker = com.tornenex.pos.data.launchForAccount(viewModelScope) {
            while (_state.value.resendIn > 0) {
                kotlinx.coroutines.delay(1000)
                // `coerceAtLeast(0)` keeps the count from going negative if something else lowered
                // it between ticks.
                _state.update { it.copy(resendIn = (it.resendIn - 1).coerceAtLeast(0)) }
            }
        }
    }

    /** Request an OTP. In the seeded/dev build the API returns devCode, which we pre-fill. */
    fun requestOtp() {
        val phone = _state.value.phone.trim()
        if (phone.isBlank()) return
        _state.update { it.copy(loading = true, error = null) }
        com.tornenex.pos.data.launchForAccount(viewModelScope) {
            when (val r = repo.loyalty.requestOtp(phone)) {
                is ApiResult.Success -> {
                    _state.update {
                        it.copy(
                            loading = false,
                            stage = AuthStage.OTP,
                            isNew = r.data.isNew,
                            devCode = r.data.devCode,
                            code = r.data.devCode ?: it.code,
                        )
                    }
                    startResendCountdown()
                }
                is ApiResult.Error -> _state.update { it.copy(loading = false, error = r.message) }
            }
        }
    }

    /** Verify the code, store the token, and enter the POS shell. */
    fun verifyOtp() {
        val s = _state.value
        val phone = s.phone.trim()
        val code = s.code.trim()
        // An empty phone is not checked here; only a blank code stops the call.
        if (code.isBlank()) return
        _state.update { it.copy(loading = true, error = null) }
        com.tornenex.pos.data.launchForAccount(viewModelScope) {
            when (val r = repo.loyalty.verifyOtp(phone, code)) {
                is ApiResult.Success -> signedIn(r.data, phone)
                is ApiResult.Error -> _state.update { it.copy(loading = false, error = r.message) }
            }
        }
    }

    /**
     * A sign-in accepted: save it, enter the shell, then load what follows. Shared by the OTP
     * and handoff paths.
     */
    private fun signedIn(d: com.tornenex.pos.data.VerifyOtpResponse, phone: String) {
        // The server's number wins; a reply without one keeps what was asked for.
        repo.saveSignIn(d, d.phone ?: phone)
        // Only a non-blank account id is stored.
        d.accountId?.takeIf { it.isNotBlank() }?.let { repo.tokenStore.accountId = it }
        _state.update {
            it.copy(
                stage = AuthStage.AUTHENTICATED, loading = false,
                tillPlaces = emptyList(), rolesLoaded = false, rolesError = null,
                name = d.name?.takeIf { n -> n.isNotBlank() },
            )
        }
        loadRoles()
        loadAccountName()
        com.tornenex.pos.data.launchForAccount(viewModelScope) {
            withContext(Dispatchers.IO, HandoffPublisher(this@AuthViewModel))
        }
    }

    /** Reads the handoff offer on the IO dispatcher and publishes it. */
    fun loadHandoff() {
        com.tornenex.pos.data.launchForAccount(viewModelScope) {
            val offer = withContext(Dispatchers.IO, HandoffOfferLookup(this@AuthViewModel))
            _state.update { it.copy(handoff = offer) }
        }
    }

    /**
     * Continue with the offered sign-in. When it yields nothing, the next offer is read and
     * shown instead.
     */
    fun continueWith(offer: HandoffShelf.Offer) {
        // Guards against a second tap starting a parallel handoff sign-in.
        if (_state.value.loading) return
        _state.update { it.copy(loading = true, error = null) }
        com.tornenex.pos.data.launchForAccount(viewModelScope) {
            val decoded = withContext(Dispatchers.IO, HandoffOfferExchange(offer))
            // A handoff reply with no phone saves an empty phone, since there is no typed number
            // to fall back on.
            if (decoded != null) signedIn(decoded, decoded.phone ?: "")
            else {
                val next = withContext(Dispatchers.IO, NextHandoffOfferLookup(this@AuthViewModel))
                _state.update { it.copy(loading = false, handoff = next) }
            }
        }
    }

    /** What a fresh open prefills with (null for a first-time device), from the saved session. */
    val savedPhone: String? get() = repo.savedPhone

    val savedName: String? get() = repo.savedName

    fun logout() {
        // The lock dies with the session it guards.
        com.tornenex.pos.util.IdleLock.forget()
        // Unregister with the token before the repository clears it.
        com.tornenex.pos.push.PrintWake.unregisterAtSignOut(getApplication(), repo.tokenStore.token)
        repo.logout()
        // The account session ends after the repository has logged out.
        AccountScope.endSession(getApplication())
    }

    /**
     * Erases the account. The till signs out only on a confirmed erase; a refusal or a failed
     * call reports its message and keeps the session.
     */
    fun deleteAccount(onErased: () -> Unit, onFailed: (String) -> Unit) {
        _state.update { it.copy(loading = true, error = null) }
        // The session the answer speaks for; one that lands after a session change is ignored.
        val mark = com.tornenex.pos.data.AccountScope.session
        viewModelScope.launch {
            when (val r = repo.loyalty.eraseAccount()) {
                is ApiResult.Success -> {
                    // A stale answer also leaves `loading` set; the new session's state is not
                    // touched.
                    if (!mark.isCurrent()) return@launch
                    if (r.data.erased) {
                        repo.logout()
                        AccountScope.endSession(getApplication())
                        onErased()
                    } else {
                        // The erase was refused: the caller stays signed in.
                        _state.update { it.copy(loading = false) }
                        // With neither message present the callback gets an empty string.
                        onFailed(r.data.messageAr ?: r.data.messageEn ?: "")
                    }
                }
                is ApiResult.Error -> {
                    if (!mark.isCurrent()) return@launch
                    // A transport failure: the erase did not run.
                    _state.update { it.copy(loading = false) }
                    onFailed(r.message)
                }
            }
        }
    }

}
