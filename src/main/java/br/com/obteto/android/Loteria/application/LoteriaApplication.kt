/*
 * Sets up the process-wide application object. The base context is wrapped by LocaleWrapper before
 * anything else runs, WorkManager takes its configuration from this class with INFO as the minimum
 * log level, and onCreate publishes the instance, installs AppLog as the logger, forces light mode
 * and then runs the LocaleContext initializer. Other classes reach the app and its formatting
 * locale through the companion object.
 */
package br.com.obteto.android.Loteria.application

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import androidx.work.Configuration
import app.core.AppLogger
import app.services.AppLog
import app.services.LocaleContext
import java.util.Locale

class LoteriaApplication : MultiDexApplication(), Configuration.Provider {
    // --- Propriedades e Inicialização ---
    var firstLaunch: Boolean = true

    var isDebugMode: Boolean = false

    /** Set once the Mobile Ads SDK has finished initializing. */
    var adsInitialized: Boolean = false

    /**
     * Created during construction with this application, before onCreate runs; its initialize call
     * comes last in onCreate.
     */
    val appInitializer: LocaleContext = LocaleContext(this)

    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    // --- Ciclo de Vida da Aplicação ---

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(app.util.LocaleWrapper.wrap(newBase))
    }

    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder()
            .setMinimumLoggingLevel(android.util.Log.INFO)
            .build()

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        app.util.LocaleWrapper.wrap(this)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        AppLogger.setLogger(AppLog)

        synchronized(appInitializer) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
        this.appInitializer.initialize()
    }

    // --- Instância Global ---

    companion object {
        /**
         * Reading this before onCreate has assigned it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: LoteriaApplication
            private set

        /** The locale the app formats with (see AppLogger.defaultLocale). */
        val locale: Locale
            get() = AppLogger.defaultLocale
    }
}
