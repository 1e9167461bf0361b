/*
 * Shows a single page in a WebView, driven by intent extras. The URL, title and analytics tag fall
 * back to an empty string, the app name and "WebView". The title goes to both the activity and the
 * toolbar text view. Settings are configured, a ProgressWebViewClient and a plain WebChromeClient
 * are attached, and the page loads; an empty URL is logged and the activity finishes. Back steps
 * through the page history before leaving the activity.
 */
package br.com.obteto.android.Loteria.ui.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import br.com.obteto.android.Loteria.R
import analytics.AnalyticsEvent
import app.services.AppLog
import app.ui.BaseActivity
import app.ui.ProgressWebViewClient
import ui.WebSettingsHelper

/**
 * An Activity that hosts a WebView with dynamic configuration.
 */
class WebViewActivity : BaseActivity() {
    override fun getLayoutResId(): Int = R.layout.activity_webview

    /**
     * Assigned in onCreate; onBackPressed relies on it being set.
     */
    lateinit var webView: WebView
    lateinit var progressBar: ProgressBar
    /**
     * Stays empty when the extra is missing, which makes onCreate finish the activity.
     */
    var url: String = ""
    var analyticsTag: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Extract parameters from intent
        url = intent.getStringExtra("extra_url") ?: ""
        val title = intent.getStringExtra("extra_title") ?: getString(R.string.app_name)
        analyticsTag = intent.getStringExtra("extra_analytics_tag") ?: "WebView"

        // Set activity title
        setTitle(title)
        // The shell hides the action bar title, so the page title goes in the toolbar's own text.
        findViewById<android.widget.TextView>(R.id.toolbar_title)?.text = title

        // Initialize views
        webView = findViewById(R.id.WebView)
        progressBar = findViewById(R.id.progressBar)

        // Configure WebView settings
        with(webView.settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadsImagesAutomatically = true
            // Runs after the first three settings and before the rest. Any cache, viewport, zoom
            // or layout-algorithm value it sets is overwritten by the assignments that follow.
            WebSettingsHelper.applyDefaults(this)
            cacheMode = WebSettings.LOAD_DEFAULT
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            // Pinch zoom stays available while the on-screen zoom buttons are hidden.
            displayZoomControls = false
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        }

        // Set WebView client and chrome client
        webView.webViewClient = ProgressWebViewClient(this)
        webView.webChromeClient = WebChromeClient()

        // Load URL if one was provided
        if (url.isNotEmpty()) {
            // The progress bar is made visible before the load starts; this method does not hide
            // it again.
            progressBar.visibility = View.VISIBLE
            webView.loadUrl(url)
        } else {
            AppLog.logException(Exception("No URL provided for WebViewActivity"))
            // finish does not return from onCreate, so the analytics event below is still sent
            // when no URL was given.
            finish()
        }

        AnalyticsEvent(this, 10).apply {
            addParam("ActionView", analyticsTag)
            send("webview_opened")
        }
    }

    override fun onAdsStarted() {
        // The WebView banner is requested through the base class helper with its ad unit string
        // resource.
        runWhenAdsReady(R.string.admob_banner_webview)
    }

    override fun onBackPressed() {
        // Back moves through the page history first and only leaves the activity when there is no
        // history left.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
