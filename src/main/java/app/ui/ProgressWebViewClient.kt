/*
 * Keeps the hosting WebViewActivity's progress bar in step with page loading. The bar becomes
 * visible when a page starts and is hidden when the page finishes or an error is reported. Errors
 * are also sent to AppLog as exceptions.
 */
package app.ui

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import br.com.obteto.android.Loteria.ui.activity.WebViewActivity
import app.services.AppLog

class ProgressWebViewClient(val activity: WebViewActivity) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        activity.progressBar.visibility = View.GONE
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        activity.progressBar.visibility = View.VISIBLE
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        activity.progressBar.visibility = View.GONE

        // If error is null, the message ends with the text null rather than failing.
        val exception = Exception("Error loading WebView: " + error?.description)
        AppLog.logException(exception)
    }
}
