/*
 * Holds one invoice list entry decoded by kotlinx.serialization, with @SerialName mapping the
 * snake_case JSON keys onto the Kotlin properties.
 */
package com.tornenex.pos.ui.shift

import com.tornenex.pos.data.InvoiceRowZatca
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Every property has a default, so JSON that lacks a key still decodes: a missing type_code
 * becomes "388", a missing subtype becomes "02", and payable becomes 0.0.
 */
@Serializable
data class InvoiceListRow(
  val id: String = "",
  val number: String = "",
  @SerialName("type_code") val typeCode: String = "388",
  val subtype: String = "02",
  @SerialName("issued_at") val issuedAt: String? = null,
  val payable: Double = 0.0,
  val zatca: InvoiceRowZatca? = null,
  val superseded: Boolean = false,
  @SerialName("order_code") val orderCode: String? = null,
  @SerialName("order_id") val orderId: String? = null,
  @SerialName("client_ref") val clientRef: String? = null,
  @SerialName("sold_at") val soldAt: String? = null,
  @SerialName("temp_no") val tempNo: String? = null,
  // حقول محلية فقط: لا تُسلسَل وتعود null عند فك التسلسل.
  @Transient val tempCode: String? = null,
  @Transient val temporary: String? = null,
  @Transient val tempState: String? = null,
  @Transient val tempNote: String? = null,
)
