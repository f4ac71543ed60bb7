package com.tornenex.pos.ui.inventory

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.Supplier
import com.tornenex.pos.ui.components.MetaChip
import com.tornenex.pos.ui.components.PosIconButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.IconTile

// One supplier: tapping the contact part opens the dialer when the phone number is usable.
@Composable
private fun SupplierRow(s: Supplier, onEdit: () -> Unit) {
    // The context is captured during composition so the click lambda can start the dial activity
    // later.
    val ctx = LocalContext.current
    // A null result means the number is not usable: the row is then not clickable and shows the
    // shop icon instead of the call icon.
    val tel = InventoryRules.telUri(s.phone)
    // The displayed number is trimmed separately, so a number can be shown even when it cannot be
    // dialled.
    val phone = s.phone?.trim().orEmpty()
    Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            Modifier.weight(1f)
                .alpha(if (s.active) 1f else 0.5f)
                .then(
                    if (tel == null) Modifier
                    else Modifier.clickable {
                        // Starting the dial intent throws when no app handles it; the tap is then
                        // ignored instead of crashing.
                        try {
                            ctx.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(tel)))
                        } catch (e: ActivityNotFoundException) {
                            // no dialer available
                        }
                    }
                )
                .padding(vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconTile(if (tel != null) AlokeIcon.Call else AlokeIcon.Shop, size = 36.dp)
            Spacer(Modifier.width(12.dp))
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(s.name, style = PosType.cardTitle, color = Palette.ink)
                if (phone.isNotEmpty()) {
                    // A number without Arabic characters is laid out left to right.
                    val latin = phone.none { it in '\u0600'..'\u06FF' }
                    // The number is tinted with the accent colour only when it is dialable,
                    // matching the click behaviour.
                    val tint = if (tel != null) Palette.accent else Palette.muted
                    // Only the Latin-digit form uses tabular figures inside a left-to-right
                    // wrapper; Arabic-script numbers keep the surrounding direction.
                    if (latin) Ltr { Text(phone, style = PosType.smallM.tabular(), color = tint) }
                    else Text(phone, style = PosType.smallM, color = tint)
                }
                Text(termsLine(s.paymentTermsDays), style = PosType.smallM, color = Palette.muted)
            }
            // This spacer pushes the stopped chip to the end of the contact area.
            Spacer(Modifier.weight(1f))
            if (!s.active) MetaChip(stringResource(R.string.ix_stopped), icon = AlokeIcon.Paused)
        }
        // The edit button stays outside the dimmed, clickable area, so inactive suppliers can
        // still be edited at full opacity.
        PosIconButton(AlokeIcon.Edit, stringResource(R.string.ix_edit_named, s.name), onEdit, tint = Palette.accent)
    }
}
