package com.tornenex.pos.ui.kitchen

import com.tornenex.pos.data.KitchenStation

/**
 * The clearable list is recomputed from tickets on every read, so tickets with a non-blank
 * prearrivalRef are never part of a bulk serve. A null servedAll means no bulk serve count is
 * shown.
 */
data class KitchenUiState(
    val tickets: List<KitchenPassTicket> = emptyList(),
    val loading: Boolean = true,
    val error: String? = null,
    /** Mutfak yazdirma sorunu; yoksa null. */
    val printFault: KitchenPrintFault? = null,
    /** Hazirlandi/teslim islemi suren adisyonlar. */
    val busy: Set<String> = emptySet(),
    /** Yenileme sayaci. */
    val bumped: Long = 0L,
    /** Lokasyonun tanimli hazirlama istasyonlari. */
    val stations: List<KitchenStation> = emptyList(),
    /** Hazir adisyonlar toplu teslim suruyor mu? */
    val servingAll: Boolean = false,
    /** Son toplu teslimde kapatilan siparis sayisi (null = temiz). */
    val servedAll: Int? = null,
) {
    /** Toplu teslime girenler — prearrivalRef tasiyan adisyonlar toplu secimden cikarilir. */
    val clearable: List<KitchenPassTicket> get() = tickets.filter { it.prearrivalRef.isNullOrBlank() }
}
