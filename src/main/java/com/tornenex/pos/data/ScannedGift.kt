package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 扫码得到的赠品信息,字段缺失时取默认值。 */
@Serializable
data class ScannedGift(
    val kind: String = "",
    val id: String = "",
    val title: String = "",
    /** 没有这个键时解出来是 "" */
    val member: String = "",
    /** 没有 gift_from 这个键时解出来是 "" */
    @SerialName("gift_from") val giftFrom: String = "",
    val holding: PayHolding? = null,
    val dish: GiftDish? = null,
)
