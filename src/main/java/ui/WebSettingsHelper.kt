package ui

import android.webkit.WebSettings

/**
 * The safe defaults every app WebView gets: no file or content access, no pop-up windows.
 */
object WebSettingsHelper {
    @JvmStatic
    fun applyDefaults(settings: WebSettings) {
        // Each flag is set explicitly, whatever the platform default is.
        settings.allowFileAccess = false
        settings.allowContentAccess = false
        settings.javaScriptCanOpenWindowsAutomatically = false
        // HTTP content inside an HTTPS page is blocked.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
    }
}
