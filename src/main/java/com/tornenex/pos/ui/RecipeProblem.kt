package com.tornenex.pos.ui

/**
 * Why a recipe can't be saved yet.
 */
enum class RecipeProblem {
    /**
     * Entries are compared by identity, so any order is valid, but ordinal use would shift if
     * entries were reordered.
     */
    NAME, YIELD, WASTE, NO_LINES, LINE_TARGET, LINE_QTY, SELF,
    NAME_LIMIT, NOTE_LIMIT,
    LINE_WASTE, LINE_UNIT,
}
