package com.tornenex.pos.ui.components

/** No-op `(Long) -> Unit` fire callback for the swipe row. */
internal object NoopSwipeFire : (Long) -> Unit {
    /**
     * Ignores its argument so the row can be given a fire callback that does nothing.
     */
    override fun invoke(value: Long) {}
}
