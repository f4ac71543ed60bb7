/*
 * Carries a single language value as a kotlinx-serializable data class; a missing lang field
 * decodes to its default.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class AppLangBody(val lang: String = "")
