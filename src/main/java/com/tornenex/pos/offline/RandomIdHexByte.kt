package com.tornenex.pos.offline

import java.util.Locale

/**
 * Formats one byte as two lowercase hex digits.
 */
internal object RandomIdHexByte : (Byte) -> CharSequence {
    /**
     * Negative bytes print unsigned, so -1 gives "ff"; ROOT keeps ASCII digits.
     */
    override fun invoke(b: Byte): CharSequence = String.format(Locale.ROOT, "%02x", b)
}
