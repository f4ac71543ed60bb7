package com.tornenex.pos.offline

import kotlinx.serialization.Serializable

/** Kitchen words for one dish, with one [Pick] entry per option pick. */
@Serializable
data class TempKitchenWords(
    val dish: String = "",
    val name: Map<String, String> = emptyMap(),
    val option: Map<String, String> = emptyMap(),
    val picks: List<Pick> = emptyList()
) {
    /**
     * Only ar is required when decoding; a missing names field decodes as an empty map.
     */
    @Serializable
    data class Pick(val ar: String, val names: Map<String, String> = emptyMap())
}
