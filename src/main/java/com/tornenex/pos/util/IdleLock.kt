/*
 * Process-wide activity tracker. poke stamps the wall-clock time, and watchedOverlay counts open
 * overlays and also pokes. expired is true only when that count is zero and the gap reaches
 * minutes × 60,000 ms; for example, 5 minutes needs 300,000 ms.
 */
package com.tornenex.pos.util

/**
 * The till's activity clock: every touch or key pokes it, and a watched overlay (one with
 * legitimate silent gaps) holds it while it is up. A shared device signs its operator out once the
 * clock has run past the place's idle minutes. Signing out forgets both.
 */
object IdleLock {
    @Volatile
    var lastActivityAt: Long = System.currentTimeMillis()
        private set

    @Volatile
    private var watched = 0

    fun poke() {
        lastActivityAt = System.currentTimeMillis()
    }

    @Synchronized
    fun watchedOverlay(on: Boolean) {
        // A close without a matching open is clamped at zero, so the count never goes negative.
        watched = if (on) watched + 1 else maxOf(0, watched - 1)
        poke()
    }

    /** Whether [minutes] have passed with no activity and no watched overlay open. */
    fun expired(minutes: Int, now: Long = System.currentTimeMillis()): Boolean =
        watched == 0 && now - lastActivityAt >= minutes * 60_000L

    /** Clears what the lock knew of the signed-out session. */
    @Synchronized
    fun forget() {
        watched = 0
        poke()
    }
}
