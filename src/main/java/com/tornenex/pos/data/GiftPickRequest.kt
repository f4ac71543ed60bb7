/*
 * Carries a required kind and id plus nullable member and choice fields, which default to null and
 * serialize under snake_case keys.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GiftPickRequest(
    @SerialName("member_id") val memberId: String? = null,
    val kind: String,
    val id: String,
    @SerialName("choice_ref") val choiceRef: String? = null,
    @SerialName("choice_option") val choiceOption: String? = null,
)
