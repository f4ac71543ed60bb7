/*
 * Gives the three outcomes of a station call. Refused and Failed carry Nothing as their value
 * type, so either fits a StationResult of any T.
 */
package com.tornenex.pos.data

/**
 * Outcome of a station call: [Ok] with its value, [Refused] with the status, the refusal the
 * headers name (null when none) and the server's detail, or [Failed] when nothing answered.
 */
sealed class StationResult<out T> {
    data class Ok<T>(val value: T) : StationResult<T>()
    data class Refused(val code: Int, val refusal: StationRefusal?, val detail: String) : StationResult<Nothing>()
    data class Failed(val message: String) : StationResult<Nothing>()
}
