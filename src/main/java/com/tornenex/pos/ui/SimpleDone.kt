/*
 * Enumerates ten completion outcomes; declaration order fixes each constant's ordinal.
 */
package com.tornenex.pos.ui

enum class SimpleDone {
    RECEIVED, WASTED, ADDED, SAVED, LINKED, COUNT_SAVED, COUNT_POSTED, COUNT_OPENED, DEACTIVATED, REACTIVATED
}
