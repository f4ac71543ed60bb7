package com.tornenex.pos.ui.register

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.util.Counted
import com.tornenex.pos.util.countedStamps

/**
 * The band phrases — singular / two / few / many — resolved through string
 * resources in the active locale.
 */

/** A unit count by kind: loyalty points or stamps. */
@Composable
fun unitsPhrase(kind: String, n: Int): String =
  if (kind == "stamps") countedStamps(n) else banded(
    n,
    R.string.reg_point_one,
    R.string.reg_point_two,
    R.string.reg_point_few,
    R.string.reg_points_n,
  )

// Shared singular/two/few/many band chooser — one place decides the band,
// each phrase supplies its own resource ids.
@Composable
private fun banded(n: Int, one: Int, two: Int, few: Int, many: Int): String =
  when (Counted.band(n)) {
    // ONE and TWO strings take no format argument; only FEW and MANY substitute n.
    Counted.Band.ONE -> stringResource(one)
    Counted.Band.TWO -> stringResource(two)
    // Every band needs its own resource id, even where a locale's wording repeats.
    Counted.Band.FEW -> stringResource(few, n)
    Counted.Band.MANY -> stringResource(many, n)
  }
