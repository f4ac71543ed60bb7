package com.tornenex.pos.util

/** Monotonic clock in milliseconds, based on System.nanoTime — not wall time. */
internal object MonotonicMillisClock : () -> Long {
    /**
     * Divide rather than use currentTimeMillis so differences stay correct across wall-clock
     * changes.
     */
    override fun invoke(): Long = System.nanoTime() / 1_000_000L
}
