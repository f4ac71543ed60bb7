package com.tornenex.pos.util

import com.tornenex.pos.data.PreOrder
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException
import kotlin.math.max

/**
 * Pure decision logic for the pre-order alert loop.
 *
 * Conventions:
 * - All durations are SECONDS unless the name says otherwise (Ms = milliseconds, Min = the
 *   minutes-old dial shown in the UI).
 * - Times are epoch milliseconds (UTC).
 */
object PreOrderRules {

    /** Minutes-old dial brackets for the aging ladder. */
    const val AGING_AFTER_MIN = 10
    const val LATE_AFTER_MIN = 30

    enum class Tone { FRESH, AGING, LATE }

    /** UI urgency tone for an order that has waited [ageMin] minutes. */
    fun tone(ageMin: Int): Tone = when {
        // Checked from the highest bracket down so 30 and above is LATE, not AGING.
        ageMin >= LATE_AFTER_MIN -> Tone.LATE
        ageMin >= AGING_AFTER_MIN -> Tone.AGING
        else -> Tone.FRESH
    }

    /** What the Remind button shows/does for an order. */
    sealed interface Remind {
        data class Allowed(val left: Int) : Remind
        data class Throttled(val until: String) : Remind
        data object Hidden : Remind
    }

    /** Remind state taken from the order's remind fields. */
    fun remindState(o: PreOrder): Remind = when {
        o.remindAllowed -> Remind.Allowed(o.remindsLeft)
        // Throttled keeps the raw string; a blank value hides the button instead.
        !o.nextRemindAt.isNullOrBlank() -> Remind.Throttled(o.nextRemindAt)
        else -> Remind.Hidden
    }

    /** Render a countdown as m:ss, clamped to >= 0. */
    fun countdown(secondsLeft: Int): String {
        val s = max(0, secondsLeft)
        // Example: 75 seconds renders as "1:15", 5 as "0:05"; minutes are not padded.
        return "${s / 60}:${(s % 60).toString().padStart(2, '0')}"
    }

    /** Parse an ISO-8601 offset datetime to epoch millis, or null. */
    fun parseIso(at: String?): Long? {
        if (at.isNullOrBlank()) return null
        return try {
            // Needs an explicit offset such as "+03:00" or "Z"; a local time without an offset
            // fails to parse and returns null.
            OffsetDateTime.parse(at).toInstant().toEpochMilli()
        } catch (_: DateTimeParseException) {
            null
        }
    }

    /**
     * Whole seconds remaining until [nextAt], measured against the supplied [nowMillis].
     * Null if [nextAt] is missing or unparseable.
     * A target a few ms in the future still reads 1, never an early 0.
     */
    fun remindSecondsLeft(nextAt: String?, nowMillis: Long): Int? {
        val next = parseIso(nextAt) ?: return null
        // Rounds up: 1 ms left gives (1 + 999) / 1000 = 1, and 1000 ms gives exactly 1. A past
        // target gives zero or a negative number, which countdown clamps.
        return ((next - nowMillis + 999) / 1000).toInt()
    }

    /** Why a Remind did not go through. */
    enum class RemindFailure { NO_DEVICE, OTHER }

    /** Classify a remind failure from its reason string. */
    fun remindFailure(reason: String?): RemindFailure = when ((reason ?: "").trim()) {
        "no_device", "no_member" -> RemindFailure.NO_DEVICE
        else -> RemindFailure.OTHER
    }

    /** What the totals panel should show for an order. */
    enum class Due { ON_THE_BILL, PAID_IN_FULL, COLLECT_DUE, TOTAL_PAID_IN_APP, TOTAL_ON_PICKUP, NONE }

    /** Cashback and settled orders are checked before falling back to the plain total. */
    fun due(o: PreOrder): Due = when {
        o.onTheBill -> Due.ON_THE_BILL
        // Cashback orders are checked before settled ones, so paidInFull decides between
        // PAID_IN_FULL and COLLECT_DUE for either.
        o.hasCashback && o.paidInFull -> Due.PAID_IN_FULL
        o.hasCashback -> Due.COLLECT_DUE
        o.isSettled && o.paidInFull -> Due.PAID_IN_FULL
        o.isSettled -> Due.COLLECT_DUE
        // A missing total shows nothing, even when the order is paid.
        o.totalSar == null -> Due.NONE
        o.isPaid -> Due.TOTAL_PAID_IN_APP
        else -> Due.TOTAL_ON_PICKUP
    }
}
