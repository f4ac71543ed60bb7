/*
 * Builds the input form for one drawer act inside a column. Acts that move cash get an amount, an
 * optional from-safe switch, a bag number for drops and a reason; other acts get a single note. A
 * refusal banner follows when there is an error, and then either the record button or the
 * pulse-failure controls. All values live in MutableState holders owned by the caller, which the
 * setter classes write into and RecordDrawerAction reads on submit. uiState supplies drawerSaving,
 * drawerError, drawerRefusal, pulseFor, pulsing and pulseIssue, which decide what is enabled and
 * which footer shows, while ready comes in already computed.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tornenex.pos.R
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.RefusalBanner
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.shell.refusalHeadline

/**
 * The focus requester is attached to whichever field comes first, the amount or the note, so the
 * caller can send focus there.
 */
internal class DrawerActForm(
  private val act: ShiftRules.DrawerAct,
  private val focus: FocusRequester,
  private val cashOn: Boolean,
  private val bagNoState: MutableState<String>,
  private val ready: Boolean,
  private val amountState: MutableState<String>,
  private val uiState: State<ShiftUiState>,
  private val vm: ShiftViewModel,
  private val fromSafeState: MutableState<Boolean>,
  private val reasonState: MutableState<String>,
  private val shiftId: String,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(scope: ColumnScope) {
          // Acts that move cash ask for an amount and a reason. Acts that move no cash ask only
          // for a free note, and focus goes to that note field instead.
          if (act.movesCash) {
            // DrawerAmountSetter receives the view model as well as amountState, unlike the bag
            // setter, which only touches local state. The decimal keyboard and select-all on focus
            // let the cashier type over a previous amount.
            LoyaltyTextField(
                amount = amountState.value,
                onAmountChange = DrawerAmountSetter(vm, amountState),
                modifier = Modifier.fillMaxWidth().focusRequester(focus),
                labelRow = { Text(stringResource(R.string.shf_amount)) },
                unitRow = { Text(stringResource(R.string.shf_amount_hint)) },
                enabled = !uiState.value.drawerSaving,
                monoAmount = true,
                accent = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                selectAllOnFocus = true,
                textStyle =
                    tabular(
                        PosType.field.copy(fontSize = 22.sp, fontWeight = FontWeight.SemiBold, lineHeight = 28.sp),
                    ),
            )

            // The from-safe switch appears only for PAID_IN and only when cashOn is set. Other
            // acts never show it, but fromSafeState is still passed to the submit handler.
            if (act == ShiftRules.DrawerAct.PAID_IN) {
              // cashOn is fixed at construction, so the switch appears or disappears only when the
              // form is built again with a new value.
              if (cashOn) {
                Row(
                    modifier = Modifier.fillMaxWidth().testTag("drawer.fromSafe"),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                  Box(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(R.string.cash_from_safe),
                        style = PosType.bodyM,
                    )
                  }

                  Switch(
                      checked = fromSafeState.value,
                      onCheckedChange = FromSafeSetter(fromSafeState),
                      enabled = !uiState.value.drawerSaving,
                  )
                }
              }
            }

            // Only DROP asks for a bag number. For other acts bagNoState keeps whatever value it
            // already holds and is still passed on submit.
            if (act == ShiftRules.DrawerAct.DROP) {
              val bagNo = bagNoState.value
              // Every input is disabled while drawerSaving is true, so the values cannot change
              // under an in-flight save.
              val bagEnabled = !uiState.value.drawerSaving
              val bagModifier = Modifier.fillMaxWidth().testTag("drawer.bag")

              // BagNoSetter writes only bagNoState; the view model hears nothing until submit.
              LoyaltyTextField(
                  amount = bagNo,
                  onAmountChange = BagNoSetter(bagNoState),
                  modifier = bagModifier,
                  labelRow = { Text(stringResource(R.string.shf_bag_no)) },
                  unitRow = { Text(stringResource(R.string.shf_bag_hint)) },
                  enabled = bagEnabled,
                  accent = true,
              )
            }

            val reason = reasonState.value
            val reasonEnabled = !uiState.value.drawerSaving
            // The reason field is drawn in its error style whenever the act requires a reason,
            // whatever the field currently holds.
            val needsReason =
                ShiftRules.needsReason(act)
            val reasonModifier = Modifier.fillMaxWidth()
            // DrawerReasonLabel builds the label for this act and is invoked immediately inside
            // the label lambda.
            LoyaltyTextField(
                amount = reason,
                onAmountChange = DrawerReasonSetter(vm, reasonState),
                modifier = reasonModifier,
                labelRow = { DrawerReasonLabel(act)() },
                unitRow = { Text(stringResource(R.string.shf_reason_hint)) },
                enabled = reasonEnabled,
                error = needsReason,
                accent = true,
            )
          } else {
            // The note is stored in reasonState, so what is typed here reaches RecordDrawerAction
            // as the reason value.
            LoyaltyTextField(
                amount = reasonState.value,
                onAmountChange = DrawerNoteSetter(vm, reasonState),
                modifier = Modifier.fillMaxWidth().focusRequester(focus),
                labelRow = { Text(stringResource(R.string.shf_note)) },
                unitRow = { Text(stringResource(R.string.shf_note_hint)) },
                enabled = !uiState.value.drawerSaving,
                accent = true,
            )
          }

          // drawerError is read once, so the null check and the banner use the same value.
          val drawerError = uiState.value.drawerError

          // The refusal banner appears only when drawerError is non-null. Its headline comes from
          // drawerRefusal, and the error text explains why.
          if (drawerError != null) {
            // refusalHeadline maps drawerRefusal through ShellRules.headline. With no refusal the
            // headline is null, while the error text still shows.
            RefusalBanner(
                headline = refusalHeadline(uiState.value.drawerRefusal),
                why = drawerError,
            )
          }

          // A fixed 4dp gap sits between the fields or banner and the footer buttons.
          Spacer(
              modifier = Modifier.height(4.dp),
          )

          // The record button shows when no pulse is pending (pulseFor is null) or while a pulse
          // is still running. Once pulseFor is set and pulsing has ended, the failure branch below
          // replaces it.
          if (uiState.value.pulseFor == null ||
              uiState.value.pulsing
          ) {
            // The label is chosen per act: DRAWER_OPEN shows the open-drawer text, and every other
            // act shows the record text.
            val text =
                stringResource(
                    if (act == ShiftRules.DrawerAct.DRAWER_OPEN) R.string.shf_open_drawer else R.string.shf_record,
                )
            // Example: with ready true, pulseFor null and pulsing false the button is enabled, and
            // it still shows its spinner while drawerSaving is true.
            val buttonModifier = Modifier.fillMaxWidth()

            // The button is disabled while a pulse runs, so the act cannot be submitted twice. The
            // spinner shows during both the save and the pulse, even though only the pulse
            // disables the button.
            PrimaryButton(
                text = text,
                onClick =
                    RecordDrawerAction(
                        vm, shiftId, act, amountState, reasonState, fromSafeState, bagNoState),
                modifier = buttonModifier,
                enabled = ready && !uiState.value.pulsing,
                loading = uiState.value.drawerSaving || uiState.value.pulsing,
            )
          } else {
            // The drawer pulse failed: explain why and offer a retry or dismissal.
            val pulseIssue = uiState.value.pulseIssue

            // A Server issue with a blank message gets a fixed explanation, because printIssueText
            // would otherwise have nothing useful to show. A null issue leaves the banner text
            // empty.
            val nested = if (pulseIssue == null) {
              null
            } else if (pulseIssue is PrintIssue.Server && pulseIssue.message.isBlank()) {
              stringResource(R.string.shf_pulse_no_id)
            } else {
              // Every other issue, a Server issue with a non-blank message included, is turned
              // into text by printIssueText.
              printIssueText(pulseIssue)
            }

            RefusalBanner(
                headline = stringResource(R.string.shf_pulse_failed),
                why = nested ?: "",
            )

            // Retry is offered only when the pending pulse carries a non-blank second value. A
            // null pulseFor or a blank value hides the retry button, leaving just the dismiss
            // button.
            val second = uiState.value.pulseFor?.second
            // A null second value becomes "", which the blank check below treats the same as a
            // value of spaces.
            val pulseAgainText = second ?: ""

            if (!pulseAgainText.isBlank()) {
              val text = stringResource(R.string.shf_pulse_again)
              val buttonModifier = Modifier.fillMaxWidth()

              // PulseAgainAction receives only the view model, none of the form's state holders.
              PrimaryButton(
                  text = text,
                  onClick = PulseAgainAction(vm),
                  modifier = buttonModifier.testTag("drawer.pulseAgain"),
              )
            }

            // Done is always shown in this branch, so the failure view can be left even when retry
            // is hidden.
            SecondaryButton(
                text = stringResource(R.string.shf_pulse_done),
                onClick = FinishPulseAction(vm),
                modifier = Modifier.fillMaxWidth(),
            )
          }
  }
}
