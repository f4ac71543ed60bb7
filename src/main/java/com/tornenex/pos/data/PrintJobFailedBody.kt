package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** Carries the error message of a failed print job; empty by default. */
@Serializable
data class PrintJobFailedBody(val error: String = "")
