/*
 * Two-value enum, SENT or RECEIVED, with no fields or behavior.
 */
package com.tornenex.pos.ui.inventory

enum class TransferDone { SENT, RECEIVED }
