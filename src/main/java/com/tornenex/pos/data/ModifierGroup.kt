/*
 * Describes a serializable modifier group with its selection limits and options, deriving its
 * effective minimum, whether steppers show and a display name for a language.
 */
package com.tornenex.pos.data

import com.tornenex.pos.util.resolveI18n
import kotlin.math.max
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding still succeeds when a key is missing.
 */
@Serializable
data class ModifierGroup(
    val id: String = "",
    @SerialName("name_ar") val nameAr: String = "",
    @SerialName("name_en") val nameEn: String? = null,
    val i18n: Map<String, Map<String, String>>? = null,
    val kind: String = "extra",
    @SerialName("min_select") val minSelect: Int = 0,
    @SerialName("max_select") val maxSelect: Int = 0,
    val required: Boolean = false,
    val repeatable: Boolean = false,
    val options: List<ModifierOption> = emptyList(),
) {
    // A required group needs at least one selection.
    val minimum: Int get() = max(minSelect, if (required) 1 else 0)
    /**
     * Needs both conditions: a repeatable group with maxSelect 0 or 3 shows steppers, but
     * maxSelect 1 does not.
     */
    val showsSteppers: Boolean get() = repeatable && maxSelect != 1

    /**
     * Passes the "name" key, the i18n map, nameAr and nameEn to resolveI18n.
     */
    fun displayName(lang: String): String =
        resolveI18n(lang, i18n, "name", nameAr, nameEn)
}
