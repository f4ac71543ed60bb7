package com.tornenex.pos.ui

/** Export sources with their file format, MIME type and file-name stem. */
enum class ExportKind(val format: String, val mime: String, val stem: String) {
    INVOICES_ZIP("zip", "application/zip", "invoices"),
    REGISTER_CSV("csv", "text/csv", "register"),
    /**
     * Shares the "invoices" stem with INVOICES_ZIP, so both produce the same file-name stem.
     */
    FINANCE_ZIP("zip", "application/zip", "invoices"),
}
