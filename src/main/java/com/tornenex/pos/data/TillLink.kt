package com.tornenex.pos.data

import android.content.Context
import com.tornenex.pos.util.DisplayScanSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Everything this till says to the screens on its local network, in one place.
 *
 * It asks for the place's answer (keys, peers, words), keeps it per place on this
 * till, listens for screens on the till network, and sends them sealed messages;
 * see [LocalLink] for the sealing.
 */
object TillLink {

    private const val PREFS = "till_link"

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    internal val _answer = MutableStateFlow(TillLinkAnswer())

    val answer: StateFlow<TillLinkAnswer> = _answer.asStateFlow()

    /** When each screen last acknowledged, by target id and by the id the screen gives itself. */
    private val _answered = MutableStateFlow<Map<String, Long>>(emptyMap())
    val answered: StateFlow<Map<String, Long>> = _answered.asStateFlow()

    /** Screens this till was pointed at by hand, as `host:port`. */
    private val _manual = MutableStateFlow<List<String>>(emptyList())
    val manual: StateFlow<List<String>> = _manual.asStateFlow()

    internal var appContext: Context? = null
    internal var placeId = ""
    internal var till = ""
    private var refresher: Job? = null
    private var heart: Job? = null

    /** The counter every envelope is sealed with. */
    private var seq = 0L

    /** The basket currently open on the till, or null when there is none. */
    @Volatile
    internal var lastBasket: JsonObject? = null

    /** How the last basket ended, sent along while no basket is open. */
    @Volatile
    private var ended: String? = null

    private var discovery: LocalLinkDiscovery? = null
    private var fetch: (suspend (String) -> TillLinkAnswer)? = null

    /**
     * Till and place arrive as the till comes into view. This is called again each
     * time, because the place can change and the answer changes with it.
     */
    @Synchronized
    fun start(
        context: Context,
        placeId: String,
        till: String,
        fetch: suspend (String) -> TillLinkAnswer,
    ) {
        // A blank place or till leaves everything as it was, including the fetch function.
        if (placeId.isBlank() || till.isBlank()) return
        val app = context.applicationContext
        appContext = app
        // The fetch function is replaced even when the early return below is taken.
        this.fetch = fetch
        // Nothing to do when the same place and till are already being refreshed.
        if (this.placeId == placeId && this.till == till && refresher?.isActive == true) return
        // On a new place, the acknowledgements and the open basket are reset, and the saved answer
        // and manual list for that place are loaded; an unreadable saved answer falls back to an
        // empty one.
        if (this.placeId != placeId) {
            this.placeId = placeId
            // A place's answers are not carried over to another place.
            _answered.value = emptyMap()
            lastBasket = null
            val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            // Whatever this place's answer was last time, until a fresh one arrives.
            _answer.value = prefs.getString(placeId, null)
                ?.let { runCatching { apiJson.decodeFromString(TillLinkAnswer.serializer(), it) }.getOrNull() }
                ?: TillLinkAnswer()
            // The manual additions follow the place, the same way the answer does.
            _manual.value = prefs.getString("manual.$placeId", null)
                ?.split(",")?.filter(String::isNotBlank)
                .orEmpty()
        }
        // The till can change within the same place, so it is updated before the refresh below.
        this.till = till
        // Discovery is started once and then kept across places.
        if (discovery == null) {
            discovery = LocalLinkDiscovery(app).also(LocalLinkDiscovery::start)
        }
        refresh()
        // The heartbeat is launched only once for the life of this object.
        if (heart == null) heart = scope.launch(block = BasketResender())
    }

    /** Asks for the place's answer again, cancelling any request still running. */
    fun refresh() {
        val place = placeId
        val ask = fetch ?: return
        // Only the latest request is kept running, so its place is the one being asked about.
        refresher?.cancel()
        refresher = scope.launch(block = AnswerRefresher(place, ask))
    }

    /** Adds a screen by hand; false when [raw] is not a usable address. */
    fun addManual(raw: String): Boolean {
        val address = TillLinkRules.manualAddress(raw) ?: return false
        val key = "${address.first}:${address.second}"
        // A duplicate address is not added twice, but the list is still saved.
        if (key !in _manual.value) _manual.value = _manual.value + key
        saveManual()
        return true
    }

    fun removeManual(text: String) {
        _manual.value = _manual.value - text
        saveManual()
    }

    /**
     * Before start has set a context, nothing is saved.
     */
    private fun saveManual() {
        appContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            ?.edit()
            ?.putString("manual.$placeId", _manual.value.joinToString(","))
            ?.apply()
    }

    /** True when that screen acknowledged something within the last 40 seconds. */
    fun hasAnswered(id: String, now: Long = System.currentTimeMillis()): Boolean {
        // A missing id reads as 0, which never counts as answered.
        val last = _answered.value[id] ?: 0L
        // For example, last = 100000 gives true for now = 139999 and false from 140000 on.
        return last > 0 && now - last < 40_000L
    }

    /**
     * Who to send to for `audience`: the answer's peers (see [TillLinkAnswer.peers]),
     * where the network found them (see [LocalLinkDiscovery.found]), and the screens
     * added by hand. A peer the network found is spoken to on the found address.
     */
    private fun targets(audience: Audience): Map<String, Pair<String, Int>> {
        val found = discovery?.found.orEmpty()
        val known = HashSet<String>()
        val out = HashMap<String, Pair<String, Int>>()
        for (peer in _answer.value.peers) {
            known.add(peer.kioskId)
            val wanted = when (audience) {
                Audience.CUSTOMER -> peer.isCustomerScreen &&
                    (peer.till.isNullOrEmpty() || peer.till == till)
                Audience.KITCHEN -> peer.isKitchen
                Audience.EVERYONE -> peer.isCustomerScreen || peer.isKitchen
            }
            if (!wanted) continue
            // An address the network found wins over the one in the answer; the listed address is
            // used only when its ip is non-empty and its port is positive, otherwise the peer is
            // skipped.
            val address = found[peer.kioskId]
                ?: peer.takeIf { it.ip.isNotEmpty() && it.port > 0 }?.let { it.ip to it.port }
                ?: continue
            out[peer.kioskId] = address
        }
        // Anything the network found that the answer does not list is still spoken to.
        for ((kioskId, address) in found) if (kioskId !in known) out[kioskId] = address
        // Manual screens are keyed by their saved text and go to every audience; one that no
        // longer parses is skipped.
        for (raw in _manual.value) TillLinkRules.manualAddress(raw)?.let { out[raw] = it }
        return out
    }

    /**
     * Seals one message and sends it to every screen of [audience], then reads the replies.
     *
     * Returns the acknowledgements that could be opened.
     */
    internal suspend fun tell(
        audience: Audience,
        type: String,
        fields: Map<String, kotlinx.serialization.json.JsonElement>,
    ): List<kotlinx.serialization.json.JsonObject> {
        // Without a usable key nothing is sealed or sent, and the caller gets no acknowledgements.
        val key = LocalLink.key(_answer.value.key) ?: return emptyList()
        val body = apiJson.encodeToString(
            JsonObject.serializer(),
            JsonObject(
                fields +
                    mapOf(
                        "v" to JsonPrimitive(1),
                        "t" to JsonPrimitive(type),
                        "from" to JsonPrimitive(till),
                        "seq" to JsonPrimitive(synchronized(this) { seq = LocalLink.nextSeq(seq); seq }),
                    ),
            ),
        ).toByteArray(Charsets.UTF_8)
        val sealed = LocalLink.seal(body, key) ?: return emptyList()
        val targets = targets(audience)
        // With no screen to send to, the sealed message is dropped and nothing is recorded.
        if (targets.isEmpty()) return emptyList()
        val answers = coroutineScope(PeerDialer(targets, sealed))
        // One timestamp for the whole round, so every screen that answered here is recorded with
        // the same time.
        val now = System.currentTimeMillis()
        // A reply that is missing, cannot be opened, is not a JSON object, or whose t is not "ack"
        // is left out and records nothing.
        return answers.mapNotNull { (kioskId, reply) ->
            val opened = reply?.let { LocalLink.open(it, key) } ?: return@mapNotNull null
            val ack = runCatching {
                apiJson.parseToJsonElement(String(opened, Charsets.UTF_8)).jsonObject
            }.getOrNull() ?: return@mapNotNull null
            if (ack["t"]?.jsonPrimitive?.contentOrNull != "ack") return@mapNotNull null
            // Recorded under the target id and under the id the screen gives for itself.
            _answered.update { it + (kioskId to now) }
            ack["from"]?.jsonPrimitive?.contentOrNull
                ?.takeIf(String::isNotEmpty)?.let { ref -> _answered.update { it + (ref to now) } }
            ack
        }
    }

    /** The order as it stands, so the customer's screen follows along; null when none is open. */
    fun basket(order: JsonObject?) {
        lastBasket = order
        // Only a non-null basket clears the end reason; clearing the basket keeps whatever reason
        // was set.
        if (order != null) ended = null
        scope.launch(block = BasketSender())
    }

    fun voided() {
        ended = "void"
        // The end reason is set before basket(null), so the send it launches already carries
        // "void"; basket(null) leaves ended as it is.
        basket(null)
    }

    internal suspend fun sendBasket() {
        val fields = mutableMapOf<String, kotlinx.serialization.json.JsonElement>(
            "till" to JsonPrimitive(till),
            "order" to (lastBasket ?: JsonNull),
        )
        val how = ended
        // The end reason goes out only while no basket is open; with a basket open the order alone
        // is sent.
        if (lastBasket == null && how != null) fields["ended"] = JsonPrimitive(how)
        tell(Audience.CUSTOMER, "basket", fields)
    }

    /**
     * Shows something of [kind] on the customer's screens.
     *
     * Returns whether every customer screen of this till acknowledged it; see
     * [TillLinkRules.everyScreenHeard].
     */
    suspend fun show(kind: String, id: String, accountId: String? = null): Boolean {
        val a = _answer.value
        // A blank url means nothing can be shown, so false is returned without sending.
        val url = TillLinkRules.showUrl(a, kind, accountId).takeIf(String::isNotBlank) ?: return false
        val words = a.words[kind]
        val acks = tell(
            Audience.CUSTOMER,
            "show",
            mapOf(
                "till" to JsonPrimitive(till),
                "show" to buildJsonObject {
                    put("id", id)
                    put("kind", kind)
                    put("url", url)
                    put("expires_in_s", a.showTtlS)
                    put("title_ar", words?.titleAr ?: "")
                    put("title_en", words?.titleEn ?: "")
                },
            ),
        )
        // Only screens listed in the answer count here; found and manual screens can acknowledge
        // but are not required.
        val wanted = a.peers
            .filter { it.isCustomerScreen && (it.till.isNullOrEmpty() || it.till == till) }
            .map { it.kioskId }
        return TillLinkRules.everyScreenHeard(
            wanted,
            acks,
            till,
        )
    }

    fun hideShow() {
        scope.launch(block = CustomerScreenHider())
    }

    /**
     * Asks this till's customer screens to capture a scan for [ttlS] seconds.
     * Returns whether any of them took it, and the code one of them scanned.
     */
    suspend fun scan(id: String, ttlS: Int, refused: String? = null): DisplayScanSession.LinkAnswer {
        val acks = tell(
            Audience.CUSTOMER,
            "scan",
            mapOf(
                "till" to JsonPrimitive(till),
                "scan" to buildJsonObject {
                    put("id", id)
                    put("ttl_s", ttlS)
                    refused?.let { put("refused", it) }
                },
            ),
        )
        // Only this till's customer screens that can scan.
        val ours = acks.filter {
            // scan_link must be the string "true"; a missing or other value does not count.
            TillLinkRules.isOurCustomerScreen(it, till) && (it["scan_link"] as? JsonPrimitive)?.content == "true"
        }
        return DisplayScanSession.LinkAnswer(
            ours.isNotEmpty(),
            TillLinkRules.scannedCode(ours, id),
        )
    }

    /** Ends the scan on the customer's screens, with the result and greeting when accepted. */
    suspend fun endScan(accepted: Boolean = false, greet: DisplayScanSession.LinkGreet? = null) {
        val fields = mutableMapOf<String, kotlinx.serialization.json.JsonElement>(
            "till" to JsonPrimitive(till),
            "scan" to JsonNull,
        )
        if (accepted) fields["result"] = JsonPrimitive("ok")
        // A greeting is sent only together with an accepted result.
        if (accepted && greet != null) fields["greet"] = buildJsonObject {
            put("kind", greet.kind)
            put("name", greet.name)
        }
        tell(Audience.CUSTOMER, "scan", fields)
    }

    /** Says hello to every screen, so their acknowledgements are recorded. */
    suspend fun probe() {
        tell(Audience.EVERYONE, "hello", emptyMap())
    }

    fun tickets(rows: List<JsonObject>) {
        // An empty list is not sent.
        if (rows.isEmpty()) return
        scope.launch(block = KitchenTicketSender(rows))
    }

    /** One of the audiences a screen can belong to; see [targets]. */
    internal enum class Audience { CUSTOMER, KITCHEN, EVERYONE }
}
