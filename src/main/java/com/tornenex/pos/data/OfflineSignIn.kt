package com.tornenex.pos.data

/** The outcome of signing an operator in from this till's own copy while the hub is away. */
sealed class OfflineSignIn {
    /** Refused; [refusal] names why when it is one the pad knows, else [message] says it. */
    data class Refused(val refusal: StationRefusal?, val message: String) : OfflineSignIn()

    /** Signed in; the till is open under the operator's name. */
    data object Opened : OfflineSignIn()
}
