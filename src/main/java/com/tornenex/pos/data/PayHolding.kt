/*
 * Holds one serializable prize or bundle record whose fields all have defaults, with derived flags
 * and a display name picked by language.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * امتياز أو باقة.
 */
@Serializable
data class PayHolding(
  val kind: String = "prize",       // "prize" | "bundle"
  val id: String = "",
  val title: String = "",
  @SerialName("title_en") val titleEn: String = "",
  @SerialName("gift_from") val giftFrom: String? = null,
  val gift: Boolean = false,
  val left: Int = 0,
  val cost: Int = 0,
  val covers: List<PayCover> = emptyList(),
  val any: Boolean = false,
  val affordable: Boolean = true,
  val fits: Boolean = true,
  val unavailable: Boolean = false,
  @SerialName("swap_max_sar") val swapMaxSar: Double? = null,
) {
  /**
   * Any kind other than "bundle", including an unexpected value, counts as a prize.
   */
  val isPrize get() = kind != "bundle"
  /**
   * True when the flag is set or giftFrom has non-blank text, so gift=false with giftFrom="x"
   * still counts as a gift.
   */
  val isGift get() = gift || !giftFrom.isNullOrBlank()

  // الإنجليزي لغير العربية إن وُجد، وإلا العربي مع الرجوع للإنجليزي إن كان فارغاً.
  fun name(isArabic: Boolean): String =
    if (!isArabic && titleEn.isNotBlank()) titleEn else title.ifBlank { titleEn }
}
