package com.tornenex.pos.offline

import java.util.Locale

// Formats one byte as two lowercase hex digits.
internal object SealHexByte : (Byte) -> CharSequence {
    /**
     * Locale.ROOT keeps the digits ASCII whatever the device locale.
     */
    override fun invoke(b: Byte): CharSequence = "%02x".format(Locale.ROOT, b)
}
