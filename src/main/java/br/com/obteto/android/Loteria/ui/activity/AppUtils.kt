package br.com.obteto.android.Loteria.ui.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import app.core.AppLogger
import app.core.CallbackFunction
import br.com.obteto.android.Loteria.R
import app.services.AppLog

/**
 * Opens the app's store page, or a link in the browser.
 */
object AppUtils {

    /**
     * True when the store link is known: it is opened by [CallbackFunction] case 7 (the store page;
     * when no store opens, a message and the splash).
     */
    @JvmStatic
    fun openGooglePlay(activity: NewVersionAdviceActivity): Boolean {
        val storeLink = AppLogger.application.appInitializer.storeLink
        // With no store link nothing opens, and the caller gets false to handle it.
        if (storeLink.isNullOrBlank()) return false
        // The update button is handed over as the clicked view, as if it had been tapped.
        CallbackFunction(7, storeLink, activity).invoke(activity.findViewById<View>(R.id.btnUpdateNewVersion))
        return true
    }

    /** Opens [url] in a browser; a null or blank url does nothing. */
    @JvmStatic
    fun openBrowser(context: Context, url: String?) {
        if (url.isNullOrBlank()) return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            AppLog.logException(Exception("Navegador nao encontrado [$url]", e))
        }
    }
}
