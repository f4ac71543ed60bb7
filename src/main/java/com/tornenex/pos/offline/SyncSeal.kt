/*
 * Serializable record pairing a sequence number with two text fields.
 */
package com.tornenex.pos.offline

import kotlinx.serialization.Serializable

/**
 * Defaults make every field optional when decoding.
 */
@Serializable
data class SyncSeal(val seq: Long = 0, val mac: String = "", val integrity: String = "")
