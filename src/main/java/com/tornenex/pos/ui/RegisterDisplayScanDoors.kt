/*
 * Connects DisplayScanSession to the loyalty endpoints and TillLink for one place. open, poll and
 * cancel go to the display-scan calls, and the link calls pass straight to TillLink. linkVerify
 * sorts a scanned code into OURS, OTHER_SHOP or UNKNOWN. RegisterViewModel.borrowDisplayCamera
 * builds one session with these doors and keeps it, so the place stays the one of the first
 * borrow.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.TillLink
import com.tornenex.pos.util.DisplayScanSession
import com.tornenex.pos.util.ScanRouter

import kotlinx.coroutines.withTimeoutOrNull

// Display-scan endpoints and till link hooks for one place.
class RegisterDisplayScanDoors internal constructor(
    private val vm: RegisterViewModel,
    private val placeId: String
) : DisplayScanSession.Doors {
    /**
     * The till id comes from the place, so each place opens its scans against its own till.
     */
    override suspend fun open() = vm.repo.loyalty.openDisplayScan(
        placeId, vm.tillIdFor(placeId)
    )
    override suspend fun poll(id: String) = vm.repo.loyalty.pollDisplayScan(
        placeId, id
    )
    /**
     * The cancel call's result is discarded.
     */
    override suspend fun cancel(id: String) {
        vm.repo.loyalty.cancelDisplayScan(placeId, id)
    }

    override suspend fun linkAsk(id: String, ttlS: Int) = TillLink.scan(id, ttlS)
    /**
     * The refusal passes code as a third argument to TillLink.scan.
     */
    override suspend fun linkRefuse(id: String, ttlS: Int, code: String) =
        TillLink.scan(id, ttlS, code)
    /**
     * endScan gets whether the code was accepted and the greeting, which may be null.
     */
    override suspend fun linkEnd(accepted: Boolean, greet: DisplayScanSession.LinkGreet?) {
        TillLink.endScan(accepted, greet)
    }

    // Classifies a scanned code by asking the loyalty service for a redeem preview;
    // a timeout or failed request yields UNKNOWN.
    override suspend fun linkVerify(code: String): DisplayScanSession.LinkCheck {
        // Codes that do not route to the loyalty lane are treated as another shop's, with no
        // network call.
        val lane = ScanRouter.route(code) as? ScanRouter.Lane.Loyalty
            ?: return DisplayScanSession.LinkCheck(DisplayScanSession.LinkVerdict.OTHER_SHOP)
        // A slow response is capped at three seconds; null then falls through to UNKNOWN.
        return withTimeoutOrNull(3000L) {
            // Example: a preview that answers after 3.5 s is dropped as null and gives UNKNOWN
            // even if it found the member.
            vm.repo.loyalty.redeemPreview(placeId, lane.token)
        }.let { r ->
            if (r is ApiResult.Success && r.data.found) DisplayScanSession.LinkCheck(
                DisplayScanSession.LinkVerdict.OURS,
                r.data.greetKind?.let {
                    // A greeting is attached only when the preview returns a greet kind; otherwise
                    // the check carries none.
                    DisplayScanSession.LinkGreet(it, r.data.firstName)
                }
            ) else if (r is ApiResult.Success)
                // A successful preview without a match means the code belongs to another shop,
                // unlike a failure, which stays UNKNOWN.
                DisplayScanSession.LinkCheck(DisplayScanSession.LinkVerdict.OTHER_SHOP)
            else DisplayScanSession.LinkCheck(DisplayScanSession.LinkVerdict.UNKNOWN)
        }
    }
}
