package com.tornenex.pos.util

/**
 * The till's activity clock: every touch or key pokes it, and a watched overlay (one with
 * legitimate silent gaps) holds it while it is up. Signing out forgets both.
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
        watched = if (on) watched + 1 else maxOf(0, watched - 1)
        poke()
    }

    /** Clears what the lock knew of the signed-out session. */
    @Synchronized
    fun forget() {
        watched = 0
        poke()
    }
}
