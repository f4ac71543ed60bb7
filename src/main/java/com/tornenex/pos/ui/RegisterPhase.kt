/*
 * Lists the register's phases, declared from loading through pairing, activation and shift to
 * ready.
 */
package com.tornenex.pos.ui

enum class RegisterPhase {
    LOADING,
    NEEDS_PAIRING,
    NEEDS_ACTIVATION,
    NEEDS_SHIFT,
    READY,
}
