/*
 * Makes Dispatchers.Main run on the Swing event thread; the coroutines loader picks the factory
 * with the highest loadPriority, then calls createDispatcher.
 */
package kotlinx.coroutines.android

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.internal.MainDispatcherFactory
import kotlinx.coroutines.swing.Swing

/**
 * Фабрика главного диспатчера: Dispatchers.Main работает на потоке событий Swing.
 */
@OptIn(InternalCoroutinesApi::class)
class AndroidDispatcherFactory : MainDispatcherFactory {

    /**
     * Int.MAX_VALUE / 2 = 1073741823, which outranks ordinary factory priorities.
     */
    override val loadPriority: Int get() = Int.MAX_VALUE / 2

    /**
     * Ignores allFactories and always returns Dispatchers.Swing.
     */
    override fun createDispatcher(allFactories: List<MainDispatcherFactory>): MainCoroutineDispatcher =
        Dispatchers.Swing

    override fun hintOnError(): String = "the Swing event thread (kotlinx-coroutines-swing)"
}
