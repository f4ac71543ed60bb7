/*
 * Percent-encodes a value as UTF-8 and exposes the encoder as a plain (String) -> String function.
 */
package com.tornenex.pos.data

import java.net.URLEncoder

/**
 * Encodes a value for form-style URL use; spaces become "+", not "%20".
 */
internal object FormUrlEncoder : (String) -> String {
    override fun invoke(v: String): String = URLEncoder.encode(v, "UTF-8")
}
