package com.tornenex.pos.ui

/** Where the operator is in sign-in. */
enum class AuthStage {
    /** Still restoring a saved session. */
    CHECKING,
    /** No session; collecting a phone number. */
    LOGIN,
    /** A code has been sent; collecting it. */
    OTP,
    /** A retry is offered. */
    RETRY,
    /** Signed in. */
    AUTHENTICATED,
}
