package com.tornenex.pos.ui

import android.app.Application
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.BundleOffer
import com.tornenex.pos.data.MemberCard
import com.tornenex.pos.data.PayMethods
import com.tornenex.pos.data.PayMethodsStore
import com.tornenex.pos.data.PaymentIn
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.Product
import com.tornenex.pos.data.ProductOption
import com.tornenex.pos.data.launchForAccount
import com.tornenex.pos.util.BundleSellRules
import com.tornenex.pos.util.HeaderBranch
import com.tornenex.pos.util.VoucherRules
import com.tornenex.pos.util.storedAppLang
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

/**
 * Bundle sale at a venue: loads the venue's bundle catalogue, collects the custom lines and the
 * payment, and posts the sale.
 */
@StabilityInferred(parameters = 0)
class BundleSellViewModel(
    app: Application,
    private val repo: PosRepository,
) : AndroidViewModel(app) {

    val _state = MutableStateFlow(BundleSellUiState())
    val state: StateFlow<BundleSellUiState> = _state
    var placeId: String? = null
        private set

    init {
        // Only changes after the first emission re-open the current venue; the initial generation
        // is dropped so creating the model loads nothing until open is called, and nothing reloads
        // while no venue is set.
        viewModelScope.launch { AccountScope.generation.drop(1).collect { open(placeId ?: return@collect) } }
    }

    /** Starts a fresh sale for the venue, seeding the payment method, and loads its catalogue. */
    fun open(placeId: String) {
        this.placeId = placeId
        // Replacing the whole state discards lines, pick, payment text and any posted result from
        // an earlier sale.
        _state.value = BundleSellUiState(method = PayMethodsStore.start(placeId))
        loadCatalogue(placeId)
    }

    /** Loads the venue's bundle catalogue; inactive offers are dropped. */
    fun loadCatalogue(placeId: String) {
        _state.update {
            it.copy(
                catalogueLoading = true,
                catalogueError = null
            )
        }
        viewModelScope.launchForAccount {
            when (val r = repo.pos.bundleCatalogue(placeId)) {
                is ApiResult.Success -> _state.update {
                    it.copy(
                        catalogueLoading = false,
                        catalogueError = null,
                        catalogue = r.data.bundles.filter { b -> b.sellable },
                    )
                }
                is ApiResult.Error -> _state.update {
                    it.copy(
                        catalogueLoading = false,
                        catalogueError = r.message,
                        refusal = HeaderBranch.classify(r)
                    )
                }
            }
        }
    }

    /**
     * Switching panels clears any sale error and refusal left from an earlier attempt.
     */
    fun setPanel(panel: BundlePanel) = _state.update { it.copy(panel = panel, error = null, refusal = null) }

    /** Picking the already picked offer clears it; unsellable offers are ignored. */
    fun pick(offer: BundleOffer) {
        if (!offer.sellable) return
        _state.update {
            it.copy(
                picked = if (it.picked?.id == offer.id) null else offer,
                error = null,
                refusal = null
            )
        }
    }

    /**
     * A product with options or groups opens its option picker; otherwise it is added as a line
     * directly. Unavailable products are ignored.
     */
    fun tapProduct(product: Product, name: String, hasGroups: Boolean = false) {
        if (!product.available) return
        // With no on-sale options and no groups there is nothing to choose, so the line is added
        // straight away.
        if (product.onSaleOptions.isEmpty() && !hasGroups) addLine(product, null, name)
        else _state.update { it.copy(optionFor = product) }
    }

    fun addConfigured(
        product: Product,
        option: ProductOption?,
        picks: List<String>,
        names: List<String>,
        extra: Double,
        name: String,
    ) = _state.update {
        it.copy(
            lines = BundleSellRules.adding(product, option, name, it.lines, picks, names, extra),
            optionFor = null,
            error = null,
            refusal = null
        )
    }

    fun closeOptions() = _state.update { it.copy(optionFor = null) }

    fun addLine(product: Product, option: ProductOption?, name: String) = _state.update {
        it.copy(
            lines = BundleSellRules.adding(product, option, name, it.lines),
            optionFor = null,
            error = null,
            refusal = null
        )
    }

    fun step(id: String, delta: Int) = _state.update { it.copy(lines = BundleSellRules.stepping(it.lines, id, delta)) }

    // ---------- checkout ----------

    /** A voucher selection is ignored. */
    fun setMethod(m: String) {
        // Vouchers cannot pay for a bundle sale, so the current method stays unchanged.
        if (VoucherRules.isVoucher(m)) return
        _state.update { it.copy(method = m) }
    }

    fun onTenderedChange(v: String) = _state.update { it.copy(tenderedText = v) }

    fun onReferenceChange(v: String) = _state.update { it.copy(referenceText = v) }

    /**
     * Posts the sale with a single payment. A non-blank [member] id is sent as the card id;
     * without one the member's name and phone (or [phone]) are sent instead.
     */
    fun sell(placeId: String, member: MemberCard?, phone: String?) {
        val s = _state.value
        // Nothing is posted while no total is due, while the payment does not cover it, or while a
        // previous sale is still in flight, so a double tap cannot post twice.
        val due = s.due ?: return
        if (!s.covered || s.selling) return
        // Tendered is sent only for cash and the reference only when non-blank; the amount is
        // always the full due, since this posts a single payment.
        val p = PaymentIn(
            method = s.method, amount = due,
            tendered = s.tendered.takeIf { s.method == "cash" },
            reference = s.referenceText.takeIf { it.isNotBlank() },
        )
        // The wire form depends on the venue's stored methods and on whether the app language is
        // Arabic.
        val payments = listOf(
            PayMethods.wire(p, PayMethodsStore.of(placeId), storedAppLang(getApplication<Application>()) == "ar")
        )
        // A card id made only of spaces counts as no card, so the name and phone are sent instead.
        val cardId = member?.id?.trim()?.takeIf { it.isNotBlank() }
        val body: JsonObject = BundleSellRules.body(
            bundleId = s.offer?.id,
            lines = s.customLines,
            // buyer name and phone are sent only without a card id
            token = null, name = if (cardId == null) member?.name else null,
            phone = if (cardId == null) (phone ?: member?.phone) else null,
            payments = payments, memberId = cardId,
        )
        // Selling is set before the request starts, so the guard above rejects repeats until the
        // result arrives.
        _state.update { it.copy(selling = true, error = null, refusal = null) }
        viewModelScope.launchForAccount {
            when (val r = repo.pos.sellBundle(placeId, body)) {
                is ApiResult.Success -> _state.update {
                    it.copy(selling = false, sold = r.data)
                }
                is ApiResult.Error -> _state.update {
                    it.copy(
                        selling = false,
                        error = r.message,
                        refusal = HeaderBranch.classify(r)
                    )
                }
            }
        }
    }

    companion object {
        /** Needs the sell right and the bundles flag; an unset flag reads as on. */
        fun mayOffer(canSell: Boolean, flags: Map<String, Boolean>): Boolean =
            canSell && (flags["bundles"] ?: true)
    }
}
