package com.tornenex.pos.ui.components

// A single-shot gate passes only the first code. A continuous gate passes every code,
// but the same code again only after 1500 ms.
class CodeGate(private val continuous: Boolean) {
    /**
     * Holds only the last code passed, so alternating two codes never blocks either.
     */
    private var last: String? = null
    private var lastAt = 0L
    private var done = false
    /**
     * Example: "A" at 0 passes, "A" at 1000 is dropped, "A" at 1500 passes; a different code
     * passes at once.
     */
    fun pass(value: String, now: Long = System.currentTimeMillis()): String? =
        if (!continuous) { if (done) null else { done = true; value } }
        else if (value == last && now - lastAt < 1500L) null
        else { last = value; lastAt = now; value }
}
