/*
 * Serializable body holding an optional pause duration in minutes.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/**
 * Constructing it without minutes leaves the value null.
 */
@Serializable data class CarPauseBody(
  val minutes: Int? = null,
)
