package br.com.obteto.android.Loteria.ui.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.services.AppLog

/**
 * Opens the app's page in the Play Store app, or a link in the browser.
 */
object AppUtils {

    /** True when the Play Store app was opened on this app's page. */
    @JvmStatic
    fun openGooglePlay(context: Context): Boolean = try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
        intent.setPackage("com.android.vending")
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        context.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        AppLog.logInfo("Play Store nao encontrada")
        false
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
