package com.tornenex.pos.util

import com.tornenex.pos.data.OrderLine
import com.tornenex.pos.data.PayCover
import com.tornenex.pos.data.PayHolding
import com.tornenex.pos.data.PayLadder
import com.tornenex.pos.data.Product
import com.tornenex.pos.data.ProductOption

/**
 * Pure rules for the cashier's "pay with a reward" picker: which lines a reward can pay,
 * which options to offer, and the picks a chosen set of options turns into.
 */
object PayWithRules {

    /** The most units one option may be picked. */
    const val MAX_PICKS = 10

    /** The first covered dish's name (with its option, if any), else the holding's title. */
    fun unavailableDish(h: PayHolding): String {
        // A holding with no covers is named by its title.
        val c = h.covers.firstOrNull() ?: return h.title
        val name = c.name.ifBlank { c.ref }
        val option = c.option
        return if (option.isNullOrBlank()) name else "$name — $option"
    }

    /** True when the line is already settled by a prize, a bundle or an in-progress settlement. */
    fun isPaid(line: OrderLine?): Boolean =
        line?.settledBy in setOf("prize", "bundle", "settling")

    /**
     * True when this reward can pay for [line]. A reward covers the specific (dish, option)
     * pairs in its covers; "any dish" holds cover every line.
     */
    fun covers(h: PayHolding, line: OrderLine?): Boolean {
        // An "any dish" hold covers even a null line.
        if (h.any) return true
        // A null line compares as an empty ref and option, so it matches only a cover with a blank
        // ref and no option.
        val ref = line?.menuRef?.trim().orEmpty()
        val opt = line?.menuOption?.trim().orEmpty()
        return h.covers.any { c ->
            c.ref.trim() == ref && (c.option?.trim().orEmpty()) == opt
        }
    }

    /**
     * The lines this reward can still pay: not voided, not already settled
     * (`settledBy == "prize" | "bundle" | "settling"`), not the service charge, and covered.
     */
    fun payableLines(h: PayHolding, echo: List<OrderLine>): List<OrderLine> =
        echo.filter { !it.voided && !isPaid(it) && it.kind != "service_charge" && covers(h, it) }

    /**
     * The uncovered lines a prize (or a bundle with uses left) can swap to, when it names at
     * least one dish and is not an "any dish" hold; lines over the swap cap are left out.
     */
    fun swapLines(h: PayHolding, echo: List<OrderLine>): List<OrderLine> {
        // Only prizes, and bundles with uses left, may swap to another dish.
        val swaps = h.kind == "prize" || (h.kind == "bundle" && h.left > 0)
        if (!swaps || h.any) return emptyList()
        // A hold that names no dish has nothing to be unavailable, so there is no swap.
        if (h.covers.none { it.ref.isNotBlank() }) return emptyList()
        return echo.filter {
            !it.voided && !isPaid(it) && it.kind != "service_charge" && !covers(h, it) && withinCap(h, it)
        }
    }

    /**
     * Whether the line's gross unit price fits the swap cap ([PayHolding.swapMaxSar]), with a
     * half-cent tolerance.
     */
    fun withinCap(h: PayHolding, line: OrderLine): Boolean {
        // A null cap means no limit.
        val cap = h.swapMaxSar ?: return true
        // The cap only applies to an unavailable dish, and only when it is positive.
        if (!h.unavailable || cap <= 0.0) return true
        // Half a cent of slack keeps a price that equals the cap from failing through
        // floating-point rounding, e.g. 19.999999 against 20.0.
        return line.unitPriceGross <= cap + 0.005
    }

    /** A bundle-settled line whose settling bundle is a gift. */
    fun isGiftUnit(line: OrderLine, bundles: List<PayHolding>): Boolean {
        // A line without a settlement ref is never a gift unit, even when a bundle is settling it.
        if (line.settledBy != "bundle" || line.settlementRef == null) return false
        return bundles.any { it.id == line.settlementRef && it.isGift }
    }

    /** The payment key for one line: the base key combined with the line id. */
    fun paidKey(key: String, lineId: String): String = "$key#pay:$lineId"

    enum class Act { PAY, ADD, ADD_ITEM_FIRST }

    /**
     * The action a picked chip drives. [PAY] whenever a line on the ticket can take this
     * reward. [ADD] when a specific dish is named so a new line can be added for it.
     * [ADD_ITEM_FIRST] otherwise, including every "any dish" reward with nothing payable.
     */
    fun act(h: PayHolding, echo: List<OrderLine>): Act {
        // Paying an existing line always takes precedence over adding a new one.
        if (payableLines(h, echo).isNotEmpty()) return Act.PAY
        if (h.any) return Act.ADD_ITEM_FIRST
        return if (h.covers.any { it.ref.isNotBlank() }) Act.ADD else Act.ADD_ITEM_FIRST
    }

    /** The variant purpose the rules encode — finer than the API's `gift`/`prize` boolean. */
    enum class Kind { PRIZE, GIFT, BUNDLE }

    /** Gifts (bundle or not) read as [Kind.GIFT], other bundles as [Kind.BUNDLE], the rest as [Kind.PRIZE]. */
    fun kind(h: PayHolding): Kind = when {
        // A gift bundle reads as a gift, not a bundle, so this check must stay before the plain
        // bundle check.
        h.kind == "bundle" && h.isGift -> Kind.GIFT
        h.kind == "bundle" -> Kind.BUNDLE
        h.isGift -> Kind.GIFT
        else -> Kind.PRIZE
    }

    /** The cover's own name (or ref) with its trimmed option, if any. */
    fun coverName(c: PayCover): String {
        val name = c.name.ifBlank { c.ref }
        val opt = c.option?.trim().orEmpty()
        return if (opt.isEmpty()) name else "$name — $opt"
    }

    /** The cover's name from the menu in [lang], falling back to [coverName] when the dish isn't listed. */
    fun coverName(c: PayCover, products: List<Product>, lang: String): String {
        val ref = c.ref.trim()
        // The menu is matched on the trimmed ref; an unlisted dish falls back to the cover's own
        // name.
        val p = products.firstOrNull { it.menuRef?.trim().orEmpty() == ref } ?: return coverName(c)
        val opt = c.option?.trim().orEmpty()
        if (opt.isEmpty()) return p.displayName(lang)
        val o = p.options.firstOrNull { it.menuOption?.trim().orEmpty() == opt }
        // When the menu lacks the option, the raw trimmed option text is shown instead.
        return "${p.displayName(lang)} — ${o?.displayName(lang) ?: opt}"
    }

    /** The named dishes of a holding joined into one line, or null for "any dish" or no names. */
    fun dishLine(h: PayHolding, products: List<Product> = emptyList(), lang: String = "ar"): String? {
        if (h.any) return null
        // Covers with a blank ref are skipped so no empty names enter the joined line.
        val names = h.covers.filter { it.ref.isNotBlank() }.map { coverName(it, products, lang) }
        return names.takeIf { it.isNotEmpty() }?.joinToString(" · ")
    }

    /** The ladder step the picker opens at: the last affordable tier, or null when none is. */
    fun ladderPick(l: PayLadder): Int? = l.tiers.indices.lastOrNull { l.tiers[it].affordable }

    /** The chosen ladder step, kept only while the ladder still has it and it is affordable. */
    fun ladderSelection(chosen: Int?, l: PayLadder): Int? =
        chosen?.takeIf { it in l.tiers.indices && l.tiers[it].affordable }

    /** The chosen cover: always the only one when there is one, else the choice if in range. */
    fun coverSelection(cover: Int?, count: Int): Int? = when {
        // A single cover is selected regardless of the passed choice, even a null or out-of-range
        // one.
        count == 1 -> 0
        cover != null && cover in 0 until count -> cover
        else -> null
    }

    /** True when any ladder tier is affordable. */
    fun anyAffordable(l: PayLadder): Boolean = l.tiers.any { it.affordable }

    /** The base key, made unique per line when it is already taken. */
    fun editedKey(base: String, lineId: String, taken: Collection<String>): String =
        if (base in taken) "$base#edit:$lineId" else base

    /**
     * The most units of one reward that can be used: for a reward, what the ladder's points
     * buy (0 when unaffordable), for a bundle its uses left, both capped at 10; otherwise one.
     */
    fun maxUses(
        h: PayHolding,
        ladder: PayLadder?,
    ): Int = when {
        // An unaffordable reward allows no uses, whatever the ladder holds.
        h.kind == "reward" && !h.affordable -> 0
        // Example: 25 points left at cost 10 gives 2 uses; 250 left would give 25, capped to 10.
        h.kind == "reward" && ladder != null && h.cost > 0 -> (ladder.left / h.cost).coerceIn(0, 10)
        h.kind == "reward" -> 1
        h.kind == "bundle" -> h.left.coerceIn(0, 10)
        else -> 1
    }

    /** Whether the line is the cover's dish and option (both compared trimmed). */
    fun matches(c: PayCover, line: OrderLine): Boolean =
        c.ref.trim() == (line.menuRef?.trim().orEmpty()) &&
            (c.option?.trim().orEmpty()) == (line.menuOption?.trim().orEmpty())

    /** The payable lines that match this cover. */
    fun linesFor(c: PayCover, h: PayHolding, echo: List<OrderLine>): List<OrderLine> =
        payableLines(h, echo).filter { matches(c, it) }

    /** The units a line counts as: a whole positive quantity, else 0. */
    fun units(line: OrderLine): Int =
        if (line.qty >= 1.0 && line.qty == kotlin.math.floor(line.qty)) line.qty.toInt() else 0

    /** The menu product for the cover, with its matching option when the cover names one. */
    fun productFor(
        c: PayCover,
        products: List<Product>,
    ): Pair<Product, ProductOption?>? {
        val product = products.firstOrNull { it.menuRef?.trim().orEmpty() == c.ref.trim() } ?: return null
        val trimmedOption = c.option?.trim().orEmpty()
        if (trimmedOption.isEmpty()) return product to null
        // An option is matched on its trimmed value; a missing match returns the product with a
        // null option, which servable treats as not servable.
        val option = product.options.firstOrNull { it.menuOption?.trim() == trimmedOption }
        return product to option
    }

    fun servable(c: PayCover, products: List<Product>): Boolean {
        // With no menu loaded nothing can be checked, so every cover counts as servable.
        if (products.isEmpty()) return true
        val found = productFor(c, products) ?: return false
        val (product, option) = found
        // A cover naming an option that the product lacks is not servable, even if the product
        // itself is available.
        if (c.option?.isNotBlank() == true && option == null) return false
        return product.available && (option == null || option.available)
    }

    fun options(
        h: PayHolding,
        echo: List<OrderLine>,
        products: List<Product>,
        lang: String,
        cost: Int = 1,
    ): List<RewardOption> {
        if (h.any) {
            // Each payable line is its own choice.
            return payableLines(h, echo).mapNotNull { line ->
                val lineUnits = units(line)
                // Lines with a fractional or sub-one quantity count as zero units and are not
                // offered.
                if (lineUnits <= 0) null else RewardOption(
                    id = "line:${line.id}", cover = null, lineId = line.id,
                    productId = line.productId, name = line.title(lang),
                    price = line.unitPriceGross, onTicket = lineUnits, cap = lineUnits,
                    holding = h, cost = cost,
                )
            }
        }
        val seen = HashSet<String>()
        return h.covers.mapNotNull { c ->
            val key = "${c.ref.trim()}\u001F${c.option?.trim().orEmpty()}"
            if (c.ref.isBlank() || !seen.add(key)) return@mapNotNull null
            val here = linesFor(c, h, echo)
            // A dish already on the ticket is offered even if the menu marks it unavailable;
            // otherwise it must be servable.
            if (here.isEmpty() && !servable(c, products)) return@mapNotNull null
            val source = productFor(c, products)
            val menu = source?.first?.let { product ->
                if (product.onOffer) product.offerPriceGross ?: product.priceGross else product.priceGross
            }
            // Price from a matching line on the ticket, else from the menu.
            val price = here.firstOrNull()?.unitPriceGross
                ?: source?.let { TicketRules.unitGross(menu, it.second?.price) }
            val onTicket = here.sumOf { units(it) }
            RewardOption(
                id = "dish:$key", cover = c, lineId = null,
                productId = source?.first?.id, name = coverName(c, products, lang), price = price,
                onTicket = onTicket, cap = 10,
                holding = h, cost = cost,
            )
        }
    }

    /**
     * The picker's options for a whole tier ladder: every priced tier's options, cheapest
     * order first, each option id once, with the line options that the named dishes drop
     * removed, then sorted for display.
     */
    fun ladderOptions(
        l: PayLadder,
        echo: List<OrderLine>,
        products: List<Product>,
        lang: String,
    ): List<RewardOption> {
        val out = ArrayList<RewardOption>()
        val seen = HashSet<String>()
        // Tiers without a positive cost are dropped; the remaining tiers are visited in the sorted
        // order, so when two tiers yield the same option id the first one seen keeps its cost.
        val ordered = l.tiers
            .filter { it.cost > 0 }
            .sortedWith(HoldingCostComparator())
        for (tier in ordered) {
            for (option in options(tier, echo, products, lang, cost = tier.cost)) {
                if (seen.add(option.id)) out.add(option)
            }
        }
        val named = out.filter { it.cover != null }
        // Line options that a named dish option already accounts for are dropped, so the same
        // ticket line is not offered twice.
        out.removeAll(CoveredByNamedReward(named, echo))
        // The original index rides along with each option so the final comparators can fall back
        // to collection order on ties.
        return out.withIndex()
            .sortedWith(
                compareBy<IndexedValue<RewardOption>>(
                    FitsWhatIsLeftKey(l),
                    OnTicketFirstKey,
                    CheapestFirstKey,
                    OriginalOrderKey,
                )
            )
            .map { it.value }
    }

    /** The picker's options and budget for its source. */
    fun picker(
        src: RewardPickerSource,
        echo: List<OrderLine>,
        products: List<Product>,
        lang: String,
    ): Pair<List<RewardOption>, Int> = when (src) {
        is RewardPickerSource.Ladder ->
            ladderOptions(src.ladder, echo, products, lang) to maxOf(0, src.ladder.left)
        is RewardPickerSource.Holding ->
            (if (src.max < 1) emptyList() else options(src.holding, echo, products, lang)) to maxOf(0, src.max)
    }

    /**
     * Open the picker only when there is a choice: several options, or one option that can be
     * picked more than once.
     */
    fun needsPicker(options: List<RewardOption>, max: Int): Boolean =
        max >= 1 && (options.size > 1 || (max > 1 && options.isNotEmpty()))

    /** The total reward points chosen so far — the budget the remaining chips compare against. */
    fun spent(chosen: Map<String, Int>, options: List<RewardOption>): Int =
        options.sumOf { (chosen[it.id] ?: 0) * it.cost }

    /** The total number of picks chosen. */
    fun pickTotal(chosen: Map<String, Int>): Int = chosen.values.sum()

    /**
     * May one more of this option be chosen? It must have a cost, stay under its own cap, and
     * keep the total spent within [budget].
     */
    fun canAddOne(
        o: RewardOption,
        chosen: Map<String, Int>,
        options: List<RewardOption>,
        budget: Int,
    ): Boolean = o.cost > 0 &&
        (chosen[o.id] ?: 0) < o.cap &&
        spent(chosen, options) + o.cost <= budget

    /**
     * True when the budget can't cover two of the cheapest priced option (or no option has a
     * price), so only one pick can be made.
     */
    fun single(options: List<RewardOption>, budget: Int): Boolean =
        budget < (options.map { it.cost }.filter { it > 0 }.minOrNull() ?: return true) * 2

    /**
     * With exactly one affordable option, pre-pick as many as the budget, its cap and its
     * units on the ticket (at least one) allow; otherwise nothing.
     */
    fun initialPicks(options: List<RewardOption>, budget: Int): Map<String, Int> {
        val only = options.singleOrNull() ?: return emptyMap()
        // A lone option the budget cannot pay for once gets no pre-pick.
        return if (only.cost > 0 && budget >= only.cost)
            // Example: budget 30, cost 10, cap 10, two units on the ticket gives min(3, 10, 2) = 2
            // picks; with none on the ticket at least one is still pre-picked.
            mapOf(only.id to minOf(budget / only.cost, only.cap, maxOf(1, only.onTicket)))
        else emptyMap()
    }

    /**
     * Tap an option: when only one pick fits, toggle it as the sole pick; otherwise add one
     * more when allowed.
     */
    fun tap(
        o: RewardOption,
        chosen: Map<String, Int>,
        options: List<RewardOption>,
        budget: Int,
    ): Map<String, Int> {
        // With a budget too small for two of the cheapest option, a tap replaces the whole
        // selection rather than adding to it: tapping a picked option clears it, tapping another
        // swaps to it if affordable on its own, else the selection stays.
        if (single(options, budget)) return if (chosen.getOrDefault(o.id, 0) > 0) emptyMap()
        else if (canAddOne(o, emptyMap(), options, budget)) mapOf(o.id to 1) else chosen
        if (!canAddOne(o, chosen, options, budget)) return chosen
        return chosen + (o.id to (chosen.getOrDefault(o.id, 0) + 1))
    }

    /** Decrement one reward's credit; down to none removes it. */
    fun minusOne(o: RewardOption, chosen: Map<String, Int>): Map<String, Int> {
        // Removing the id rather than storing zero keeps pickTotal and the chosen keys limited to
        // real picks.
        val next = (chosen[o.id] ?: 0) - 1
        return if (next > 0) chosen + (o.id to next) else chosen - o.id
    }

    /**
     * The chosen options as picks, one per unit, in option order and within the budget: a
     * line option picks its line, a dish option its cover.
     */
    fun picks(
        chosen: Map<String, Int>,
        options: List<RewardOption>,
        budget: Int,
    ): List<RewardPick> {
        val out = ArrayList<RewardPick>()
        var left = budget
        for (o in options) {
            // A stored count above the option's cap is clamped here, so stale choices can never
            // produce more picks than the cap.
            for (credit in 0 until minOf(chosen[o.id] ?: 0, o.cap)) {
                // Units that no longer fit the remaining budget are skipped rather than stopping
                // the loop, so a cheaper option later in the list can still use what is left; a
                // cost of zero or less never yields a pick.
                if (o.cost <= 0 || o.cost > left) continue
                left -= o.cost
                when {
                    o.lineId != null -> out += RewardPick.Line(o.lineId, o.holding)
                    o.cover != null -> out += RewardPick.Dish(o.cover, o.holding)
                }
            }
        }
        return out
    }
}
