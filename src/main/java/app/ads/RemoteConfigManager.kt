package app.ads

import analytics.AnalyticsEvent
import android.content.Context
import app.services.AppLog
import callbacks.WidgetDataCallback
import lottery.data.GameCollection

/**
 * Entry point to the app's remote configuration: hands out the one shared [RemoteConfigHelper]
 * and runs work after a fetch.
 */
class RemoteConfigManager(application: Context, val isLoteria: Boolean = true) {

    val context: Context = application

    val application: Context = application

    /**
     * All five getters return the same lazily built helper, shared by every manager instance.
     */
    fun build(): RemoteConfigHelper = sharedHelper

    fun getHelper(): RemoteConfigHelper = sharedHelper

    fun remoteConfigHelper(): RemoteConfigHelper = sharedHelper

    fun load(): RemoteConfigHelper = sharedHelper

    fun loadConfig(): RemoteConfigHelper = sharedHelper

    /** The id sent with a suggestion: the signed-in user's id, if any. */
    fun getId(): String? = AnalyticsEvent(context, 8).uid

    /**
     * Fetches and activates the remote values, then runs [block] whether the fetch worked or not
     * (the values in use are then the last activated ones or the defaults).
     */
    fun fetchAndRun(tag: String, block: () -> Unit) {
        try {
            // block runs in the completion listener, so it waits for the fetch. A synchronous
            // throw runs it from the catch instead.
            sharedHelper.getRemoteConfig().fetchAndActivate().addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    AppLog.logDebug("[$tag] remote config fetch failed: ${task.exception}")
                }
                block()
            }
        } catch (t: Throwable) {
            AppLog.logException(Exception("[$tag] Erro ao buscar remote config", t))
            // block still runs when starting the fetch throws.
            block()
        }
    }

    /** Loads the short result of the widget's game and hands it to [callback]. */
    fun requestShortData(tag: String, callback: WidgetDataCallback) {
        // Without a game nothing is loaded and callback is never called.
        val game = callback.gameType.element ?: return
        // A failure is only logged, and callback gets no call.
        GameCollection(2).fetchResult(game, { _, data -> callback(data) }, { g, e ->
            AppLog.logException(Exception("[$tag]Erro ao buscar dados de ${g.codigo.displayName}", e))
        })
    }

    companion object {
        /**
         * The default synchronized lazy builds it once on first use, and every thread shares that
         * instance.
         */
        private val sharedHelper: RemoteConfigHelper by lazy { RemoteConfigHelper() }
    }
}
