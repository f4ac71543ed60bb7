/*
 * Builds one shared set of stores and API clients per process from the application context,
 * reached through get. Session writes all go through the token store. saveSession wipes the store
 * before writing the new bearer, and both refresh paths swap in a new bearer only if the session
 * did not change during the call. Building the repository also hands the store to
 * SessionRefresher.
 */
package com.tornenex.pos.data

import android.content.Context

/**
 * The till's one door to its data: the server APIs, the paired device, the session and the order
 * journal, shared by every view model through [get].
 */
class PosRepository private constructor(app: Context) {
    val device: DeviceIdentity = DeviceIdentity.get(app)
    val tokenStore: TokenStore = TokenStore.get(app)
    val pos: PosApi = PosApi(tokenStore, device)
    val loyalty: LoyaltyApi = LoyaltyApi(tokenStore)
    val paper: SellerPaperApi = SellerPaperApi(tokenStore)
    val journal: OrderJournal = OrderJournal.get(app)

    /**
     * Until this runs, SessionRefresher has no store and lets every 401 through without a retry.
     */
    init {
        // A refused bearer is refreshed against this session.
        SessionRefresher.store = tokenStore
    }

    fun isLoggedIn(): Boolean = tokenStore.token != null

    /** Save an OTP sign-in under [phone]. */
    fun saveSignIn(d: VerifyOtpResponse, phone: String) = saveSession(d.token, phone, d.name)

    /**
     * Start a new session with [token]; nothing of the last session's account, name or roster
     * is kept.
     */
    fun saveSession(token: String, phone: String?, name: String?) {
        // The store is cleared first, so any field that the three writes below leave unset is
        // empty rather than left from the previous session.
        tokenStore.clear()
        tokenStore.token = token
        tokenStore.phone = phone
        tokenStore.name = name?.takeIf { it.isNotBlank() }
    }

    /** Keep [name] as the signed-in name; a missing or blank one leaves the saved name. */
    fun rememberName(name: String?) {
        name?.takeIf { it.isNotBlank() }?.let { tokenStore.name = it }
    }

    val savedName: String? get() = tokenStore.name

    val savedPhone: String? get() = tokenStore.phone

    /** Exchange the bearer for a fresh one when the server says it is stale. */
    suspend fun refreshIfStale(stale: Boolean) {
        if (stale) refresh()
    }

    /** Exchange the bearer once it has been held for a day, so a till left signed in keeps a fresh one. */
    suspend fun upgradeSessionIfDue() {
        // For example, a bearer saved at noon is exchanged on the first call made at or after noon
        // the next day.
        if (System.currentTimeMillis() - tokenStore.tokenSavedAt >= SESSION_REFRESH_MS) refresh()
    }

    /** `POST /auth/refresh`; a refused or failed exchange keeps the bearer there is. */
    private suspend fun refresh() {
        // The bearer is captured before the network call, so the check below can tell whether a
        // sign-in or logout happened while the call ran.
        val before = tokenStore.token ?: return
        val r = loyalty.refreshToken()
        // A session that changed during the call is not overwritten.
        if (r is ApiResult.Success && r.data.token.isNotBlank() && tokenStore.token == before) {
            tokenStore.token = r.data.token
        }
    }

    /** Sign out: the session is forgotten, the phone is kept for the next sign-in. */
    fun logout() {
        tokenStore.clear()
    }

    companion object {
        private const val SESSION_REFRESH_MS = 24L * 60 * 60 * 1000

        @Volatile private var instance: PosRepository? = null

        /**
         * The volatile read skips the lock once the repository is built. The second check under
         * the lock stops two threads from each building one.
         */
        fun get(context: Context): PosRepository = instance ?: synchronized(this) {
            instance ?: PosRepository(context.applicationContext).also { instance = it }
        }
    }
}
