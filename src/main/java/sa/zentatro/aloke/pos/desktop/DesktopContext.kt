/*
 * Implements the Android Context API for a desktop run. Resources come from a lazily built
 * Resources for the given configuration, and files, cache, preferences and the data dir sit under
 * Env's folders. Connectivity is the only system service. startActivity maps view and dial intents
 * to the desktop browse action. createConfigurationContext returns a new instance that shares the
 * same application, preference stores and services.
 */
package sa.zentatro.aloke.pos.desktop

import android.app.Application
import android.app.SharedPreferencesImpl
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import java.awt.Desktop
import java.io.File
import java.net.URI
import java.util.concurrent.ConcurrentHashMap

/**
 * The desktop's Context: resources for [configuration], files, cache and preferences under [Env]'s
 * folder, and the few system services a PC has. [app] is the application context.
 */
class DesktopContext(
    private val app: Application,
    private val configuration: Configuration,
) : Context() {
    /**
     * Built on the first getResources call, once per context.
     */
    private val res by lazy { Resources(configuration) }

    override fun getResources(): Resources = res

    override fun getApplicationContext(): Context = app

    /** One store per file for the whole process, as on Android, so every reader sees every edit. */
    override fun getSharedPreferences(name: String, mode: Int): SharedPreferences {
        val file = File(Env.dir("shared_prefs"), "$name.xml")
        // Keyed by absolute path in a companion map, so contexts made by
        // createConfigurationContext share the same store; mode is not used.
        return PREFS.computeIfAbsent(file.absolutePath) { SharedPreferencesImpl(file) }
    }

    override fun getPackageName(): String = PACKAGE

    override fun getContentResolver(): ContentResolver = RESOLVER

    /**
     * A view opens the desktop's handler for the uri (the browser for web pages, the dialler for
     * `tel:` where one is set up); when there is none, ActivityNotFoundException is thrown.
     */
    override fun startActivity(intent: Intent) {
        val uri = intent.data
        if (uri == null || (intent.action != Intent.ACTION_VIEW && intent.action != Intent.ACTION_DIAL)) {
            throw ActivityNotFoundException("No desktop handler for ${intent.action}")
        }
        // A headless or unsupported desktop gives null here and ends in the exception below.
        val desktop = if (Desktop.isDesktopSupported()) Desktop.getDesktop() else null
        if (desktop == null || !desktop.isSupported(Desktop.Action.BROWSE)) {
            throw ActivityNotFoundException("No desktop browser")
        }
        try {
            desktop.browse(URI(uri.toString()))
        } catch (e: Exception) {
            // Any browse or URI parsing error is rethrown as ActivityNotFoundException, so callers
            // need to catch only that type.
            throw ActivityNotFoundException("No desktop handler for $uri: ${e.message}")
        }
    }

    /**
     * Every service other than connectivity gives null.
     */
    override fun getSystemService(name: String): Any? =
        if (name == CONNECTIVITY_SERVICE) CONNECTIVITY else null

    /**
     * The class lookup returns the same lazy instance as the name lookup.
     */
    override fun <T : Any?> getSystemService(serviceClass: Class<T>): T? =
        if (serviceClass == ConnectivityManager::class.java) serviceClass.cast(CONNECTIVITY) else null

    override fun getCacheDir(): File = Env.cacheDir()

    override fun getFilesDir(): File = Env.dir("files")

    /**
     * A new PackageManager on every call.
     */
    override fun getPackageManager(): PackageManager = PackageManager()

    /** The data folder is [Env]'s home; SQLite puts its `databases` folder there. */
    override fun getApplicationInfo(): ApplicationInfo = ApplicationInfo().apply {
        packageName = PACKAGE
        dataDir = Env.home().path
    }

    override fun createConfigurationContext(overrideConfiguration: Configuration): Context =
        DesktopContext(app, overrideConfiguration)

    private companion object {
        const val PACKAGE = "sa.zentatro.aloke.pos"
        // One map for the whole process, shared by every DesktopContext.
        val PREFS = ConcurrentHashMap<String, SharedPreferences>()
        val RESOLVER = ContentResolver()
        // Created on the first connectivity lookup and reused after that.
        val CONNECTIVITY by lazy { ConnectivityManager() }
    }
}
