package com.tornenex.pos.push

// Supplies the captured bearer token.
internal class CapturedBearer(private val bearer: String?) : () -> String? {
    /**
     * Returns the token captured at construction; a later session change is not seen.
     */
    override fun invoke(): String? = bearer
}
