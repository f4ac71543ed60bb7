package coil

import android.content.Context

/** Global ImageLoader singleton — mirrors `coil.Coil.imageLoader(context)`. */
object Coil {
    /**
     * Built on first use and shared by every caller.
     */
    private val loader: ImageLoader by lazy { ImageLoader() }

    /**
     * The context is ignored; every caller gets the same loader.
     */
    fun imageLoader(context: Context): ImageLoader = loader
}
