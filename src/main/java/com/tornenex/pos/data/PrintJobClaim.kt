package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** Wraps a single claimed print job. */
@Serializable
data class PrintJobClaim(val job: PrintJob)
