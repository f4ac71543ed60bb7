/*
 * Composable screen that lets staff choose one of a place's runnable recipes, type a batch count,
 * preview the total yield and start a production run through ProductionViewModel. Only the
 * selected recipe id and the raw batch text live here; the recipe lists, loading, saving, error
 * and last-run fields all come from the view model's state flow. Both the view model and the two
 * local values are tied to the place id, so changing place starts from a fresh selection. The Run
 * button reaches vm.run only when the recipe lookup and InventoryRules.batches both give non-null
 * values.
 */
package com.tornenex.pos.ui.inventory

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tornenex.pos.R
import com.tornenex.pos.data.*
import com.tornenex.pos.ui.components.*
import com.tornenex.pos.ui.design.*
import com.tornenex.pos.ui.icons.*
import com.tornenex.pos.util.MenuFormat
import java.math.BigDecimal

/**
 * Production run: pick a recipe, enter a number of batches, preview the
 * output, then run it.
 */
@Composable
fun ProductionScreen(
    place: TillPlace,
    onBack: () -> Unit,
) {
    // The cast throws if the application context is not an Application, which on Android it
    // normally is.
    val ctx = LocalContext.current.applicationContext as Application
    // The place id is part of the key so each place gets its own ProductionViewModel in the store;
    // without it, the instance built for the first place would be returned for every later place.
    val vm: ProductionViewModel = viewModel(
        key = "inv.${ProductionViewModel::class.java.simpleName}.${place.placeId}",
        factory = InventoryVmFactory(ctx, place.placeId),
    )
    // Collection pauses while the lifecycle is below STARTED, and each new state value recomposes
    // the screen.
    val vmState by vm.state.collectAsStateWithLifecycle()
    // Null means no recipe is chosen yet; remembering against the place id clears the choice when
    // the place changes.
    var recipeId by remember(place.placeId) { mutableStateOf<String?>(null) }
    // Kept as raw text so partial input can be typed; it is parsed again on every recomposition
    // below.
    var batches by remember(place.placeId) { mutableStateOf("1") }

    // Runs on each entry into the composition and again whenever the view model changes with the
    // place: an old "ran" notice is cleared before loading, so it does not show again on return.
    LaunchedEffect(vm) {
        vm.clearNotice()
        vm.load()
    }
    // Batches back to 1 after a finished run.
    LaunchedEffect(vmState.ranAt) {
        // The positive check leaves the user's text alone for the initial zero value, and the
        // effect reruns only when the timestamp changes, so each finished run resets once.
        if (vmState.ranAt > 0L) batches = "1"
    }
    SuccessHaptic(vmState.ranAt)

    // The selection is resolved against the runnable list, so if a reload drops the chosen recipe,
    // recipe becomes null and the batch card and Run button go away or disable while recipeId
    // still holds the old id.
    val recipe = vmState.runnable.firstOrNull { it.id == recipeId }
    // A null result means the text was rejected; it hides the output row and disables Run.
    val batchCount = InventoryRules.batches(batches)
    // Saving also blocks Run, so a second run cannot start while one is in progress.
    val canRun = recipe != null && batchCount != null && !vmState.saving

    Column(Modifier.fillMaxSize().background(Palette.bg)) {
        InvHeader(stringResource(R.string.ix_production), onBack)
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(
                modifier = Modifier.widthIn(max = 560.dp).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The banner sits above the when block, so it also shows during loading, error or
                // empty states.
                vmState.ranName?.let {
                    NoticeBanner(
                        text = stringResource(R.string.ix_production_ran, it),
                    )
                }
                when {
                    // The spinner replaces content only while no recipes exist yet; a reload that
                    // already has recipes keeps the list on screen.
                    vmState.loading && vmState.recipes.isEmpty() -> LoadingView()
                    // A full-screen error appears only before any successful load; once loaded,
                    // errors show inline above the Run button instead.
                    !vmState.loaded && vmState.error != null -> {
                        InvRefusal(error = vmState.error!!, onRetry = { vm.load() })
                    }
                    // This checks runnable rather than recipes, so recipes that exist but cannot
                    // run still lead to the empty state.
                    vmState.runnable.isEmpty() -> EmptyStateView(
                        icon = AlokeIcon.Recipe,
                        headline = stringResource(R.string.ix_production_none_title),
                        detail = stringResource(R.string.ix_production_none_message),
                        modifier = Modifier.heightIn(min = 320.dp),
                    )
                    else -> {
                        SectionCard(
                            title = stringResource(R.string.ix_production_recipe),
                            modifier = Modifier.fillMaxWidth(),
                            icon = AlokeIcon.Recipe,
                            note = stringResource(R.string.ix_production_recipe_note),
                        ) {
                            Column {
                                // Each row acts as a radio option; taps are disabled while saving
                                // so the choice cannot change during a run.
                                vmState.runnable.forEach { r ->
                                    Row(
                                        Modifier.fillMaxWidth().heightIn(min = 44.dp)
                                            .clickable(
                                                enabled = !vmState.saving,
                                                role = Role.RadioButton,
                                            ) { recipeId = r.id },
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        // The fixed-width box keeps every name aligned whether or
                                        // not the check glyph is drawn.
                                        Box(Modifier.width(20.dp), contentAlignment = Alignment.TopStart) {
                                            if (recipeId == r.id) {
                                                Glyph(AlokeIcon.Success, variant = IconVariant.SOLID,
                                                    size = 18.dp, tint = Palette.accent)
                                            }
                                        }
                                        Spacer(Modifier.width(8.dp))
                                        Column {
                                            Text(r.name, color = Palette.ink, style = PosType.bodyM)
                                            // Shows the yield of a single batch: the quantity
                                            // formatted by MenuFormat.qty followed by the recipe's
                                            // unit.
                                            Text(
                                                stringResource(R.string.ix_production_one_batch,
                                                    "${MenuFormat.qty(r.yieldQty)} ${r.yieldUnit}"),
                                                color = Palette.muted, style = PosType.smallM,
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        // The batch card appears only once a recipe from the current runnable list
                        // is selected.
                        if (recipe != null) {
                            SectionCard(
                                title = stringResource(R.string.ix_production_how_many),
                                modifier = Modifier.fillMaxWidth(),
                                icon = AlokeIcon.Scale,
                            ) {
                                LoyaltyTextField(
                                    value = batches,
                                    onValueChange = { batches = it },
                                    label = { Text(stringResource(R.string.ix_production_batches)) },
                                    enabled = !vmState.saving,
                                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                                    modifier = Modifier.fillMaxWidth(),
                                    singleLine = true,
                                    textStyle = PosType.field.copy(
                                        fontSize = 22.sp, fontWeight = FontWeight.SemiBold,
                                    ).tabular(),
                                    textAlign = TextAlign.Center,
                                )
                                // Output is batches times one batch's yield, for example 3 batches
                                // of a 2.5 kg recipe gives 7.5 before formatting, with the
                                // recipe's unit appended.
                                if (batchCount != null) {
                                    CountRow(
                                        label = stringResource(R.string.ix_production_output),
                                        value = "${MenuFormat.qty(batchCount.toDouble() * recipe.yieldQty)} ${recipe.yieldUnit}",
                                    )
                                }
                            }
                        }
                        // Errors after a successful load appear here without a retry action, next
                        // to the button that caused them.
                        vmState.error?.let { InvRefusal(error = it) }
                        // The click handler copies recipe and batchCount into locals and checks
                        // them again, since both are nullable even though canRun already disables
                        // the button.
                        PrimaryButton(
                            text = stringResource(R.string.ix_production_run),
                            onClick = {
                                val r = recipe
                                val n = batchCount
                                if (r != null && n != null) vm.run(r, n)
                            },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = canRun,
                            busy = vmState.saving,
                        )
                        Text(
                            stringResource(R.string.ix_production_run_note),
                            color = Palette.muted,
                            style = PosType.caption,
                        )
                    }
                }
            }
        }
    }
}
