package com.tornenex.pos.ui.register

/** The server's [warning] about the customer's credit for a debit put on account. */
data class DebitCredit(val warning: String?)
