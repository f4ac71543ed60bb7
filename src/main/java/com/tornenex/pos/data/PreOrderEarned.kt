package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** The loyalty points a delivered pre-order earned and the member's new balance. */
@Serializable
data class PreOrderEarned(
    val delta: Int = 0,
    val balance: Int = 0,
)
