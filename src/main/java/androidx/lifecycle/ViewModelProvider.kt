package androidx.lifecycle

class ViewModelProvider(
    private val store: ViewModelStore,
    private val factory: Factory,
) {
    interface Factory {
        fun <T : ViewModel> create(modelClass: Class<T>): T =
            throw UnsupportedOperationException("Factory.create(Class) is not implemented")
    }

    open class NewInstanceFactory : Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            modelClass.getDeclaredConstructor().newInstance()
    }

    fun <T : ViewModel> get(modelClass: Class<T>): T =
        get("androidx.lifecycle.ViewModelProvider.DefaultKey:${modelClass.name}", modelClass)

    /**
     * An entry of another type under the same key is replaced; put then clears the old view model.
     */
    fun <T : ViewModel> get(key: String, modelClass: Class<T>): T {
        val existing = store.get(key)
        if (modelClass.isInstance(existing)) return existing as T
        val vm = factory.create(modelClass)
        store.put(key, vm)
        return vm
    }
}
