package com.tornenex.pos.util

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R

/**
 * Plural agreement for the cart's item counts. Same one/two/few/many rule as
 * [countedStamps]; kept apart so an item count never borrows the stamp wording.
 */
@Composable
fun countedItems(n: Int): String = counted(
    n,
    R.string.item_one,
    R.string.item_two,
    R.string.item_few,
    R.string.item_many,
)

/**
 * Plural agreement shared across the stamp messages. The count picks one of the
 * one/two/few/many forms; the few and many forms get the integer as their format
 * argument.
 */
@Composable
fun countedStamps(n: Int): String = counted(
    n,
    R.string.stamp_one,
    R.string.stamp_two,
    R.string.stamp_few,
    R.string.stamp_many,
)

/** Plural agreement for "N screen(s)". */
@Composable
fun countedScreens(n: Int): String = counted(
    n,
    R.string.screen_one,
    R.string.screen_two,
    R.string.screen_few,
    R.string.screen_many,
)

/**
 * Shared by every counted* helper; the band alone picks the resource, so each caller supplies all
 * four forms in one/two/few/many order.
 */
@Composable
private fun counted(n: Int, @StringRes one: Int, @StringRes two: Int, @StringRes few: Int, @StringRes many: Int): String =
    when (Counted.band(n)) {
        // Counted.band decides the cut-offs, so zero or negative counts land wherever it puts
        // them; the callers that need a separate zero line check before calling this.
        Counted.Band.ONE -> stringResource(one)
        Counted.Band.TWO -> stringResource(two)
        // Only the few and many forms take n as a format argument; the one and two forms are fixed
        // text and must not expect an argument.
        Counted.Band.FEW -> stringResource(few, n)
        Counted.Band.MANY -> stringResource(many, n)
    }

/**
 * "next one in N more" — how many more until the reward. Same agreement as above,
 * with zero or less as its own line.
 */
@Composable
fun countedRemindsLeft(n: Int): String =
    if (n <= 0) stringResource(R.string.reminds_left_none)
    else counted(
        n,
        R.string.reminds_left_one,
        R.string.reminds_left_two,
        R.string.reminds_left_few,
        R.string.reminds_left_many,
    )

/**
 * "seen N min ago". Zero or less minutes reads as "now".
 */
@Composable
fun countedMinutesAgo(n: Int): String =
    if (n <= 0) stringResource(R.string.minutes_ago_now)
    else counted(
        n,
        R.string.minutes_ago_one,
        R.string.minutes_ago_two,
        R.string.minutes_ago_few,
        R.string.minutes_ago_many,
    )

/** The one/two/few/many band of a count, by the Arabic rule the strings are written for. */
object Counted {
    enum class Band { ONE, TWO, FEW, MANY }

    /** 1 and 2 have their own forms, 3–10 (mod 100) take the few form, everything else the many form. */
    fun band(n: Int): Band = when {
        n == 1 -> Band.ONE
        n == 2 -> Band.TWO
        n % 100 in 3..10 -> Band.FEW
        else -> Band.MANY
    }
}
