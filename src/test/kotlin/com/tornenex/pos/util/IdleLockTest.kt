package com.tornenex.pos.util

import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The shared device's idle lock runs out after its minutes, not while an overlay is watched, and any activity starts it again. */
class IdleLockTest {
    @Test
    fun `the lock runs out after its minutes unless an overlay is watched, and activity starts it again`() {
        IdleLock.poke()
        val later = IdleLock.lastActivityAt + 10 * 60_000L
        assertFalse(IdleLock.expired(10, later - 1))
        assertTrue(IdleLock.expired(10, later))
        IdleLock.watchedOverlay(true)
        assertFalse(IdleLock.expired(10, IdleLock.lastActivityAt + 60 * 60_000L))
        IdleLock.watchedOverlay(false)
        IdleLock.poke()
        val again = IdleLock.lastActivityAt + 10 * 60_000L
        assertFalse(IdleLock.expired(10, again - 1))
        assertTrue(IdleLock.expired(10, again))
    }
}
