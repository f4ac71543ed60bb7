package com.tornenex.pos.ui.register

import com.tornenex.pos.data.Floor
import com.tornenex.pos.data.FloorTable
import com.tornenex.pos.data.Order
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.CartLine
import com.tornenex.pos.ui.RegisterUiState

object WaiterRules {

    // ══ رقم الطاولة: ‎N | Table N‎ ══

    fun typedLabel(raw: String): String? = number(raw)?.let { "طاولة $it" }

    // "١٢" ← "12": الأرقام العربية تُحوَّل، ويبقى أول أربعة أرقام بلا أصفار بادئة.
    fun number(raw: String?): String? {
        // Arabic-Indic digits map to ASCII by their index, all other non-digits are dropped, and
        // only the first four digits are kept before leading zeros go, so "٠٠١٢٣٤٥" gives "123".
        val digits = (raw ?: "").map { c ->
            val ar = "٠١٢٣٤٥٦٧٨٩".indexOf(c)
            if (ar >= 0) '0' + ar else c
        }.filter { it in '0'..'9' }.joinToString("").take(4).trimStart('0')
        // All zeros, or no digits at all, yields null rather than an empty string.
        return digits.ifEmpty { null }
    }

    fun hallTable(label: String, floor: Floor?): FloorTable? {
        val n = number(label) ?: return null
        // Labels are compared by extracted number, so "T-07" and "7" match the same table.
        return floor?.tables?.firstOrNull { number(it.label) == n }
    }

    fun heldBill(label: String, held: List<Order>): Order? {
        val n = number(label) ?: return null
        return held.firstOrNull { o ->
            val l = (o.holdLabel ?: "").trim()
            // Only bills with no table chosen whose label starts with "طاولة" or "Table" count as
            // typed-table bills.
            o.tableId.isNullOrBlank() && (l.startsWith("طاولة") || l.startsWith("Table")) && number(l) == n
        }
    }

    // الرقم المكتوب لفاتورة معلَّقة بلا طاولة مختارة.
    fun typedTable(order: Order): String? {
        val l = (order.holdLabel ?: "").trim()
        return if (order.tableId.isNullOrBlank() && (l.startsWith("طاولة") || l.startsWith("Table"))) typedLabel(l) else null
    }

    // تسمية التعليق: الرقم المكتوب، ثم اسم الطاولة المختارة، ثم "طاولة" عامة.
    // null إذا لم تُختر طاولة.
    fun holdLabel(s: RegisterUiState): String? {
        s.typedTable?.let { return it }
        val id = s.tableId?.takeIf { it.isNotBlank() } ?: return null
        // A blank or unknown table name falls back to a bare "طاولة" so a chosen table still gets
        // a label.
        val name = s.floor?.table(id)?.label?.takeIf { it.isNotBlank() }
        return if (name != null) "طاولة $name" else "طاولة"
    }

    // ══ مهمة المطبخ ══

    // يُسمح بالإرسال للطاولة إذا بقي بند لم يُرسَل للمطبخ.
    fun maySend(cart: List<CartLine>, seated: Boolean): Boolean = seated && cart.any { !it.kitchenSent }

    // البنود المرسلة أو ذات الملاحظة لا تندمج.
    fun merges(line: CartLine): Boolean = !line.kitchenSent && line.note.isNullOrBlank()

    // يحذف اللاحقة ‎"#line:"‎ ليبقى مفتاح الصنف الأساسي.
    fun baseKey(key: String): String = key.substringBefore("#line:")

    /**
     * Notes are capped at 200 characters after trimming, and a blank note becomes null.
     */
    fun cleanNote(raw: String): String? = raw.trim().take(200).ifEmpty { null }

    // ══ الوصول ══

    // التبديل للمالك أو لمن يملك صلاحية waiter_mode.
    fun canSwitch(place: TillPlace): Boolean = place.isOwner || place.can("waiter_mode")

    // في وضع النادل يُسمح بالدفع للمالك أو لمن يملك صلاحية waiter_pay.
    fun mayPay(place: TillPlace?, mode: String): Boolean =
        mode != "waiter" || place?.isOwner == true || place?.can("waiter_pay") == true
}
