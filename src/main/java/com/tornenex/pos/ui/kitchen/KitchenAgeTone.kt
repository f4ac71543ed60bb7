package com.tornenex.pos.ui.kitchen

/** How long a ticket has waited, as [KitchenPassRules.tone] grades it: calm, late (amber) or overdue (red). */
enum class KitchenAgeTone { CALM, LATE, OVERDUE }
