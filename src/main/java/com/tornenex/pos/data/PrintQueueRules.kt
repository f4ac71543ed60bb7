package com.tornenex.pos.data

/** Basics: which queued jobs this receipt can fulfil, where each prints,
 *  and whether the Print sheet appears at all. */
object PrintQueueRules {
    /**
     * Jobs that would have no printer are dropped here, so an empty list means nothing can print.
     */
    fun printable(
        jobs: List<PrintJob>,
        hasReceiptPrinter: Boolean,
        hasKitchenPrinter: Boolean,
    ): List<PrintJob> = jobs.filter {
        // A kitchen job stays printable without a kitchen printer when its section carries its own
        // printer; a receipt job depends only on the receipt printer.
        if (it.isKitchen) hasKitchenPrinter || it.sectionPrinter != null
        else hasReceiptPrinter
    }

    /** A job's target: its section's own printer when it carries one, else
     *  kitchen → backup kitchen, receipt → receipt. */
    fun target(
        job: PrintJob,
        receipt: KitchenTarget?,
        kitchen: KitchenTarget?,
    ): KitchenTarget? = when {
        // The section printer wins over the backup kitchen printer; a null result means this job
        // has no target.
        job.isKitchen -> job.sectionPrinter?.target ?: kitchen
        else -> receipt
    }

    /** The Print sheet shows when there is something to print: a receipt
     *  printer, a kitchen printer, or a KDS station with its own printer. */
    fun shouldAsk(
        hasReceiptPrinter: Boolean,
        hasKitchenPrinter: Boolean,
        stations: List<KitchenStation>,
    ): Boolean = hasReceiptPrinter || hasKitchenPrinter || KitchenRouting.hasSectionPrinters(stations)

    /** sections_only=1 when neither a receipt printer nor a kitchen printer
     *  is set. */
    fun sectionsOnly(hasReceiptPrinter: Boolean, hasKitchenPrinter: Boolean): Boolean =
        !hasReceiptPrinter && !hasKitchenPrinter

    /** Queue path for one receipt's drain request. */
    fun queuePath(placeId: String, sectionsOnly: Boolean): String =
        "/shops/$placeId/print-jobs${if (sectionsOnly) "?sections_only=1" else ""}"
}
