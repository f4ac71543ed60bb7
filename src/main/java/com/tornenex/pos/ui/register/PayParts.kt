/*
 * Building blocks for a payment sheet: a title row, a grid of payment-method tiles, the amount
 * due, a cash card with quick amounts and change, a reference field and the record button. Every
 * piece is stateless and reports edits through callbacks, so the caller owns the picked method
 * key, the tendered text and the reference text. The method list comes from PayMethodsStore
 * through rememberPayMethods; the tiles report each method's key, and RecordButton puts that same
 * key into its test tag.
 */
package com.tornenex.pos.ui.register

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tornenex.pos.R
import com.tornenex.pos.data.PayMethod
import com.tornenex.pos.data.PayMethodsStore
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.TicketRules

/** A sheet's title line, with a back action when [onBack] is given. */
@Composable
fun DisplayTitle(title: String, onBack: (() -> Unit)? = null, style: TextStyle = PosType.display) {
    // The title takes the width left over, so the back button, when present, always sits at the
    // end of the row.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(title, color = Palette.ink, style = style, modifier = Modifier.weight(1f))
        // The back button is drawn only when onBack is given; with null the title fills the whole
        // row.
        if (onBack != null) SecondaryButton(stringResource(R.string.design_back), onBack)
    }
}

/** The payment methods [placeId] offers, following the store as it learns them. */
@Composable
fun rememberPayMethods(placeId: String?): List<PayMethod> {
    // Collecting the store's per-place map makes this recompose whenever any place's methods
    // change, not only this place's.
    val byPlace by PayMethodsStore.byPlace.collectAsState()
    // Keyed on both the map and placeId, so PayMethodsStore.of is asked again when either changes;
    // the collected map is used only as a key, and the lookup itself goes through the store.
    return remember(byPlace, placeId) { PayMethodsStore.of(placeId) }
}

/** The method grid: one tile per method, the picked one filled. */
@Composable
fun MethodTiles(methods: List<PayMethod>, selected: String, onPick: (String) -> Unit) {
    // Only the language code "ar" picks the Arabic labels; every other language shows the English
    // ones.
    val arabic = LocalLocaleState.current.lang == "ar"
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Three tiles per row, so five methods give a row of three and a row of two.
        methods.chunked(3).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                row.forEach { m ->
                    val on = m.key == selected
                    // The picked tile is filled with the accent and white text, the others pale
                    // with accent text; selection compares keys, so an empty or unknown selected
                    // key leaves every tile unfilled. Clipping comes before background and click,
                    // so both follow the rounded shape, and the padding after clickable puts the
                    // whole tile inside the tap area.
                    Text(
                        if (arabic) m.labelAr else m.labelEn,
                        color = if (on) Color.White else Palette.accent,
                        style = PosType.labelM,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (on) Palette.accent else Palette.accentWeak)
                            .clickable { onPick(m.key) }
                            .padding(vertical = 14.dp)
                            .testTag("pay.method.${m.key}"),
                    )
                }
                // Spacers fill a short last row, so with five methods the second row gets one
                // spacer and its two tiles keep a third of the width each instead of stretching.
                repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

/** The prompt shown while no method is picked. */
@Composable
fun ChooseMethodLine() {
    Text(stringResource(R.string.pay_choose_method), color = Palette.muted, style = PosType.bodyM)
}

/** What is due now, with optional lines above ([leading]) and below ([trailing]) the figure. */
@Composable
fun DueCard(
    due: Double,
    label: String = stringResource(R.string.pay_due),
    leading: (@Composable ColumnScope.() -> Unit)? = null,
    trailing: (@Composable ColumnScope.() -> Unit)? = null,
) {
    SectionCard(label, Modifier.fillMaxWidth().testTag("pay.due"), icon = AlokeIcon.Banknote) {
        // Invoked in the card's column scope, so optional lines stack directly above the figure,
        // and trailing ones directly below.
        leading?.invoke(this)
        MoneyText(due, style = PosType.display.copy(fontSize = 30.sp), color = Palette.ink)
        trailing?.invoke(this)
    }
}

/**
 * Cash on a keypad: the amount handed over, with quick round amounts above [due] and the
 * change once the typed cash exceeds it.
 */
@Composable
fun CashTenderCard(due: Double, tenderedText: String, onTenderedChange: (String) -> Unit) {
    // The card's test tag and icon are fixed, so only the tendered field and change row carry
    // their own tags.
    SectionCard(stringResource(R.string.pay_tendered_label), Modifier.fillMaxWidth(), icon = AlokeIcon.Banknote) {
        // The text is kept as typed and is parsed only further down, when the change is worked
        // out.
        LoyaltyTextField(
            tenderedText, onTenderedChange, Modifier.fillMaxWidth().testTag("pay.cash"),
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            textAlign = TextAlign.Center,
            textStyle = PosType.priceM.copy(fontSize = 24.sp, fontWeight = FontWeight.W600),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each quick amount is shown and typed in through the same chipLabel text, so tapping
            // a chip sets the field to exactly what the chip shows.
            TenderRules.quick(due).forEach { v ->
                SecondaryButton(TenderLabels.chipLabel(v), { onTenderedChange(TenderLabels.chipLabel(v)) })
            }
        }
        // Empty or unparsable text gives no change at all; otherwise TicketRules.change works it
        // out from the parsed cash and the due.
        val change = TicketRules.parsedAmount(tenderedText)?.let { TicketRules.change(it, due) }
        // The change row appears only for a change above zero, so no change, a zero change or a
        // negative one shows nothing.
        if (change != null && change > 0.0) {
            Row(Modifier.fillMaxWidth().testTag("pay.change"), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.pay_change), color = Palette.muted, style = PosType.bodyM, modifier = Modifier.weight(1f))
                MoneyText(change, style = PosType.priceM, color = Palette.ink)
            }
        }
    }
}

/** The optional payment reference (card slip or transfer number). */
@Composable
fun ReferenceCard(referenceText: String, onReferenceChange: (String) -> Unit) {
    // The text goes to the caller unchanged; this card neither checks nor trims it, and an empty
    // reference is passed through as it is.
    LoyaltyTextField(
        referenceText, onReferenceChange, Modifier.fillMaxWidth().testTag("pay.reference"),
        label = { Text(stringResource(R.string.pay_reference_label)) },
        singleLine = true,
    )
}

/** Records the picked method; [extraLabel] names the person on a split bill. */
@Composable
fun RecordButton(method: String, canRecord: Boolean, onRecord: () -> Unit, extraLabel: String? = null) {
    // extraLabel replaces the default record label entirely; the button is enabled only while
    // canRecord holds, and its test tag carries the method key, as pay.record followed by that
    // key.
    PrimaryButton(
        extraLabel ?: stringResource(R.string.reg_record_method),
        onRecord,
        Modifier.fillMaxWidth().testTag("pay.record.$method"),
        canRecord,
    )
}
