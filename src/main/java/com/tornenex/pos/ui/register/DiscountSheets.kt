/*
 * Builds three register sheets: the discount editor, the supervisor approval-code prompt, and a
 * sheet that shows the user's own approval code while it rotates. DiscountSheet reads
 * RegisterUiState and the discount policy, and keeps the draft in local saveable state. On Apply
 * it validates the draft and passes a DiscountChoice to RegisterViewModel; it never edits the cart
 * itself. limitWords and Segmented are private helpers for the discount sheet. The approval sheet
 * builds its limit wording from an ApprovalAsk using the same pattern as limitWords.
 * MyApprovalCodeSheet runs its own fetch-and-countdown loop against the view model for as long as
 * it stays composed.
 */
package com.tornenex.pos.ui.register

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tornenex.pos.R
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.components.ButtonTone
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.MenuFormat
import com.tornenex.pos.util.TicketRules
import com.tornenex.pos.util.displayName

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import com.tornenex.pos.ui.shift.SheetBar

/**
 * ديالوج الخصم.
 * النتيجة الصافية تُعرض فقط بعد إدخال قيمة.
 */
@Composable
fun DiscountSheet(vm: RegisterViewModel, state: RegisterUiState, lineKey: String?) {
    val lang = LocalLocaleState.current.lang
    // A missing policy in state falls back to DiscountPolicy.FALLBACK, so every later read of
    // policy is non-null.
    val policy = state.discountPolicy ?: DiscountPolicy.FALLBACK
    val cart = state.cart
    // A null lineKey and a key that is no longer in the cart both give a null line, which makes
    // allowLine false and forces bill scope.
    val line = lineKey?.let { k -> cart.firstOrNull { it.key == k } }
    val allowLine = line != null && policy.line.allow
    val allowBill = policy.bill.allow
    // true means percent and false means amount, with percent first when both are listed;
    // modes.first() is the default mode, and a policy listing neither opens both.
    val modes = buildList {
        if ("percent" in policy.modes) add(true)
        if ("amount" in policy.modes) add(false)
    }.ifEmpty { listOf(true, false) }

    // Scope starts on the line when the line exists and line discounts are allowed. It is keyed
    // only on lineKey, so it survives mode and value edits but resets when another line is opened.
    var onLine by rememberSaveable(lineKey) { mutableStateOf(allowLine) }
    // existing describes the scope on screen. On line scope it is the line's own flag; otherwise
    // it is any positive bill percent or bill gross. It sets the starting draft and decides
    // whether Remove appears.
    val existing = if (onLine && line != null) line.hasDiscount
        else (state.docDiscountPct ?: 0.0) > 0 || (state.docDiscountGross ?: 0.0) > 0
    // The draft fields are keyed on lineKey and onLine, so flipping scope discards the draft and
    // reloads that scope's saved discount. An existing discount opens in percent mode only when
    // its percent is positive, otherwise in amount mode.
    var percent by rememberSaveable(lineKey, onLine) {
        mutableStateOf(
            when {
                onLine && line != null && line.hasDiscount -> (line.discountPct ?: 0.0) > 0
                !onLine && existing -> (state.docDiscountPct ?: 0.0) > 0
                else -> modes.first()
            },
        )
    }
    // Prefill prefers a positive percent and falls back to the gross amount. For example, a line
    // with discountPct 0 and discountGross 5 opens in amount mode showing 5 as formatted by
    // MenuFormat.qty.
    var valueText by rememberSaveable(lineKey, onLine) {
        mutableStateOf(
            when {
                onLine && line != null && line.hasDiscount ->
                    MenuFormat.qty(line.discountPct?.takeIf { it > 0 } ?: line.discountGross ?: 0.0)
                !onLine && existing ->
                    MenuFormat.qty(state.docDiscountPct?.takeIf { it > 0 } ?: state.docDiscountGross ?: 0.0)
                else -> ""
            },
        )
    }
    // The reason key and note come from whichever scope is active and may start null or empty.
    var reason by rememberSaveable(lineKey, onLine) {
        mutableStateOf(if (onLine) line?.discountReasonKey else state.docDiscountReasonKey)
    }
    var note by rememberSaveable(lineKey, onLine) {
        mutableStateOf((if (onLine) line?.discountReason else state.docDiscountReason) ?: "")
    }
    // problem holds a string resource id for the current validation message. It uses plain
    // remember, so it is not restored after recreation, and every edit below clears it.
    var problem by remember { mutableStateOf<Int?>(null) }

    // On line scope the base is unit gross times quantity, e.g. 12.5 × 2 = 25, and a missing unit
    // gross counts as 0. Bill scope uses state.subtotal.
    val base = if (onLine && line != null) (line.unitGross ?: 0.0) * line.qty else state.subtotal
    // Empty or unparsable text counts as 0, which hides the result line and makes Apply report a
    // missing value.
    val given = TicketRules.parsedAmount(valueText) ?: 0.0
    // The VAT-exclusive hint applies only in amount mode, and only when the policy both sets
    // amountVatBase to "excl" and has vatOn.
    val vatOnAmount = !percent && policy.amountVatBase == "excl" && policy.vatOn
    // off is the discount that DiscountRules derives from base, mode, entered value and policy.
    // The VAT hint, the result line and the applied amount all read it.
    val off = DiscountRules.off(base, percent, given, policy)
    val pickedReason = policy.reasons.firstOrNull { it.key == reason }
    // A note is demanded for the built-in "other" reason or for any policy reason flagged with
    // note.
    val noteDemanded = reason == "other" || pickedReason?.note == true

    // Dismissing the sheet, the back gesture and the bar's back label all route to closeDiscount.
    LocalizedSheet(vm::closeDiscount, fullHeight = true, onBack = vm::closeDiscount) {
        Column(Modifier.fillMaxWidth().testTag("discount.sheet")) {
            SheetBar(
                title = stringResource(R.string.reg_disc_title),
                dismissLabel = stringResource(R.string.back),
                onDismiss = vm::closeDiscount,
            )
            Column(
                Modifier.fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // The scope switch appears only when both scopes are allowed; with just one,
                // onLine keeps its initial value.
                if (allowLine && allowBill) {
                    Segmented(
                        listOf(true to stringResource(R.string.reg_disc_this_item),
                            false to stringResource(R.string.reg_disc_whole_bill)),
                        onLine,
                        { onLine = it; problem = null },
                        "discount.scope",
                    )
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.weight(1f)) {
                        Text(
                            if (onLine && line != null) line.product.displayName(lang)
                            else stringResource(R.string.reg_disc_whole_bill),
                            color = Palette.ink, style = PosType.labelM, maxLines = 1,
                        )
                    }
                    // The figure beside the name is the base for the current scope, before any
                    // discount.
                    MoneyText(base, style = PosType.labelM, color = Palette.muted)
                }
                if (modes.size > 1) {
                    Segmented(
                        listOf(true to stringResource(R.string.reg_disc_percent),
                            false to stringResource(R.string.reg_disc_amount)),
                        percent,
                        {
                            // Switching to percent clears any value above 100, since a typed
                            // amount of 150 would otherwise fail the range check; switching to
                            // amount keeps the text.
                            percent = it
                            if (it && (TicketRules.parsedAmount(valueText) ?: 0.0) > 100) valueText = ""
                            problem = null
                        },
                        "discount.mode",
                    )
                }
                // A preset chip is selected only when the parsed value equals it exactly, so
                // typing 10 lights the 10 chip.
                if (percent && policy.quickPcts.isNotEmpty()) {
                    FlowChips {
                        policy.quickPcts.forEach { p ->
                            Chip(
                                "٪ ${MenuFormat.qty(p)}",
                                Modifier,
                                selected = given == p,
                                onClick = {
                                    valueText = MenuFormat.qty(p)
                                    problem = null
                                },
                            )
                        }
                    }
                }
                LoyaltyTextField(
                    valueText,
                    {
                        // Every keystroke passes through TicketRules.normalizeDigits before it is
                        // stored, so given, the chips and validation all read the normalized text.
                        valueText = TicketRules.normalizeDigits(it)
                        problem = null
                    },
                    Modifier.fillMaxWidth().testTag("discount.value"),
                    label = {
                        Text(
                            when {
                                // The VAT-exclusive label takes priority over the amount label; in
                                // percent mode vatOnAmount is always false.
                                vatOnAmount -> stringResource(R.string.reg_disc_value_excl)
                                percent -> stringResource(R.string.reg_disc_percent)
                                else -> stringResource(R.string.reg_disc_amount)
                            },
                        )
                    },
                    suffix = { Text(if (percent) "٪" else "﷼") },
                    ltrData = true, autoFocus = true,
                    keyboard = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    textAlign = TextAlign.Center,
                    textStyle = PosType.priceM.copy(fontSize = 24.sp, fontWeight = FontWeight.W600).tabular(),
                    singleLine = true,
                )
                // The hint shows the policy VAT rate together with off as computed for this base.
                if (vatOnAmount) {
                    Text(
                        stringResource(
                            R.string.reg_disc_vat_line,
                            MenuFormat.qty(policy.vatRate), MenuFormat.money(off),
                        ),
                        color = Palette.accent,
                        style = PosType.smallM,
                    )
                }
                // The result is shown only for a positive value and is clamped for display. With
                // base 50 and off 60 it reads a discount of 50 and a remainder of 0.
                if (given > 0) {
                    Text(
                        stringResource(
                            R.string.reg_disc_result,
                            MenuFormat.money(min(off, base)),
                            MenuFormat.money(max(0.0, base - off)),
                        ),
                        modifier = Modifier.testTag("discount.result"),
                        color = Palette.ink,
                        style = PosType.bodyM.copy(fontWeight = FontWeight.Bold),
                    )
                }
                // حد الموظف يُعرض كلمات صريحة
                limitWords(policy, onLine)?.let { words ->
                    Text(words, color = Palette.muted, style = PosType.smallM)
                }
                // The reason block appears when the policy lists reasons or allows "other"; an
                // asterisk marks it as required.
                if (policy.reasons.isNotEmpty() || policy.allowOther) {
                    Text(
                        stringResource(R.string.reg_disc_reason) +
                            if (policy.reasonRequired) " *" else "",
                        color = Palette.ink, style = PosType.labelM,
                    )
                    FlowChips {
                        policy.reasons.forEach { r ->
                            Chip(
                                r.label(lang),
                                Modifier,
                                selected = reason == r.key,
                                onClick = {
                                    reason = r.key
                                    problem = null
                                },
                            )
                        }
                        if (policy.allowOther) {
                            Chip(
                                stringResource(R.string.reg_disc_other),
                                Modifier,
                                selected = reason == "other",
                                onClick = {
                                    reason = "other"
                                    problem = null
                                },
                            )
                        }
                    }
                    // The note field also stays visible while it holds text, so a note loaded from
                    // an existing discount is not hidden when the chosen reason needs none.
                    if (noteDemanded || note.isNotEmpty()) {
                        LoyaltyTextField(
                            note, { note = it; problem = null },
                            Modifier.fillMaxWidth().testTag("discount.note"),
                            label = { Text(stringResource(R.string.disc_note)) },
                            autoFocus = true, required = noteDemanded,
                        )
                    }
                }
                problem?.let {
                    Text(
                        stringResource(it), modifier = Modifier.testTag("discount.problem"),
                        color = Palette.danger, style = PosType.smallM,
                    )
                }
                // Apply is disabled and shows loading while discountBusy is set, which blocks
                // double submission.
                PrimaryButton(
                    text = stringResource(R.string.reg_disc_apply),
                    onClick = {
                        problem = null
                        val trimmed = note.trim()
                        problem = when {
                            // Checks run in order and the first failure sets problem: a positive
                            // value, a percent of at most 100, a reason if the policy requires one
                            // (a typed note also satisfies this), then a note if the reason
                            // demands it.
                            given <= 0 -> R.string.reg_disc_need_value
                            percent && given > 100 -> R.string.reg_disc_pct_range
                            policy.reasonRequired && reason == null && trimmed.isEmpty() ->
                                R.string.reg_disc_need_reason
                            noteDemanded && trimmed.isEmpty() -> R.string.reg_disc_need_note
                            else -> null
                        }
                        if (problem == null) {
                            // Only a draft that passes every check reaches the view model. Bill
                            // scope sends a null lineKey, percent mode sends off as the amount,
                            // amount mode caps it at base, and a blank note is sent as null.
                            vm.applyDiscount(
                                DiscountChoice(
                                    lineKey = if (onLine) lineKey else null,
                                    percent = percent,
                                    value = given, amount = if (percent) off else min(off, base),
                                    reasonKey = reason,
                                    note = trimmed.ifEmpty { null },
                                ),
                            )
                        }
                    },
                    modifier = Modifier.fillMaxWidth().testTag("discount.apply"),
                    enabled = !state.discountBusy,
                    loading = state.discountBusy,
                )
                // Remove targets the scope on screen and is offered only when that scope already
                // has a discount.
                if (existing) {
                    SecondaryButton(
                        text = stringResource(R.string.reg_disc_remove),
                        onClick = { vm.removeDiscount(if (onLine) lineKey else null) },
                        modifier = Modifier.fillMaxWidth().testTag("discount.remove"),
                        tone = ButtonTone.Danger,
                        leading = AlokeIcon.Delete,
                    )
                }
            }
        }
    }
}

/** حدود الخصم المسموحة كلمات صريحة. */
@Composable
private fun limitWords(policy: DiscountPolicy, onLine: Boolean): String? {
    // policy.limit gives the percent cap and the sar cap for the chosen scope.
    val (pct, sar) = policy.limit(onLine)
    val pctWord = stringResource(R.string.reg_disc_pct_fmt, MenuFormat.qty(pct))
    val parts = buildList {
        // A percent of 100 or more, or a sar of 0 or less, means no cap of that kind and is left
        // out. For example, pct 15 with sar 0 yields only the percent word.
        if (pct < 100) add(pctWord)
        if (sar > 0) add(MenuFormat.money(sar))
    }
    // When neither cap applies the sheet shows no limit line at all.
    if (parts.isEmpty()) return null
    // Approver policies wrap the same joined caps in their own wording.
    return stringResource(
        if (policy.approver) R.string.reg_disc_limit_approver else R.string.reg_disc_limit,
        parts.joinToString(stringResource(R.string.reg_disc_or)),
    )
}

/** مفتاح تجزئة — عرض متساوٍ لكل خيار. */
@Composable
private fun <T> Segmented(
    options: List<Pair<T, String>>,
    selected: T,
    onSelect: (T) -> Unit,
    tag: String,
) {
    Row(
        Modifier.fillMaxWidth().testTag(tag),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Each option gets weight 1 so the chips share the width evenly, with at least 40 dp of
        // height. Each is tagged with the row tag plus its index, e.g. discount.mode.0 for
        // percent, and selection is by equality with selected.
        options.forEachIndexed { i, (value, label) ->
            Chip(
                label,
                Modifier.weight(1f).heightIn(min = 40.dp).testTag("$tag.$i"),
                selected = value == selected,
                onClick = { onSelect(value) },
            )
        }
    }
}

/** رمز موافقة مشرف. */
@Composable
fun ApprovalCodeSheet(vm: RegisterViewModel, ask: ApprovalAsk) {
    // The typed code survives recreation; digits is what DiscountRules.code derives from it, and
    // it is the value that gets submitted.
    var code by rememberSaveable { mutableStateOf("") }
    val digits = DiscountRules.code(code)
    // Dismiss, back and the Cancel button all go through cancelApproval.
    LocalizedSheet(vm::cancelApproval, fullHeight = true, onBack = vm::cancelApproval) {
        Column(Modifier.fillMaxWidth().testTag("approval.sheet")) {
            SheetBar(
                title = stringResource(R.string.reg_appr_title),
                dismissLabel = stringResource(R.string.back),
                onDismiss = vm::cancelApproval,
            )
            Column(
                Modifier.fillMaxWidth()
                    .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                Text(
                    stringResource(R.string.reg_appr_body), color = Palette.ink,
                    style = PosType.bodyM,
                )
                // حدود المشرف تُعرض كلمات صريحة
                val limitWords = listOfNotNull(
                    ask.limitPct?.takeIf { it < 100 }
                        ?.let { stringResource(R.string.reg_disc_pct_fmt, MenuFormat.qty(it)) },
                    ask.limitSar?.takeIf { it > 0 }?.let { MenuFormat.money(it) },
                ).takeIf { it.isNotEmpty() }
                // Ask limits follow the limitWords rule: a percent below 100 and a positive sar
                // are shown, and the line disappears when neither is set.
                if (limitWords != null) {
                    Text(
                        stringResource(
                            R.string.reg_appr_limit,
                            limitWords.joinToString(stringResource(R.string.reg_disc_or)),
                        ),
                        color = Palette.muted,
                        style = PosType.smallM,
                    )
                }
                // The message from the ask is shown only when ask.wrong is set.
                if (ask.wrong) {
                    Text(
                        ask.message,
                        modifier = Modifier.testTag("approval.wrong"),
                        color = Palette.danger,
                        style = PosType.smallM.copy(fontWeight = FontWeight.SemiBold),
                    )
                }
                LoyaltyTextField(
                    code,
                    { code = TicketRules.normalizeDigits(it).filter { c -> c.isDigit() }.take(6) },
                    Modifier.fillMaxWidth().testTag("approval.code"),
                    label = { Text(stringResource(R.string.reg_appr_code)) },
                    suffix = { Text(stringResource(R.string.reg_appr_code_hint)) },
                    ltrData = true, autoFocus = true,
                    keyboard = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    textAlign = TextAlign.Center,
                    textStyle = PosType.priceM.copy(fontSize = 30.sp, fontWeight = FontWeight.Bold).tabular(),
                    singleLine = true,
                )
                // Submit stays disabled until digits has exactly six characters.
                PrimaryButton(
                    text = stringResource(R.string.reg_appr_go),
                    onClick = { vm.submitApproval(digits) },
                    enabled = digits.length == 6,
                    modifier = Modifier.fillMaxWidth().testTag("approval.go"),
                )
                SecondaryButton(
                    text = stringResource(R.string.reg_appr_drop),
                    onClick = vm::cancelApproval,
                    modifier = Modifier.fillMaxWidth().testTag("approval.drop"),
                    tone = ButtonTone.Danger,
                )
            }
        }
    }
}

/** رمز الموافقة الشخصي. */
@Composable
fun MyApprovalCodeSheet(vm: RegisterViewModel) {
    // State uses plain remember, so reopening the sheet starts again from an empty code and shows
    // the spinner until the first fetch returns.
    var code by remember { mutableStateOf("") }
    var left by remember { mutableIntStateOf(0) }
    // window starts at 60 and is replaced by the server's window_seconds on each successful fetch.
    var window by remember { mutableIntStateOf(60) }
    var failure by remember { mutableStateOf<String?>(null) }

    // يجلب الرمز ثم يعدّ تنازلياً حتى نهاية نافذته ويجدّده
    LaunchedEffect(Unit) {
        while (true) {
            when (val r = vm.myApprovalCode()) {
                is ApiResult.Success -> {
                    // A missing code becomes an empty string. window_seconds defaults to 60 and
                    // seconds_left defaults to the window, and both are held at least 1 so every
                    // cycle waits at least one tick. For example, seconds_left 17 gives 17
                    // one-second ticks before the next fetch.
                    val obj = r.data as JsonObject
                    code = obj["code"]?.jsonPrimitive?.contentOrNull ?: ""
                    window = (obj["window_seconds"]?.jsonPrimitive?.intOrNull ?: 60).coerceAtLeast(1)
                    left = (obj["seconds_left"]?.jsonPrimitive?.intOrNull ?: window).coerceAtLeast(1)
                    // Clearing failure on success lets the new code replace an earlier error
                    // message.
                    failure = null
                }
                is ApiResult.Error -> {
                    failure = r.message
                    // 403 and 404 end the loop for good and leave the message on screen; any other
                    // error retries after five seconds without a countdown.
                    if (r.code == 403 || r.code == 404) return@LaunchedEffect
                    delay(5_000); continue
                }
                // A null result ends the loop and leaves whatever is already displayed.
                null -> return@LaunchedEffect
            }
            // The countdown runs inside the effect, which Compose cancels when the sheet leaves
            // composition, so no fetch outlives the sheet.
            while (left > 0) {
                delay(1_000)
                left -= 1
            }
        }
    }

    LocalizedSheet(vm::closeMyCode, onBack = vm::closeMyCode) {
        Column(Modifier.fillMaxWidth().testTag("mycode.sheet")) {
            SheetBar(
                title = stringResource(R.string.reg_mycode_title),
                dismissLabel = stringResource(R.string.close),
                onDismiss = vm::closeMyCode,
            )
            Column(
                Modifier.fillMaxWidth()
                    .padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 28.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // A failure message outranks the code, so an earlier code is hidden while failure
                // is set. An empty code with no failure shows the spinner.
                when {
                    failure != null -> Text(
                        failure.orEmpty(), color = Palette.danger, style = PosType.bodyM,
                        textAlign = TextAlign.Center,
                    )
                    code.isEmpty() -> CircularProgressIndicator(color = Palette.accent)
                    else -> {
                        // 406519 → 406 519
                        val shown = if (code.length == 6) "${code.take(3)} ${code.takeLast(3)}" else code
                        // The digits and the ring are laid out left-to-right so the grouped code
                        // keeps its order inside a right-to-left sheet.
                        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                            Text(
                                shown, modifier = Modifier.testTag("mycode.digits"),
                                color = Palette.ink, style = PosType.priceM,
                                textAlign = TextAlign.Center, maxLines = 1,
                            )
                        }
                        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                            CountdownRing(left, window, Modifier.size(84.dp))
                        }
                        // The seconds-left text reads the same left value that the ring receives,
                        // so both step down together every second.
                        Text(
                            stringResource(R.string.reg_mycode_left, left),
                            color = Palette.muted,
                            style = PosType.smallM,
                        )
                        Spacer(Modifier.height(2.dp))
                        Text(
                            stringResource(R.string.reg_mycode_hint),
                            color = Palette.muted,
                            style = PosType.smallM,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }
    }
}
