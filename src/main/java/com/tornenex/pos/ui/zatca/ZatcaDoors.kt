/*
 * Wraps one ApiClient with the backend's ZATCA and tax calls: status, rejections, chain audit and
 * tax schedule per place, and submissions, submit and reissue per invoice. Every id passes through
 * c.enc before it goes into the path. Reads use get, and the two actions use postEmpty with no
 * body. The secondary constructor builds a client whose token and device headers come from
 * lambdas, so each lambda reads the values current at the moment the client calls it.
 */
package com.tornenex.pos.ui.zatca

import com.tornenex.pos.Constants
import com.tornenex.pos.data.ApiClient
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.DeviceIdentity
import com.tornenex.pos.data.IssueResponse
import com.tornenex.pos.data.TokenStore
import com.tornenex.pos.data.ZatcaStatus
import kotlinx.serialization.builtins.ListSerializer

/** The e-invoicing doors: the place's ZATCA status, its rejected invoices and their
 *  submissions, re-issue and re-submit, the chain audit and the tax schedule. */
class ZatcaDoors(private val c: ApiClient) {
    /** Its own client on Constants.POS_BASE with the session token and the till's device headers. */
    constructor(tokenStore: TokenStore, device: DeviceIdentity) : this(
        ApiClient({ tokenStore.token }, Constants.POS_BASE, {
            // Each property is read once into a local, so the null check and the header map see
            // the same value and the locals smart-cast to non-null.
            val id = device.deviceId
            val key = device.deviceKey
            // Both headers or none; a lone id is never sent without its key.
            if (id != null && key != null) mapOf("X-POS-Device" to id, "X-POS-Device-Key" to key) else emptyMap()
        }),
    )

    /** GET /shops/{id}/zatca/status */
    suspend fun status(placeId: String): ApiResult<ZatcaStatus> =
        c.get("/shops/${c.enc(placeId)}/zatca/status", ZatcaStatus.serializer())

    /** GET /shops/{id}/zatca/rejected — the invoices the authority refused. */
    suspend fun rejected(placeId: String): ApiResult<List<ZatcaRejection>> =
        c.get("/shops/${c.enc(placeId)}/zatca/rejected", ListSerializer(ZatcaRejection.serializer()))

    /** POST /invoices/{id}/zatca/reissue — a corrected invoice in place of a rejected one. */
    suspend fun reissue(invoiceId: String): ApiResult<IssueResponse> =
        c.postEmpty("/invoices/${c.enc(invoiceId)}/zatca/reissue", IssueResponse.serializer())

    /** GET /shops/{id}/zatca/chain-audit — the invoice chains walked again. */
    suspend fun chainAudit(placeId: String): ApiResult<ChainAudit> =
        c.get("/shops/${c.enc(placeId)}/zatca/chain-audit", ChainAudit.serializer())

    /** GET /invoices/{id}/zatca/submissions — every attempt to report the invoice. */
    suspend fun submissions(invoiceId: String): ApiResult<List<ZatcaSubmission>> =
        c.get("/invoices/${c.enc(invoiceId)}/zatca/submissions", ListSerializer(ZatcaSubmission.serializer()))

    /** POST /invoices/{id}/zatca/submit — report the invoice again now. */
    suspend fun submit(invoiceId: String): ApiResult<ZatcaKick> =
        c.postEmpty("/invoices/${c.enc(invoiceId)}/zatca/submit", ZatcaKick.serializer())

    /** GET /shops/{id}/tax/schedule — the tax rates in force and the periods to come. */
    suspend fun taxSchedule(placeId: String): ApiResult<TaxOverview> =
        c.get("/shops/${c.enc(placeId)}/tax/schedule", TaxOverview.serializer())
}
