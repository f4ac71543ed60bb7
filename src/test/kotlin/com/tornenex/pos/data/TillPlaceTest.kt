/*
 * Decodes a roster of TillPlace entries with apiJson and checks the flags derived from it. Unknown
 * fields are ignored, and missing ones fall back to defaults such as opensPos false and a disabled
 * shared device. Encoding and decoding again gives equal values. The permission test shows owners,
 * staff with stored keys, staff with none and other roles each answering can differently, and
 * CashConsole.visible following those answers.
 */
package com.tornenex.pos.data

import com.tornenex.pos.ui.screens.CashConsole
import kotlinx.serialization.builtins.ListSerializer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TillPlaceTest {

    private val roster = """
        [
          {"place_id": "p1", "place_name": "Olaya", "role": "owner", "opens_pos": true,
           "shared_device": {"enabled": true, "idle_minutes": 5}, "later_field": 1},
          {"place_id": "p2", "place_name": "Malqa", "role": "staff", "permissions": ["pos_sell", "petty_cash", "no_such_key"]},
          {"place_id": "p3", "role": "staff"},
          {"place_id": "p4", "role": "manager"}
        ]
    """.trimIndent()

    private val places = apiJson.decodeFromString(ListSerializer(TillPlace.serializer()), roster)

    @Test
    fun `the roster decodes from the wire and survives the offline round trip`() {
        // Destructuring takes the roster entries in order: p1 is the owner and p2 the staff
        // seller.
        val (owner, seller) = places
        assertEquals("Olaya", owner.placeName)
        assertTrue(owner.opensPos && owner.sharedDevice.enabled)
        assertEquals(5, owner.sharedDevice.idleMinutes)
        assertFalse(seller.opensPos || seller.isTable || seller.sharedDevice.enabled)
        val kept = apiJson.encodeToString(ListSerializer(TillPlace.serializer()), places)
        assertEquals(places, apiJson.decodeFromString(ListSerializer(TillPlace.serializer()), kept))
    }

    @Test
    fun `permissions follow the role and the stored keys`() {
        val (owner, seller, bare, manager) = places
        assertTrue(owner.isOwner)
        assertFalse(seller.isOwner || manager.isOwner)
        // A staff account holds its known stored keys only.
        assertTrue(seller.can("pos_sell") && seller.can("petty_cash"))
        assertFalse(seller.can("pos_reports") || seller.can("no_such_key"))
        // canAny holds when at least one of the keys is granted.
        assertTrue(seller.canAny(setOf("pos_reports", "pos_sell")))
        assertFalse(seller.canAny(setOf("pos_reports", "pos_drawer")))
        // A staff account with nothing stored gets the till set, not the POS.
        assertTrue(bare.can("kitchen"))
        assertFalse(bare.can("pos_sell"))
        // Any other role holds every known key.
        assertTrue(manager.can("pos_tax") && manager.can("cash_safe"))
        // Through the first commit's gate: the cash console.
        assertTrue(CashConsole.visible(owner))
        assertTrue(CashConsole.visible(seller))
        // The default staff set opens kitchen work but not the cash console, while the seller's
        // stored keys do open it.
        assertFalse(CashConsole.visible(bare))
    }
}
