package com.tornenex.pos.offline

// Maps one sale-message part through OfflineSeal.safe.
internal object SafeSaleMessagePart : (String) -> CharSequence {
    /**
     * Each part passes through OfflineSeal.safe before it is joined into the sale message.
     */
    override fun invoke(it: String): CharSequence = OfflineSeal.safe(it)
}
