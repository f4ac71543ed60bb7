package com.tornenex.pos.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

// Corner radii (dp).
val LoyaltyShapes = Shapes(
    extraSmall = RoundedCornerShape(14.dp),
    small  = RoundedCornerShape(14.dp),
    medium = RoundedCornerShape(18.dp),
    large  = RoundedCornerShape(18.dp),
    extraLarge = RoundedCornerShape(24.dp),
)
