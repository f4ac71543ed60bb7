package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/**
 * Facts response: a list of key/value facts, each with an optional source.
 */
@Serializable
data class FactsResponse(
    val all: List<Fact> = emptyList(),
) {
    /**
     * All fields default, so a fact missing any key still decodes. A fact with no key gets an
     * empty string rather than a null.
     */
    @Serializable
    data class Fact(
        val key: String = "",
        val value: String? = null,
        val source: String? = null,
    )

    /**
     * The trimmed value of the first "display_name" fact, or null when there
     * is no such fact or its value is missing or blank.
     */
    val displayName: String?
        get() = all.firstOrNull { it.key == "display_name" }
            ?.value
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
}
