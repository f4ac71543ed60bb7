/*
 * Keeps view models by key; replacing an entry or clearing the store clears the old models, which
 * cancels their scopes.
 */
package androidx.lifecycle

class ViewModelStore {
    private val map = mutableMapOf<String, ViewModel>()

    fun get(key: String): ViewModel? = map[key]

    fun put(key: String, vm: ViewModel) {
        map.put(key, vm)?.clear()
    }

    fun clear() {
        for (vm in map.values) vm.clear()
        map.clear()
    }
}
