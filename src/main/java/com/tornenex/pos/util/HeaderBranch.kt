/*
 * Turns a failed API response into a typed Refusal, and a Refusal into the single ScreenAction the
 * screen should take. classify reads the status code and the backend's refusal headers in a fixed
 * priority order, and the first match wins. action then maps each Refusal kind to a task; a
 * PosReason opens the picker only when its key is in APPROVAL_ASKS and shows a sentence otherwise.
 * actionForReason chains the two by building an error whose only header is x-pos-reason, with
 * status 422 by default. For example, "no_open_shift" becomes ShiftClosed and then OPEN_SHIFT,
 * "approval_self" stays a PosReason and opens the picker, and an unrecognised key ends as
 * SHOW_SENTENCE.
 */
package com.tornenex.pos.util

import com.tornenex.pos.data.ApiResult

/**
 * Holds only constants and functions of their arguments, with no mutable state, so callers can use
 * it from any thread and in any order.
 */
object HeaderBranch {
    // The headers the backend reports a refusal on, as they arrive in the
    // client's lowercase map.
    const val H_PERMISSION_DENIED = "x-permission-denied"
    /**
     * Only the trimmed value "1" counts as expired; any other value, including "true", falls
     * through to the later checks.
     */
    const val H_SUBSCRIPTION_EXPIRED = "x-subscription-expired"
    /**
     * Read only when the expired header is "1"; on its own it never produces a refusal.
     */
    const val H_SUBSCRIPTION_CAPABILITY = "x-subscription-capability"
    /**
     * Any value, blank included, produces FeatureDisabled, and the trimmed value becomes its
     * payload.
     */
    const val H_FEATURE_DISABLED = "x-feature-disabled"
    /**
     * Like the feature header, any value wins here, and the trimmed text is carried in ScanState.
     */
    const val H_SCAN_STATE = "x-scan-state"
    /**
     * Honoured only on a 422 response with the trimmed value "1"; on any other status it is
     * ignored.
     */
    const val H_BUNDLE_LINES = "x-bundle-lines"
    /**
     * Consulted only after every dedicated header above has failed to match.
     */
    const val H_POS_REASON = "x-pos-reason"
    /**
     * Checked ahead of the zatca, sequence and shift headers, so a revoked device wins over all
     * three.
     */
    const val H_DEVICE_REVOKED = "x-device-revoked"
    const val H_SHIFT_CLOSED = "x-shift-closed"
    /**
     * The trimmed value must be exactly "1", which leads to ZatcaPending and then polling.
     */
    const val H_ZATCA_PENDING = "x-zatca-pending"
    /**
     * Unlike the flag headers, its mere presence decides the branch; the value is parsed only for
     * the carried number.
     */
    const val H_POS_SEQ = "x-pos-seq"
    /** Carries [TILL_NOT_ON_TILL] when the user is not on this till. */
    const val H_TILL_REFUSAL = "x-till-refusal"

    /**
     * Compared against the trimmed header value with exact case, so " not_on_till " matches but
     * "Not_On_Till" does not.
     */
    const val TILL_NOT_ON_TILL = "not_on_till"

    /**
     * The sentence older backends send for a seat problem, matched
     * verbatim by [legacyNotOnTill].
     */
    const val LEGACY_NOT_ON_TILL_EN = "You are not on this place's till."

    /**
     * Reason codes that are not dead ends: the cashier can do the thing
     * right there (an approver is enough — no separate permission). They
     * open the approval picker instead of a sentence.
     */
    val APPROVAL_ASKS = setOf(
        "discount_needs_approval",
        "approval_code_wrong",
        "approval_required",
        "approval_self",
    )

    /**
     * The dead ends, each to exactly one screen task. A key missing from
     * this table is the backend adding a reason before the client knows
     * it: `actionForReason` maps it to `SHOW_SENTENCE` — a gate stays
     * shut, a money action stays shut.
     */
    val REASON_ACTIONS: Map<String, ScreenAction> = mapOf(
        "device_required" to ScreenAction.OPEN_PAIRING,
        "inventory_simple" to ScreenAction.SHOW_SENTENCE,
        "not_available" to ScreenAction.SHOW_SENTENCE,
        "table_busy" to ScreenAction.SHOW_SENTENCE,
        "device_not_onboarded" to ScreenAction.SHOW_SENTENCE,
        "device_env_mismatch" to ScreenAction.SHOW_SENTENCE,
        "cert_expired" to ScreenAction.SHOW_SENTENCE,
        "no_open_shift" to ScreenAction.OPEN_SHIFT,
        "bad_auto_close_time" to ScreenAction.SHOW_SENTENCE,
        "shift_already_open" to ScreenAction.SHOW_SENTENCE,
        "seller_incomplete" to ScreenAction.SHOW_SENTENCE,
        "order_not_open" to ScreenAction.SHOW_SENTENCE,
        "offers_stale" to ScreenAction.SHOW_SENTENCE,
        "cashback_needs_member" to ScreenAction.SHOW_SENTENCE,
        "offline_refused" to ScreenAction.SHOW_SENTENCE,
        "paywith_needs_member" to ScreenAction.SHOW_SENTENCE,
        "paywith_which" to ScreenAction.SHOW_SENTENCE,
        "paywith_one_unit" to ScreenAction.SHOW_SENTENCE,
        "paywith_not_a_dish" to ScreenAction.SHOW_SENTENCE,
        "paywith_already_paid" to ScreenAction.SHOW_SENTENCE,
        "paywith_prepaid_elsewhere" to ScreenAction.SHOW_SENTENCE,
        "paywith_line_locked" to ScreenAction.SHOW_SENTENCE,
        "cashback_mismatch" to ScreenAction.SHOW_SENTENCE,
        "kiosk_order_locked" to ScreenAction.SHOW_SENTENCE,
        "paywith_not_a_gift" to ScreenAction.SHOW_SENTENCE,
        "paywith_code_spent" to ScreenAction.SHOW_SENTENCE,
        "paywith_code_expired" to ScreenAction.SHOW_SENTENCE,
        "paywith_other_member" to ScreenAction.SHOW_SENTENCE,
        "paywith_gone" to ScreenAction.SHOW_SENTENCE,
        "below_prepaid" to ScreenAction.SHOW_SENTENCE,
        "prepaid_held" to ScreenAction.SHOW_SENTENCE,
        "realtime_nothing" to ScreenAction.SHOW_SENTENCE,
        "refund_cashback_share" to ScreenAction.SHOW_SENTENCE,
        "acc_no_books" to ScreenAction.SHOW_SENTENCE,
        "acc_period_closed" to ScreenAction.SHOW_SENTENCE,
        "acc_unbalanced" to ScreenAction.SHOW_SENTENCE,
        "acc_owner_only" to ScreenAction.SHOW_SENTENCE,
        "acc_invalid" to ScreenAction.SHOW_SENTENCE,
        "acc_state" to ScreenAction.SHOW_SENTENCE,
        "receipt_required" to ScreenAction.SHOW_SENTENCE,
        "quick_purchase_over_limit" to ScreenAction.SHOW_SENTENCE,
        "document_unusable" to ScreenAction.SHOW_SENTENCE,
        "documents_too_many" to ScreenAction.SHOW_SENTENCE,
        "document_kept" to ScreenAction.SHOW_SENTENCE,
        "supplier_invoice_file_required" to ScreenAction.SHOW_SENTENCE,
        "supplier_invoice_supplier" to ScreenAction.SHOW_SENTENCE,
        "supplier_invoice_link" to ScreenAction.SHOW_SENTENCE,
        "supplier_invoice_invalid" to ScreenAction.SHOW_SENTENCE,
        "supplier_invoice_replaced" to ScreenAction.SHOW_SENTENCE,
        "order_already_issued" to ScreenAction.SHOW_SENTENCE,
        "empty_order" to ScreenAction.SHOW_SENTENCE,
        "unpriced_line" to ScreenAction.SHOW_SENTENCE,
        "free_needs_paid" to ScreenAction.SHOW_SENTENCE,
        "unavailable_line" to ScreenAction.SHOW_SENTENCE,
        "unknown_option" to ScreenAction.SHOW_SENTENCE,
        "unknown_modifier" to ScreenAction.SHOW_SENTENCE,
        "modifier_unavailable" to ScreenAction.SHOW_SENTENCE,
        "print_job_taken" to ScreenAction.SHOW_SENTENCE,
        "modifier_rule" to ScreenAction.SHOW_SENTENCE,
        "tax_schedule_missing" to ScreenAction.SHOW_SENTENCE,
        "not_a_return" to ScreenAction.SHOW_SENTENCE,
        "no_original" to ScreenAction.SHOW_SENTENCE,
        "payments_mismatch" to ScreenAction.SHOW_SENTENCE,
        "standard_needs_buyer" to ScreenAction.SHOW_SENTENCE,
        "simplified_over_threshold" to ScreenAction.SHOW_SENTENCE,
        "standard_not_enabled" to ScreenAction.SHOW_SENTENCE,
        "discount_needs_permission" to ScreenAction.DISABLE_ACT,
        "identity_failed" to ScreenAction.SHOW_SENTENCE,
        "signature_failed" to ScreenAction.SHOW_SENTENCE,
        "settlement_unresolved" to ScreenAction.SHOW_SENTENCE,
        "refund_exceeds" to ScreenAction.SHOW_SENTENCE,
        "note_on_note" to ScreenAction.SHOW_SENTENCE,
        "deemed_not_returnable" to ScreenAction.SHOW_SENTENCE,
        "package_not_returnable" to ScreenAction.SHOW_SENTENCE,
        "package_whole_only" to ScreenAction.SHOW_SENTENCE,
        "package_return_unavailable" to ScreenAction.SHOW_SENTENCE,
        "reissue_not_rejected" to ScreenAction.SHOW_SENTENCE,
        "zatca_pending" to ScreenAction.POLL_INVOICE,
        "seq_regression" to ScreenAction.RESYNC_SEQ,
        "tendered_short" to ScreenAction.SHOW_SENTENCE,
        "bad_payer" to ScreenAction.SHOW_SENTENCE,
        "too_many_payments" to ScreenAction.SHOW_SENTENCE,
        "split_locked" to ScreenAction.SHOW_SENTENCE,
        "split_empty_group" to ScreenAction.SHOW_SENTENCE,
        "split_too_many" to ScreenAction.SHOW_SENTENCE,
        "split_unknown_line" to ScreenAction.SHOW_SENTENCE,
        "split_qty" to ScreenAction.SHOW_SENTENCE,
        "split_line_whole" to ScreenAction.SHOW_SENTENCE,
        "split_keeps_nothing" to ScreenAction.SHOW_SENTENCE,
        "order_split" to ScreenAction.SHOW_SENTENCE,
        "discount_needs_approval" to ScreenAction.OPEN_PICKER,
        "approval_code_wrong" to ScreenAction.OPEN_PICKER,
        "approval_locked" to ScreenAction.SHOW_SENTENCE,
        "discount_not_allowed" to ScreenAction.SHOW_SENTENCE,
        "discount_mode" to ScreenAction.SHOW_SENTENCE,
        "discount_over_limit" to ScreenAction.SHOW_SENTENCE,
        "discount_over_ceiling" to ScreenAction.SHOW_SENTENCE,
        "reason_required" to ScreenAction.SHOW_SENTENCE,
        "reason_unknown" to ScreenAction.SHOW_SENTENCE,
        "reason_note" to ScreenAction.SHOW_SENTENCE,
        "discount_check_unavailable" to ScreenAction.SHOW_SENTENCE,
        "no_print_relay" to ScreenAction.SHOW_SENTENCE,
        "bad_relay" to ScreenAction.SHOW_SENTENCE,
        "not_printable" to ScreenAction.SHOW_SENTENCE,
        "no_shop" to ScreenAction.SHOW_SENTENCE,
        "stock_unavailable" to ScreenAction.SHOW_SENTENCE,
        "unit_kind_mismatch" to ScreenAction.SHOW_SENTENCE,
        "recipe_cycle" to ScreenAction.SHOW_SENTENCE,
        "count_not_open" to ScreenAction.SHOW_SENTENCE,
        "grn_posted" to ScreenAction.SHOW_SENTENCE,
        "transfer_state" to ScreenAction.SHOW_SENTENCE,
        "not_found" to ScreenAction.SHOW_SENTENCE,
        "zatca_onboard_failed" to ScreenAction.SHOW_SENTENCE,
        "otp_required" to ScreenAction.SHOW_SENTENCE,
        "main_api_unreachable" to ScreenAction.SHOW_SENTENCE,
        "kitchen_disabled" to ScreenAction.SHOW_SENTENCE,
        "logo_unreadable" to ScreenAction.SHOW_SENTENCE,
        "order_code_exhausted" to ScreenAction.SHOW_SENTENCE,
        "tax_schedule_missing" to ScreenAction.SHOW_SENTENCE,
        "not_a_return" to ScreenAction.SHOW_SENTENCE,
        "no_original" to ScreenAction.SHOW_SENTENCE,
        "cash_off" to ScreenAction.SHOW_SENTENCE,
        "cash_already_on" to ScreenAction.SHOW_SENTENCE,
        "safe_short" to ScreenAction.SHOW_SENTENCE,
        "drawer_short" to ScreenAction.SHOW_SENTENCE,
        "fund_short" to ScreenAction.SHOW_SENTENCE,
        "fund_over_ceiling" to ScreenAction.SHOW_SENTENCE,
        "fund_full" to ScreenAction.SHOW_SENTENCE,
        "fund_closed" to ScreenAction.SHOW_SENTENCE,
        "fund_not_empty" to ScreenAction.SHOW_SENTENCE,
        "fund_ceiling" to ScreenAction.SHOW_SENTENCE,
        // The approval ASK: the screen task is a picker over the
        // eligible approvers.
        "approval_required" to ScreenAction.OPEN_PICKER,
        // Same ask as approval_required.
        "approval_self" to ScreenAction.OPEN_PICKER,
        // The approvers themselves are away: one sentence.
        "approval_unavailable" to ScreenAction.SHOW_SENTENCE,
        "count_mismatch" to ScreenAction.SHOW_SENTENCE,
        "count_bad" to ScreenAction.SHOW_SENTENCE,
        "denominations_required" to ScreenAction.SHOW_SENTENCE,
        "card_count_required" to ScreenAction.SHOW_SENTENCE,
        "card_count_bad" to ScreenAction.SHOW_SENTENCE,
        "option_required" to ScreenAction.SHOW_SENTENCE,
        "refund_paid_online" to ScreenAction.SHOW_SENTENCE,
        // A credit note needs its own reason.
        "note_reason_required" to ScreenAction.SHOW_SENTENCE,
        // The trade name must be in Arabic.
        "name_not_arabic" to ScreenAction.SHOW_SENTENCE,
        // Onboarding/settings refusals.
        "vat_number" to ScreenAction.SHOW_SENTENCE,
        "vat_amount" to ScreenAction.SHOW_SENTENCE,
        "not_custodian" to ScreenAction.SHOW_SENTENCE,
        "deposit_state" to ScreenAction.SHOW_SENTENCE,
        "deposit_mode" to ScreenAction.SHOW_SENTENCE,
        "slip_required" to ScreenAction.SHOW_SENTENCE,
        "amount_bad" to ScreenAction.SHOW_SENTENCE,
        "safe_kind" to ScreenAction.SHOW_SENTENCE,
        "opening_source" to ScreenAction.SHOW_SENTENCE,
        "topup_source" to ScreenAction.SHOW_SENTENCE,
        "source_bad" to ScreenAction.SHOW_SENTENCE,
        "safe_not_empty" to ScreenAction.SHOW_SENTENCE,
        "deposits_in_transit" to ScreenAction.SHOW_SENTENCE,
        "shifts_open" to ScreenAction.SHOW_SENTENCE,
        "settings_bad" to ScreenAction.SHOW_SENTENCE,
        "voucher_voided" to ScreenAction.SHOW_SENTENCE,
        "category_bad" to ScreenAction.SHOW_SENTENCE,
        "bank_account_bad" to ScreenAction.SHOW_SENTENCE,
    )

    /**
     * Decode the backend's refusal headers into a [Refusal]. Unknown
     * reason keys fall through to [Refusal.PosReason] with their raw key,
     * and a response with no known header is [Refusal.Other].
     */
    fun classify(e: ApiResult.Error): Refusal {
        // The header map is read by exact key throughout, and each value is trimmed before it is
        // compared or carried.
        val h = e.headers
        // A 401 wins over every header, so a 401 that also sends x-device-revoked: 1 is still
        // SignedOut and goes to SIGN_IN.
        if (e.code == 401) return Refusal.SignedOut
        // The till header is checked before every other header, so it beats a permission or reason
        // header sent in the same response.
        if ((h[H_TILL_REFUSAL]?.trim() == TILL_NOT_ON_TILL)) return Refusal.NotOnTill

        // The branches are tried top to bottom and the first match returns. A response carrying
        // both x-zatca-pending: 1 and x-shift-closed: 1 therefore yields ZatcaPending.
        when {
            // Only the exact trimmed value "1" matches; "0", "true" or a blank value fall through
            // to the next branch.
            h[H_DEVICE_REVOKED]?.trim() == "1" ->
                return Refusal.DeviceRevoked
            h[H_ZATCA_PENDING]?.trim() == "1" ->
                return Refusal.ZatcaPending
            // Presence alone selects this branch. "x-pos-seq: 42" gives SeqRegression(42), while
            // "abc" or a blank value gives SeqRegression(null) and still returns here.
            h[H_POS_SEQ] != null ->
                return Refusal.SeqRegression(h[H_POS_SEQ]?.trim()?.toLongOrNull())
            // Reached only when the revoke, zatca and sequence headers are all absent or not "1".
            h[H_SHIFT_CLOSED]?.trim() == "1" ->
                return Refusal.ShiftClosed
        }

        // Any value, blank included, yields PermissionDenied, and it is checked ahead of the
        // subscription, feature, scan and reason headers.
        h[H_PERMISSION_DENIED]?.let { raw ->
            val codes = raw.split(',').map { it.trim() }.filter { it.isNotEmpty() }
            // Splitting on commas, trimming and dropping blanks turns "pos_discount, ,pos_refund "
            // into ["pos_discount", "pos_refund"]. A blank header gives an empty list but is still
            // PermissionDenied.
            return Refusal.PermissionDenied(codes)
        }
        if (h[H_SUBSCRIPTION_EXPIRED]?.trim() == "1") {
            // The capability is trimmed when present and null when absent; either way action gives
            // DISABLE_ACT.
            return Refusal.SubscriptionExpired(h[H_SUBSCRIPTION_CAPABILITY]?.trim())
        }
        // The trimmed raw value becomes the payload, even when it is empty.
        h[H_FEATURE_DISABLED]?.let { return Refusal.FeatureDisabled(it.trim()) }
        // The state text is carried as sent after trimming, and action shows it as a sentence.
        h[H_SCAN_STATE]?.let { return Refusal.ScanState(it.trim()) }
        // Needs both status 422 and the value "1". The same header on a 400, for example, falls
        // through to the reason check.
        if (e.code == 422 && h[H_BUNDLE_LINES]?.trim() == "1") {
            return Refusal.BundleLinesAsked
        }

        // A reason that is present but blank trims to "" and still enters the branch below, ending
        // as PosReason("", code).
        val reason = h[H_POS_REASON]?.trim()
        if (reason != null) {
            // Five keys are promoted into the same typed refusals that the dedicated headers
            // produce, so action gives both routes the same task. "discount_needs_permission"
            // becomes PermissionDenied(["pos_discount"]) and then DISABLE_ACT. Any other key keeps
            // its text and the status code.
            return when (reason) {
                "no_open_shift" -> Refusal.ShiftClosed
                "device_required" -> Refusal.DeviceRequired
                "zatca_pending" -> Refusal.ZatcaPending
                "seq_regression" -> Refusal.SeqRegression(null)
                "discount_needs_permission" ->
                    Refusal.PermissionDenied(listOf("pos_discount"))
                else -> Refusal.PosReason(reason, e.code)
            }
        }
        // The legacy sentence is considered only on a 403 with no recognised header. The whole
        // trimmed message must equal the constant exactly, so added words or a different case miss
        // it.
        if (e.code == 403 && legacyNotOnTill(e)) return Refusal.NotOnTill
        // The final fallback keeps only the status code, and action maps it to SHOW_SENTENCE, so
        // an unrecognised refusal never opens a task.
        return Refusal.Other(e.code)
    }

    /**
     * The old wording, so a backend that predates the header still maps
     * to [Refusal.NotOnTill] rather than dead-ending as an unknown 403.
     */
    fun legacyNotOnTill(e: ApiResult.Error): Boolean =
        e.code == 403 && e.message.trim() == LEGACY_NOT_ON_TILL_EN

    /** The one place where a refusal becomes a screen task. */
    fun action(r: Refusal): ScreenAction = when (r) {
        is Refusal.SignedOut -> ScreenAction.SIGN_IN
        is Refusal.PermissionDenied, is Refusal.SubscriptionExpired -> ScreenAction.DISABLE_ACT
        is Refusal.NotOnTill -> ScreenAction.DISABLE_ACT
        is Refusal.FeatureDisabled -> ScreenAction.HIDE_FEATURE
        is Refusal.DeviceRevoked -> ScreenAction.OPEN_PAIRING
        is Refusal.DeviceRequired -> ScreenAction.OPEN_PAIRING
        is Refusal.ShiftClosed -> ScreenAction.OPEN_SHIFT
        is Refusal.ZatcaPending -> ScreenAction.POLL_INVOICE
        is Refusal.SeqRegression -> ScreenAction.RESYNC_SEQ
        is Refusal.ScanState -> ScreenAction.SHOW_SENTENCE
        is Refusal.BundleLinesAsked -> ScreenAction.OPEN_PICKER
        is Refusal.PosReason ->
            if (r.key in APPROVAL_ASKS) ScreenAction.OPEN_PICKER
            else ScreenAction.SHOW_SENTENCE // future codes never gain a tap
        is Refusal.Other -> ScreenAction.SHOW_SENTENCE
    }

    /** Classify a bare reason key as if it came in a refusal, then branch. */
    fun actionForReason(key: String, status: Int = 422): ScreenAction =
        action(
            classify(
                ApiResult.Error(status, "", mapOf(H_POS_REASON to key)),
            ),
        )
}
