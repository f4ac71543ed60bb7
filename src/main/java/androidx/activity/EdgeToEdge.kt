package androidx.activity

/**
 * Desktop stand-in for Android's `enableEdgeToEdge`. Desktop has no system bars, so this is a
 * no-op; both styles are accepted and ignored.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentActivity.enableEdgeToEdge(
    statusBarStyle: Any? = null,
    navigationBarStyle: Any? = null,
) = Unit
