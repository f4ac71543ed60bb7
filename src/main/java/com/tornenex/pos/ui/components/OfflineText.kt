/*
 * Maps fixed Arabic message strings to string resources so that offline-mode notices show in the
 * device locale. Callers pass the exact Arabic text, and offlineShown looks it up in RES. It
 * resolves the resource during composition, because stringResource is a composable call. Any text
 * missing from the map is shown as it stands, including text that differs by a single character or
 * mark.
 */
package com.tornenex.pos.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.tornenex.pos.R

/** Keyed to the Arabic text source (stable across locales). */
object OfflineText {
    /**
     * Each key must match the caller's Arabic text exactly, because the lookup is a plain map hit
     * with no normalization. A new message needs both an entry here and a matching string
     * resource. A locale without that resource falls back through normal Android resource
     * resolution. If a key appears twice, mapOf keeps the last entry.
     */
    val RES = mapOf(
        "إشعار دائن ما يُرجع." to R.string.off_t_refund_note,
        "هدية مسجّلة كتوريد اعتباري — ما تُرجع." to R.string.off_t_refund_deemed,
        "إرجاع الفاتورة الضريبية للمنشآت يحتاج الاتصال." to R.string.off_t_refund_standard,
        "هذه الفاتورة صدرت بدلها فاتورة جديدة — إرجاعها يحتاج الاتصال." to R.string.off_t_refund_superseded,
        "الفاتورة فيها خصم — إرجاعها يحتاج الاتصال." to R.string.off_t_refund_discount,
        "الفاتورة فيها رسوم خدمة — إرجاعها يحتاج الاتصال." to R.string.off_t_refund_service,
        "الفاتورة مدفوعة من رصيد العميل أو بقسيمة — إرجاعها يحتاج الاتصال." to R.string.off_t_refund_card,
        "هذه الفاتورة ما هي محفوظة كاملة على الجهاز — إرجاعها يحتاج الاتصال." to R.string.off_t_refund_unknown,
        "ما انحفظ الإرجاع المؤقت على الجهاز — ما تم الإرجاع. حاول مرة ثانية." to R.string.off_t_refund_not_kept,
        "هذه العملية المؤقتة ما انفتحت على هذا الجهاز — راجعها مع المدير." to R.string.off_t_sync_unreadable,
        "رفض الخادم هذه العملية المؤقتة — راجعها مع المدير." to R.string.off_t_sync_refused,
        "وصلت ٣٠٠ عملية مؤقتة — اتصل بالإنترنت للمزامنة قبل أي بيع جديد." to R.string.off_t_rules_cap,
        "الخصم يحتاج الاتصال — احذفه أو انتظر عودة الإنترنت." to R.string.off_t_rules_discount,
        "طلبات الطاولات تحتاج الاتصال." to R.string.off_t_rules_table,
        "الدفع من رصيد العميل يحتاج الاتصال." to R.string.off_t_rules_card,
        "رسوم الخدمة تحتاج الاتصال — اختر نوع طلب بدونها." to R.string.off_t_rules_service,
        "الفاتورة الضريبية للمنشآت تحتاج الاتصال." to R.string.off_t_rules_standard,
        "صنف بدون سعر في الطلب — ما ينباع بدون اتصال." to R.string.off_t_rules_unpriced,
        "الطلب المقسّم يحتاج الاتصال." to R.string.off_t_rules_split,
        "الطلب المدفوع مسبقًا يحتاج الاتصال." to R.string.off_t_rules_prepaid,
        "الطلب فاضي." to R.string.off_t_rules_empty,
        "العروض ورصيد العميل تحتاج الاتصال — احذفها أو انتظر عودة الإنترنت." to R.string.off_t_rules_offers,
        "ما انحفظت العملية المؤقتة على الجهاز — ما تم البيع. حاول مرة ثانية." to R.string.off_t_rules_not_kept,
        "في عمليات مؤقتة ما تزامنت بعد — اتصل بالإنترنت وانتظر المزامنة قبل إغلاق الوردية." to R.string.off_t_rules_shift_waits,
        "هذه الفاتورة ما هي محفوظة على هذا الجهاز — تنفتح لما يرجع الاتصال." to R.string.off_t_invoice_no_copy,
    )
}

/** The Arabic text mapped to the current locale (falls back to the Arabic source). */
@Composable
fun offlineShown(text: String): String =
    OfflineText.RES[text]?.let { stringResource(it) } ?: text
