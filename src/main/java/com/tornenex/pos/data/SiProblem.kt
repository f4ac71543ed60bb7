/*
 * Lists four named problem values with no attached data or behavior.
 */
package com.tornenex.pos.data

enum class SiProblem {
    UPLOADING,
    FILE_REQUIRED,
    SUPPLIER_REQUIRED,
    AMOUNT_UNREADABLE,
}
