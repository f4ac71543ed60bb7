/*
 * The class is sealed, so callers branch on Success or Error with an exhaustive when and need no
 * catch.
 */
package com.tornenex.pos.data

/**
 * The outcome of one server call. A call never throws: it is either a decoded [Success] or an
 * [Error] that carries the HTTP status (or -1 when the server was not reached, -2 when the body
 * could not be decoded), the message to show and the response headers, lowercased.
 */
sealed class ApiResult<out T> {
    /** A 2xx answer decoded into [data], with its status and lowercased headers. */
    data class Success<out T>(
        val data: T,
        val code: Int = 200,
        val headers: Map<String, String> = emptyMap(),
    ) : ApiResult<T>()

    /** A refused or failed call: [code] is the HTTP status, or -1/-2 for transport and decoding. */
    data class Error(
        val status: Int,
        val message: String,
        val headers: Map<String, String> = emptyMap(),
    ) : ApiResult<Nothing>() {
        /**
         * An alias for status, so an Error can be read by code just like a Success.
         */
        val code: Int get() = status
    }
}
