package com.tornenex.pos.ui.manage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.tornenex.pos.data.CarPlate
import com.tornenex.pos.ui.components.SaudiPlate
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import androidx.compose.ui.unit.dp

/** Where a car order goes: the car's plate, and the customer's note on the car when there is one. */
@Composable
fun CarLine(plate: CarPlate, modifier: Modifier = Modifier) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        SaudiPlate(plate)
        if (plate.details.isNotBlank()) {
            Text(plate.details, style = PosType.smallM, color = Palette.muted)
        }
    }
}
