/*
 * Shows one till place's recipes with a cost per unit of yield, a detail sheet for one recipe, and
 * the recipe editor, all driven by a view model scoped to that place. The view model's state feeds
 * the list, while its costs map, keyed by recipe id, feeds both the rows and the detail sheet.
 * Each row and the open sheet ask the view model for their cost when they enter composition. While
 * a recipe is being created or edited, the editor replaces the whole screen. The helpers at the
 * end turn unit codes into localized amount and cost labels.
 */
package com.tornenex.pos.ui.inventory

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tornenex.pos.R
import com.tornenex.pos.data.Recipe
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.RecipeSaved
import com.tornenex.pos.ui.components.*
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.PullToRefresh
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.IconTile
import com.tornenex.pos.ui.screens.RecipeEditorScreen
import com.tornenex.pos.util.MenuFormat

/**
 * Тех-карты: список рецептов с себестоимостью за единицу выхода и детальный лист
 * с компонентами и себестоимостью. Создание/редактирование — [RecipeEditorScreen].
 */
@Composable
fun RecipesListScreen(place: TillPlace, onBack: () -> Unit) {
    // The view model factory takes an Application, so the composition context is widened to its
    // application context.
    val app = LocalContext.current.applicationContext as Application
    // The key includes placeId, so each place gets its own view model instance in the same store.
    // Switching place therefore yields a new vm, and the LaunchedEffect keyed on it loads again.
    val vm: RecipesListViewModel =
        viewModel(
            key = "inv.${RecipesListViewModel::class.java.simpleName}.${place.placeId}",
            factory = InventoryVmFactory(app, place.placeId),
        )
    // Collection pauses while the lifecycle is below STARTED, so the screen does not react to
    // state while in the background.
    val state by vm.state.collectAsStateWithLifecycle()
    // Each of these holders is remembered per placeId, so switching place drops an open sheet,
    // editor or banner. They are read and written through .value, and the variables themselves are
    // never reassigned.
    var detailRecipe = remember(place.placeId) { mutableStateOf<Recipe?>(null) }
    // Редактируемый рецепт: null — редактор закрыт. Пока открыт редактор (правка или создание
    // нового рецепта) — список не рисуется.
    var editing = remember(place.placeId) { mutableStateOf<Recipe?>(null) }
    // A separate flag is needed for a new recipe because there is no Recipe to put in editing; the
    // editor then gets recipe = null.
    var creating = remember(place.placeId) { mutableStateOf(false) }
    // Итог только что сохранённого рецепта — баннером над списком.
    var lastSaved = remember(place.placeId) { mutableStateOf<RecipeSaved?>(null) }

    // Keyed by the view model, so this runs once per entry into the composition and again when the
    // place changes. Coming back from the editor re-enters it, so the list reloads then as well.
    LaunchedEffect(vm) { vm.load() }

    // Either flag opens the editor. The early return below skips the list and the detail sheet
    // entirely, so only one of them is ever composed.
    if (creating.value || editing.value != null) {
        // onSaved leaves the editor open and only records the result, clears the detail selection
        // and reloads. Only onClose resets creating and editing, which brings the list back with
        // the banner.
        RecipeEditorScreen(
            place = place,
            recipe = editing.value,
            onClose = {
                creating.value = false
                editing.value = null
            },
            onSaved = { result ->
                lastSaved.value = result
                detailRecipe.value = null
                vm.load()
            },
        )
        return
    }

    Column(Modifier.fillMaxSize().background(Palette.bg)) {
        // Starting a new recipe first clears the previous save banner so it cannot outlive the
        // next edit.
        InvHeader(
            title = stringResource(R.string.ix_recipes),
            onBack = onBack,
            actionIcon = AlokeIcon.Add,
            actionLabel = stringResource(R.string.ix_new_recipe),
        ) { lastSaved.value = null; creating.value = true }

        // The banner persists until the user starts a create, an edit or a pull-to-refresh, each
        // of which sets lastSaved to null.
        lastSaved.value?.let { saved ->
            NoticeBanner(recipeSavedText(saved), Modifier.padding(horizontal = 16.dp).padding(top = 8.dp))
        }

        when {
            // This block is separate from the content `when` below, so an error banner can sit
            // above an already loaded list rather than replacing it.
            state.error != null ->
                ErrorBanner(
                    text = state.error!!,
                    modifier = Modifier.padding(16.dp),
                    actionLabel = stringResource(R.string.refresh),
                    onAction = { vm.load() },
                )
        }

        when {
            // The full loading view appears only before the first successful load. Later reloads
            // keep the list visible and show progress through the pull-to-refresh indicator. If
            // loading fails before any data arrives, neither of the first two cases matches and
            // only the error banner remains.
            state.loading && !state.loaded ->
                LoadingView(title = stringResource(R.string.ix_recipes_loading))
            state.loaded && state.recipes.isEmpty() ->
                EmptyStateView(
                    icon = AlokeIcon.Recipe,
                    title = stringResource(R.string.ix_recipes_empty_title),
                    message = stringResource(R.string.ix_recipes_empty_message),
                    actionLabel = stringResource(R.string.ix_new_recipe),
                    actionIcon = AlokeIcon.Add,
                    onAction = { lastSaved.value = null; creating.value = true },
                )
            // The refresh indicator is bound directly to state.loading, so it also spins for
            // reloads started elsewhere, such as after a save.
            state.loaded ->
                PullToRefresh(state.loading, { lastSaved.value = null; vm.load() }, Modifier.fillMaxSize()) {
                    LazyColumn(Modifier.fillMaxSize().background(Palette.surface)) {
                        // Rows are keyed by recipe id, so each row's LaunchedEffect starts when
                        // that recipe is first composed, which happens lazily as it scrolls into
                        // view. The effect runs again if the row leaves and re-enters composition.
                        items(state.recipes, key = { it.id }) { r ->
                            LaunchedEffect(r.id) { vm.loadCost(r) }
                            // A missing entry in costs gives null, which the row shows as a
                            // skeleton, the same as Loading.
                            RecipeRow(r, state.costs[r.id]) { detailRecipe.value = r }
                        }
                    }
                }
        }
    }

    // The sheet is composed after the column, so it overlays the list whenever a recipe is
    // selected.
    detailRecipe.value?.let { recipe ->
        // Себестоимость подгружается при открытии детали.
        LaunchedEffect(recipe.id) { vm.loadCost(recipe) }
        // Retry calls reloadCost rather than loadCost. Edit closes the sheet and the banner before
        // setting editing, so on return the list shows no stale detail.
        RecipeDetailSheet(
            recipe = recipe,
            cost = state.costs[recipe.id],
            onRetryCost = { vm.reloadCost(recipe) },
            onEdit = { detailRecipe.value = null; lastSaved.value = null; editing.value = recipe },
            onClose = { detailRecipe.value = null },
        )
    }
}

/** Текст баннера про только что сохранённый рецепт. */
@Composable
private fun recipeSavedText(s: RecipeSaved): String =
    when {
        // The inactive check comes first, so a stopped recipe gets the "stopped" text even when it
        // is also an existing one.
        !s.active -> stringResource(R.string.ix_recipe_stopped, s.name)
        s.existing -> stringResource(R.string.ix_recipe_new_version, s.name)
        else -> stringResource(R.string.ix_recipe_added, s.name)
    }

/** Одна строка списка тех-карт: иконка, название, выход, себестоимость за единицу выхода. */
@Composable
internal fun RecipeRow(r: Recipe, cost: CostState?, onOpen: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onOpen).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconTile(icon = AlokeIcon.Recipe, size = 36.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // Inactive recipes stay in the list but their names are drawn muted.
            Text(r.name, color = if (r.active) Palette.ink else Palette.muted, style = PosType.cardTitle)
            Text(stringResource(R.string.ix_makes, recipeAmount(r.yieldQty, r.yieldUnit)),
                color = Palette.muted, style = PosType.smallM)
        }
        Spacer(Modifier.width(8.dp))
        when (cost) {
            is CostState.Ready ->
                Column(horizontalAlignment = Alignment.End) {
                    // A Ready cost with a null unitCost is displayed as zero money rather than as
                    // unavailable.
                    MoneyText(cost.cost.unitCost ?: 0.0, style = PosType.priceM.tabular(), color = Palette.ink)
                    Text(recipePer(r.yieldUnit), color = Palette.muted, style = PosType.caption)
                }
            // Unavailable and Empty share one red message, and its width is capped so a long
            // translation wraps instead of squeezing the name column.
            CostState.Unavailable, CostState.Empty ->
                Box(Modifier.widthIn(max = 108.dp)) {
                    Text(stringResource(R.string.ix_cost_unavailable), color = Palette.danger,
                        style = PosType.labelM, textAlign = TextAlign.End)
                }
            // Null means no entry has been requested yet, and it renders the same placeholder as
            // Loading.
            CostState.Loading, null -> SkeletonBlock(width = 72.dp, height = 18.dp)
        }
    }
}

/** Детальный лист тех-карты: себестоимость и компоненты. */
@Composable
private fun RecipeDetailSheet(
    recipe: Recipe, cost: CostState?,
    onRetryCost: () -> Unit, onEdit: () -> Unit, onClose: () -> Unit,
) {
    // The sheet skips the half-expanded state and opens fully. Both dismissing it and the close
    // button route to onClose.
    LocalizedSheet(onDismiss = onClose, skipPartiallyExpanded = true, onClose = onClose) {
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())
                   .padding(horizontal = 16.dp).padding(bottom = 24.dp),
               horizontalAlignment = Alignment.CenterHorizontally) {
            // The content is capped at 560dp and centered by the outer column, so on wide screens
            // it does not stretch edge to edge.
            Column(
                Modifier.widthIn(max = 560.dp).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                Row(Modifier.fillMaxWidth().padding(top = 8.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.weight(1f)) {
                        Text(recipe.name, color = Palette.ink, style = PosType.display)
                    }
                    PosIconButton(icon = AlokeIcon.Close, description = stringResource(R.string.close),
                        onClick = onClose, color = Palette.muted)
                }

                InvFlow {
                    Text(stringResource(R.string.ix_makes, recipeAmount(recipe.yieldQty, recipe.yieldUnit)),
                        color = Palette.muted, style = PosType.smallM)
                }

                SectionCard(title = stringResource(R.string.ix_cost),
                            modifier = Modifier.fillMaxWidth(),
                            icon = AlokeIcon.Stats,
                            description = stringResource(R.string.ix_cost_note)) {
                    // This mirrors RecipeRow's cost mapping, but the failure cases here offer a
                    // retry button that calls onRetryCost.
                    when (cost) {
                        is CostState.Ready -> {
                            Text(recipeCostOf(recipe.yieldUnit), color = Palette.muted, style = PosType.caption)
                            MoneyText(cost.cost.unitCost ?: 0.0, style = PosType.priceM.tabular(),
                                color = Palette.ink)
                        }
                        CostState.Unavailable, CostState.Empty ->
                            ErrorBanner(
                                text = stringResource(R.string.ix_cost_unavailable),
                                actionLabel = stringResource(R.string.refresh),
                                onAction = onRetryCost,
                            )
                        CostState.Loading, null -> SkeletonBlock(width = 72.dp, height = 18.dp)
                    }
                }

                SectionCard(title = stringResource(R.string.ix_components),
                            modifier = Modifier.fillMaxWidth(),
                            icon = AlokeIcon.Stock,
                            description = stringResource(R.string.ix_components_note),
                            trailing = {
                                PosIconButton(icon = AlokeIcon.Edit, description = stringResource(R.string.edit),
                                    onClick = onEdit)
                            }) {
                    // Components are listed in the recipe's own order. A component with a null
                    // name shows a blank name next to its amount.
                    recipe.components.forEach { c ->
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            Box(Modifier.weight(1f)) {
                                Text(c.name.orEmpty(), color = Palette.ink, style = PosType.smallM)
                            }
                            Text(recipeAmount(c.qty, c.unit), color = Palette.muted, style = PosType.smallM)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Читаемое «N единица» для выхода рецепта; для «PCE» слово подбирается по числу.
 */
@Composable
fun recipeAmount(qty: Double, unit: String): String {
    // The number is formatted first and does not depend on the unit, so only the label varies by
    // code.
    val n = MenuFormat.qty(qty)
    val u =
        when (unit.uppercase()) {
            "PCE" ->
                when (InventoryRules.pieces(qty)) {
                    InventoryRules.Pieces.ONE -> stringResource(R.string.ix_pc_one)
                    InventoryRules.Pieces.TWO -> stringResource(R.string.ix_pc_two)
                    InventoryRules.Pieces.FEW -> stringResource(R.string.ix_pc_few)
                    InventoryRules.Pieces.MANY -> stringResource(R.string.ix_pc_many)
                }
            "KGM" -> stringResource(R.string.ix_u_kg)
            "GRM" -> stringResource(R.string.ix_u_g)
            "LTR" -> stringResource(R.string.ix_u_l)
            "MLT" -> stringResource(R.string.ix_u_ml)
            else -> unit
        }
    // An empty unit code yields just the formatted number, with no trailing space. Otherwise the
    // number and label are joined with one space.
    return if (u.isEmpty()) n else "$n $u"
}

/** Подпись «за единицу» для unitCost рецепта по коду его единицы. */
@Composable
fun recipePer(code: String): String {
    // Uppercasing the code makes lowercase unit codes match too. Any other code falls back to a
    // generic "per unit" label.
    val label =
        when (code.uppercase()) {
            "PCE" -> R.string.ix_per_pc
            "GRM" -> R.string.ix_per_g
            "KGM" -> R.string.ix_per_kg
            "MLT" -> R.string.ix_per_ml
            "LTR" -> R.string.ix_per_l
            else -> R.string.ix_per_unit
        }
    return stringResource(label)
}

/** Подпись себестоимости по коду единицы выхода рецепта. */
@Composable
fun recipeCostOf(code: String): String {
    // This uses the same code-to-label scheme as recipePer, but for the heading above the cost in
    // the detail sheet. Unknown codes fall back to the generic unit string.
    val label =
        when (code.uppercase()) {
            "PCE" -> R.string.ix_cost_of_pc
            "GRM" -> R.string.ix_cost_of_g
            "KGM" -> R.string.ix_cost_of_kg
            "MLT" -> R.string.ix_cost_of_ml
            "LTR" -> R.string.ix_cost_of_l
            else -> R.string.ix_cost_of_unit
        }
    return stringResource(label)
}
