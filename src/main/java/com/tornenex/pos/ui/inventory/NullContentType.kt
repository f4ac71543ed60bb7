/*
 * Fits the contentType parameter of IndexedContentType, where every lookup then yields null.
 */
package com.tornenex.pos.ui.inventory

import kotlin.jvm.functions.Function1

/**
 * Default content type: null for every item, so all items share one type.
 */
object NullContentType : Function1<Any?, Nothing?> {
    override operator fun invoke(it: Any?): Nothing? = null
}
