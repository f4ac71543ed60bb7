/*
 * Exposes one suspend call per loyalty, display, cash book and account endpoint, each delegating
 * to the wrapped ApiClient with a typed request and response. Every caller-supplied path or query
 * piece goes through c.enc before it is joined into the URL. The two OTP calls pass authed =
 * false, while the others use the client's default or pass authed = true. Display scans follow an
 * order: open one, poll it by its id, then cancel it with the same id.
 */
package com.tornenex.pos.data

import com.tornenex.pos.Constants

/** Loyalty additions to the API client. */
class LoyaltyApi(private val c: ApiClient) {
    /**
     * Passes a lambda instead of the token's current value, so the token is read whenever the
     * client calls it rather than fixed at construction.
     */
    constructor(tokenStore: TokenStore) : this(ApiClient({ tokenStore.token }, Constants.API_BASE))

    // ── Auth ───────────────────────────────────────────────────────────────
    suspend fun requestOtp(phone: String) =
        c.post<RequestOtpRequest, RequestOtpResponse>("/auth/request-otp", RequestOtpRequest(phone), authed = false)
    /**
     * Uses the same phone as requestOtp plus the received code, and is sent unauthenticated like
     * that call.
     */
    suspend fun verifyOtp(phone: String, code: String) =
        c.post<VerifyOtpRequest, VerifyOtpResponse>("/auth/verify-otp", VerifyOtpRequest(phone, code), authed = false)
    suspend fun me() = c.get<MeResponse>("/auth/me")
    suspend fun systemFlags() = c.get<SystemFlags>("/system/flags")
    // ── Loyalty core ──────────────────────────────────────────────────────
    suspend fun tillPlaces() = c.get<List<TillPlace>>("/owner/till/places")
    /**
     * Token takes precedence over phone, and blank values count as absent. For example, token ""
     * with phone "555" yields ?phone=555, and with neither set no query is added.
     */
    suspend fun lookup(placeId: String, token: String? = null, phone: String? = null) =
        c.get<MemberCard>("/owner/places/${c.enc(placeId)}/loyalty/lookup" + when {
            !token.isNullOrBlank() -> "?token=${c.enc(token)}"
            !phone.isNullOrBlank() -> "?phone=${c.enc(phone)}"
            else -> ""
        })
    // ── Display ──────────────────────────────────────────────────────────
    suspend fun displays(placeId: String) =
        c.get<List<KioskDisplay>>("/owner/places/${c.enc(placeId)}/displays")
    /**
     * The token travels as an encoded query parameter, not in a body.
     */
    suspend fun redeemPreview(placeId: String, token: String) =
        c.get<RedeemPreview>("/owner/places/${c.enc(placeId)}/loyalty/redeem-preview?token=${c.enc(token)}")
    /**
     * When no till is given, the body carries an empty tillId.
     */
    suspend fun openDisplayScan(placeId: String, tillId: String = "") =
        c.post<TillBody, DisplayScanOpen>(
            "/owner/places/${c.enc(placeId)}/display-scan", TillBody(tillId), authed = true)

    /**
     * orderId defaults to empty, so callers showing non-order content can omit it.
     */
    suspend fun openDisplayShow(placeId: String, kind: String,
        tillId: String, orderId: String = "") =
        c.post<DisplayShowBody, DisplayShowOpen>(
            "/owner/places/${c.enc(placeId)}/display-show",
            DisplayShowBody(kind, tillId, orderId), authed = true)

    /** Recall whether this till already drives a screen. */
    suspend fun displayLink(placeId: String) =
        c.get<TillLinkAnswer>("/owner/places/${c.enc(placeId)}/display-link")

    /** Tear down whatever this till is showing. */
    suspend fun closeDisplayShow(placeId: String, showId: String) =
        c.delete<OkResponse>("/owner/places/${c.enc(placeId)}/display-show/${c.enc(showId)}")

    /** Tie a kiosk screen to a till. */
    suspend fun tieScreenToTill(kioskId: String, tillId: String) =
        c.put<TillBody, OkResponse>(
            "/owner/kiosk/${c.enc(kioskId)}/till", TillBody(tillId))

    /**
     * Shares its path with cancelDisplayScan; only the HTTP method differs.
     */
    suspend fun pollDisplayScan(placeId: String, scanId: String) =
        c.get<DisplayScanPoll>("/owner/places/${c.enc(placeId)}/display-scan/${c.enc(scanId)}")
    suspend fun cancelDisplayScan(placeId: String, scanId: String) =
        c.delete<OkResponse>("/owner/places/${c.enc(placeId)}/display-scan/${c.enc(scanId)}")

    // ── Cash Book: people ────────────────────────────────────────────────────
    suspend fun cashPeople(placeId: String) =
        c.get<CashBook.People>(CashBook.Path.people(placeId))
    // ── Session / account ────────────────────────────────────────────────
    suspend fun setAppLang(lang: String) =
        c.put<AppLangBody, OkResponse>("/auth/me/app-lang", AppLangBody(lang))
    /**
     * Returns the whole FactsResponse, not just a name string.
     */
    suspend fun accountName() = c.get<FactsResponse>("/me/facts")
    /** Wipe the account server-side. */
    suspend fun eraseAccount() = c.delete<EraseResponse>("/me")
    /** Refresh the session token using the current one. */
    suspend fun refreshToken() = c.postEmpty<RefreshResponse>("/auth/refresh")
}
