package com.tornenex.pos.util

import com.tornenex.pos.data.ApiResult
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class HeaderBranchTest {

    private fun refusal(code: Int, vararg headers: Pair<String, String>, message: String = "") =
        HeaderBranch.classify(ApiResult.Error(code, message, mapOf(*headers)))

    @Test
    fun `refusal headers decide in precedence order`() {
        // 401 outranks every header.
        assertEquals(Refusal.SignedOut, refusal(401, "x-till-refusal" to "not_on_till", "x-device-revoked" to "1"))
        // The till header outranks the device, ZATCA, sequence and shift headers.
        assertEquals(Refusal.NotOnTill, refusal(403, "x-till-refusal" to " not_on_till ", "x-device-revoked" to "1"))
        assertEquals(Refusal.DeviceRevoked, refusal(403, "x-device-revoked" to "1", "x-zatca-pending" to "1"))
        assertEquals(Refusal.ZatcaPending, refusal(409, "x-zatca-pending" to "1", "x-pos-seq" to "3"))
        // Only "1" counts as a flag.
        assertEquals(Refusal.SeqRegression(42), refusal(409, "x-device-revoked" to "true", "x-pos-seq" to " 42 "))
        assertEquals(Refusal.SeqRegression(null), refusal(409, "x-pos-seq" to "abc", "x-shift-closed" to "1"))
        assertEquals(Refusal.ShiftClosed, refusal(409, "x-shift-closed" to "1", "x-permission-denied" to "pos_void"))
        assertEquals(
            Refusal.PermissionDenied(listOf("pos_discount", "pos_void")),
            refusal(403, "x-permission-denied" to "pos_discount, ,pos_void", "x-pos-reason" to "approval_required"),
        )
        assertEquals(Refusal.SubscriptionExpired("kitchen"), refusal(402, "x-subscription-expired" to "1", "x-subscription-capability" to "kitchen"))
        assertEquals(Refusal.FeatureDisabled("offers"), refusal(403, "x-feature-disabled" to " offers"))
        assertEquals(Refusal.ScanState("expired"), refusal(409, "x-scan-state" to "expired"))
        // The bundle ask counts only on a 422.
        assertEquals(Refusal.BundleLinesAsked, refusal(422, "x-bundle-lines" to "1"))
        assertEquals(Refusal.Other(409), refusal(409, "x-bundle-lines" to "1"))
    }

    @Test
    fun `reason keys and the legacy sentence map to their refusals`() {
        assertEquals(Refusal.ShiftClosed, refusal(409, "x-pos-reason" to "no_open_shift"))
        assertEquals(Refusal.DeviceRequired, refusal(403, "x-pos-reason" to "device_required"))
        assertEquals(Refusal.PermissionDenied(listOf("pos_discount")), refusal(403, "x-pos-reason" to "discount_needs_permission"))
        assertEquals(Refusal.PosReason("offers_stale", 409), refusal(409, "x-pos-reason" to " offers_stale "))
        assertEquals(Refusal.NotOnTill, refusal(403, message = " You are not on this place's till. "))
        assertEquals(Refusal.Other(404), refusal(404, message = "You are not on this place's till."))
        assertEquals(Refusal.Other(500), refusal(500))
    }

    @Test
    fun `each refusal maps to one screen task`() {
        assertEquals(ScreenAction.SIGN_IN, HeaderBranch.action(Refusal.SignedOut))
        assertEquals(ScreenAction.DISABLE_ACT, HeaderBranch.action(Refusal.NotOnTill))
        assertEquals(ScreenAction.HIDE_FEATURE, HeaderBranch.action(Refusal.FeatureDisabled("x")))
        assertEquals(ScreenAction.OPEN_PAIRING, HeaderBranch.actionForReason("device_required"))
        assertEquals(ScreenAction.OPEN_SHIFT, HeaderBranch.actionForReason("no_open_shift"))
        assertEquals(ScreenAction.POLL_INVOICE, HeaderBranch.actionForReason("zatca_pending"))
        assertEquals(ScreenAction.RESYNC_SEQ, HeaderBranch.actionForReason("seq_regression"))
        assertEquals(ScreenAction.DISABLE_ACT, HeaderBranch.actionForReason("discount_needs_permission"))
        // Approval asks open the picker; an unknown key never gains a tap.
        assertEquals(ScreenAction.OPEN_PICKER, HeaderBranch.actionForReason("approval_self"))
        assertEquals(ScreenAction.SHOW_SENTENCE, HeaderBranch.actionForReason("approval_unavailable"))
        assertEquals(ScreenAction.SHOW_SENTENCE, HeaderBranch.actionForReason("some_future_key"))
        // A 401 wins even for a bare reason key.
        assertEquals(ScreenAction.SIGN_IN, HeaderBranch.actionForReason("no_open_shift", 401))
    }
}
