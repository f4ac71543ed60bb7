package com.tornenex.pos.desktop

import kotlinx.coroutines.CoroutineScope

/** Lists the installed printers, named in the chosen language. */
internal class InstalledPrinterScan(
    private val arabic: Boolean,
) : suspend (CoroutineScope) -> List<LocalPrinter> {
    /**
     * The scope is not used; the scan runs in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope): List<LocalPrinter> =
        LocalPrinters.scan(arabic)
}
