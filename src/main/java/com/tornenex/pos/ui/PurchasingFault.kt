/*
 * Defines three purchasing fault kinds as plain enum values, with no attached behaviour.
 */
package com.tornenex.pos.ui

enum class PurchasingFault { REREAD_FAILED, ALREADY_POSTED, CLOSE_REASON_REQUIRED }
