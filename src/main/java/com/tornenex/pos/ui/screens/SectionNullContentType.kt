/*
 * Singleton lambda that ignores its argument and returns null for every item.
 */
package com.tornenex.pos.ui.screens


/**
 * Default content type: every item gets null, so all share one type.
 */
object SectionNullContentType : Function1<Any?, Any?> {
    @Override
    override fun invoke(item: Any?): Any? {
        return null
    }

}
