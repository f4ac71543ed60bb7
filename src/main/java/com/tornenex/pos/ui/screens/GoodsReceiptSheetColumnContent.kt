package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.data.GoodsReceipt
import com.tornenex.pos.data.PurchaseOrder
import com.tornenex.pos.data.Supplier
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PurchasingEditorUiState
import com.tornenex.pos.ui.PurchasingEditorViewModel
import com.tornenex.pos.ui.PurchasingFault
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.SellerPaperState
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.inventory.InvFlow

import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

internal class GoodsReceiptSheetColumnContent(private val receipt: GoodsReceipt?, private val against: PurchaseOrder?, private val supplierName: String, private val onClose: () -> Unit, private val state: PurchasingEditorUiState, private val problems: List<String>, private val suppliers: List<Supplier>, private val supplierIdState: MutableState<String>, private val supplierSearchState: MutableState<String>, private val invoiceNoState: MutableState<String>, private val vatTextState: MutableState<String>, private val existing: GoodsReceipt?, private val paper: SellerPaperState, private val itemSearchState: MutableState<String>, private val linesState: MutableState<List<GrnLineForm>>, private val pickingState: MutableState<Boolean>, private val liveLines: List<GrnLineForm>, private val attemptedState: MutableState<Boolean>, private val vm: PurchasingEditorViewModel, private val place: TillPlace, private val unnamed: String, private val confirmPostState: MutableState<Boolean>) : Lambda<Unit>(3), Function3<ColumnScope, Composer, Int, Unit> {

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    override operator fun invoke(columnScope: ColumnScope, composer: Composer, changed: Int) {
        // Bit 0x10 means the column scope is unchanged, so with nothing else marked dirty the
        // whole body can be skipped when the composer allows it.
        if ((changed and 0x51) == 0x10) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        if (isTraceInProgress()) {
            traceEventStart(-777249335, changed, -1, "com.tornenex.pos.ui.screens.GoodsReceiptSheet.<anonymous>.<anonymous> (PurchasingEditors.kt:1432)")
        }
        // A number that is blank after trimming counts as missing, so a draft with an empty number
        // still shows the generic heading.
        val number: String? = receipt?.number?.trim()
            ?.takeIf { it.length > 0 }
        composer.startReplaceableGroup(-1205269113)
        // The heading falls back to the generic "receive a delivery" text only when the receipt
        // has no usable number.
        val head: String = number ?: stringResource(R.string.ed_receive_a_delivery)
        composer.endReplaceableGroup()
        // Blank order numbers are treated like no order at all, so the subtitle then falls back to
        // the supplier name.
        val orderNumber: String? = against?.number?.trim()
            ?.takeIf { it.length > 0 }
        composer.startReplaceableGroup(-1205262013)
        val orderLine: String? = orderNumber
            ?.let { po: String ->
                stringResource(R.string.ed_against_order, po)
            }
        composer.endReplaceableGroup()
        // When the receipt is tied to an order, the order line wins over the supplier name as the
        // subtitle.
        val sub: String = orderLine ?: supplierName
        EditorHead(head, sub, onClose, composer, 0)
        InvFlow(
            null,
            composableLambda(composer, 47490550, true, GoodsReceiptFlowContent(receipt, against)) as Function2<Composer, Int, Unit>,
            composer,
            48, 1,
        )
        // Three exclusive states drive the sheet: a new receipt being drafted, a saved but
        // unposted receipt awaiting posting, and a posted receipt that is read-only. Each branch
        // opens its own replaceable group so switching state replaces the whole subtree.
        if (receipt == null) {
            composer.startReplaceableGroup(1293541409)
            composer.startReplaceableGroup(-1205202113)
            // The supplier picker appears only when receiving without an order, because an order
            // already fixes the supplier.
            if (against == null) {
                EditorCard(
                    stringResource(R.string.ed_supplier_2),
                    AlokeIcon.Shop,
                    stringResource(R.string.ed_you_can_receive_without_one_but_the_supplier),
                    composableLambda(composer, 382242694, true, SupplierPickContent(suppliers, supplierIdState, supplierSearchState)) as Function2<Composer, Int, Unit>,
                    composer,
                    3120, 0,
                )
            }
            composer.endReplaceableGroup()
            EditorCard(
                stringResource(R.string.ed_their_invoice),
                AlokeIcon.Invoice,
                stringResource(R.string.ed_invoice_vat_is_the_riyal_amount_off_their_pa),
                composableLambda(composer, 750903233, true, InvoiceContent(invoiceNoState, state, vatTextState, existing, paper)) as Function2<Composer, Int, Unit>,
                composer,
                3120, 0,
            )
            val arrivedTitle: String = stringResource(R.string.ed_what_arrived)
            composer.startReplaceableGroup(-1205115148)
            // The pre-filled note is shown only when there is an order to copy quantities from;
            // without one the card has no subtitle.
            val arrivedSub: String? = if (against == null) null else stringResource(R.string.ed_quantities_are_pre_filled_from_what_the_orde)
            composer.endReplaceableGroup()
            EditorCard(
                arrivedTitle,
                AlokeIcon.Stock,
                arrivedSub,
                composableLambda(composer, 1561374762, true, ItemsContent(state, itemSearchState, linesState, pickingState, liveLines)) as Function2<Composer, Int, Unit>,
                composer,
                3120, 0,
            )
            composer.startReplaceableGroup(-1205035739)
            // A general error from the editor state is shown above the problem list and does not
            // depend on a save having been tried.
            state.error?.let { EditorError(it, composer, 0) }
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(-1205034446)
            // Validation problems stay hidden until a save has been attempted, so a fresh form
            // does not open covered in complaints.
            if (attemptedState.value) {
                ProblemList(problems, composer, 8)
            }
            composer.endReplaceableGroup()
            // Save button and its note, stacked full width 8dp apart
            val columnModifier: Modifier = Modifier.fillMaxWidth()
            val verticalArrangement: Arrangement.Vertical = Arrangement.spacedBy(8.dp)
            val columnChanged: Int = 54
            composer.startReplaceableGroup(-483455358)
            sourceInformation(composer, "CC(Column)P(2,3,1)78@3944L61,79@4010L133:Column.kt#2w3rfo")
            val measurePolicy: MeasurePolicy = columnMeasurePolicy(
                verticalArrangement,
                Alignment.Start,
                composer,
                (0xe and (columnChanged shr 3)) or (0x70 and (columnChanged shr 3)),
            )
            val layoutChanged: Int = 0x70 and (columnChanged shl 3)
            composer.startReplaceableGroup(-1323940314)
            sourceInformation(composer, "CC(Layout)P(!1,2)79@3208L23,81@3298L420:Layout.kt#80mrfh")
            val compositeKeyHash: Int = currentCompositeKeyHash(composer, 0)
            val localMap: CompositionLocalMap = composer.currentCompositionLocalMap
            val factory: () -> ComposeUiNode = ComposeUiNode.Constructor
            val skippableUpdate = modifierMaterializerOf(columnModifier)
            val nodeChanged: Int = 6 or (0x1c00 and (layoutChanged shl 9))
            // The column node can only be built under a UI applier; any other applier is rejected
            // here.
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            composer.startReusableNode()
            // A new layout node is created on first insertion; on recomposition the existing node
            // is reused.
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            val updater: Updater<ComposeUiNode> = Updater(composer)
            updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val block: ComposeUiNode.(Int) -> Unit = ComposeUiNode.SetCompositeKeyHash
            // The composite key hash is written to the node only when inserting or when it differs
            // from the remembered one, so unchanged recompositions skip the update.
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                composer.updateRememberedValue(compositeKeyHash)
                composer.apply(compositeKeyHash, block)
            }
            skippableUpdate(SkippableUpdater(composer), composer, 0x70 and (nodeChanged shr 3))
            composer.startReplaceableGroup(2058660585)
            sourceInformationMarkerStart(composer, -385166937, "C80@4058L9:Column.kt#2w3rfo")
            val label: String = stringResource(R.string.ed_save_it_as_a_draft)
            val modifier: Modifier = Modifier.fillMaxWidth()
            // The button is driven by the editor's writing flag, so it reflects an in-flight write
            // instead of allowing repeat saves.
            val writing: Boolean = state.writing
            // Saving a draft receives the problems, form states and live lines, so it can mark the
            // attempt and check them before writing.
            PrimaryButton(
                label,
                SaveDraftAction(problems, vm, place, against, liveLines, paper, attemptedState, supplierIdState, invoiceNoState, vatTextState),
                modifier,
                false,
                writing,
                null,
                composer,
                384, 40,
            )
            // The note under the button states that a draft moves no stock and changes no cost;
            // only posting does.
            val note: String = stringResource(R.string.ed_saving_moves_no_stock_and_changes_no_cost_yo)
            val style: TextStyle = PosType.INSTANCE.getSmallM()
            Text(
                note, null, Palette.INSTANCE.getMuted(composer, 6), 0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, style, composer, 0, 0, 65530,
            )
            sourceInformationMarkerEnd(composer)
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
        } else if (!receipt.isPosted) {
            composer.startReplaceableGroup(1300228915)
            EditorCard(
                stringResource(R.string.ed_check_it_against_the_paper),
                AlokeIcon.Invoice,
                stringResource(R.string.ed_not_one_item_has_moved_yet_posting_is_what_p),
                composableLambda(composer, -353066696, true, ReceiptCheckContent(receipt, state, unnamed)) as Function2<Composer, Int, Unit>,
                composer,
                3120, 0,
            )
            // Posting is confirmed through its own state flag, and the card warns that it cannot
            // be undone from the app.
            EditorCard(
                stringResource(R.string.ed_posting),
                AlokeIcon.Warning,
                stringResource(R.string.ed_posting_cannot_be_undone_from_the_app_a_mist),
                composableLambda(composer, 1120992097, true, PostConfirmContent(state, receipt, confirmPostState, onClose)) as Function2<Composer, Int, Unit>,
                composer,
                3120, 0,
            )
            composer.endReplaceableGroup()
        } else {
            composer.startReplaceableGroup(1304026849)
            EditorCard(
                stringResource(R.string.ed_it_is_on_the_shelf),
                AlokeIcon.Success,
                stringResource(R.string.ed_any_correction_after_posting_is_a_signed_adj),
                composableLambda(composer, 1091437464, true, PostedContent(receipt, state, unnamed)) as Function2<Composer, Int, Unit>,
                composer,
                3120, 0,
            )
            composer.startReplaceableGroup(-1204834650)
            // Only the already-posted fault is shown here; any other fault value renders nothing
            // in this branch.
            state.fault?.let { fault: PurchasingFault ->
                composer.startReplaceableGroup(-1204833862)
                if (fault == PurchasingFault.ALREADY_POSTED) {
                    EditorError(stringResource(R.string.ed_this_delivery_was_already_posted_the_goods_a), composer, 0)
                }
                composer.endReplaceableGroup()
            }
            composer.endReplaceableGroup()
            val label: String = stringResource(R.string.ed_done_2)
            val modifier: Modifier = Modifier.fillMaxWidth()
            // Done just closes the sheet and is never disabled or busy, since nothing is written
            // from the posted view.
            PrimaryButton(label, onClose, modifier, false, false, null, composer, 384, 56)
            composer.endReplaceableGroup()
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
