package com.tornenex.pos.ui.register

import com.tornenex.pos.data.ModifierGroup

/**
 * Which add-on groups (and which of their options) match the register's
 * add-on search. A group whose own name matches keeps all its options;
 * otherwise it is cut down to the options that match, or dropped.
 */
object AddonAvailability {

  /**
   * @param query free-text against the Arabic, English or displayed name.
   * @param lang  language used for the displayed name.
   */
  fun matching(
    groups: List<ModifierGroup>,
    query: String,
    lang: String,
  ): List<ModifierGroup> {
    // Null or blank names never match, so an absent translation cannot match every query.
    fun hit(q: String, vararg names: String?): Boolean =
      names.any { !it.isNullOrBlank() && it.contains(q, ignoreCase = true) }

    // A query of only spaces counts as no search.
    val q = query.trim()
    if (q.isEmpty()) {
      // No search: a group with no options is hidden.
      return groups.filter { it.options.isNotEmpty() }
    }
    return groups.mapNotNull { g ->
      val groupHit = hit(q, g.nameAr, g.nameEn, g.displayName(lang))
      if (groupHit) {
        // A matching group with no options is still dropped, the same as with no search.
        if (g.options.isNotEmpty()) g else null
      } else {
        val opts = g.options.filter { o -> hit(q, o.nameAr, o.nameEn, o.displayName(lang)) }
        // The copy keeps only the matching options, so the returned group can differ from the
        // stored one.
        if (opts.isNotEmpty()) g.copy(options = opts) else null
      }
    }
  }
}
