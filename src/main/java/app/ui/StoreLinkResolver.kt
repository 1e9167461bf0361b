/*
 * Resolves which app store link to use and publishes it on application.appInitializer.storeLink. A
 * non-blank value saved under prefStore in DvPref is reused as is. Otherwise the installing
 * package is read and matched to a store URL resource; the result is then reported in a navMenu
 * analytics event and saved. The whole resolution runs synchronously inside invoke and ignores the
 * scope it receives.
 */
package app.ui

import analytics.AnalyticsEvent
import android.content.Context
import android.content.pm.InstallSourceInfo
import android.content.pm.PackageManager
import android.os.Build
import core.InstallSourceHelper
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.SplashActivity
import kotlinx.coroutines.CoroutineScope
import app.services.AppLog

class StoreLinkResolver(val activity: SplashActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        collectCoreData()
    }

    private fun collectCoreData() {
        val application = LoteriaApplication.instance

        val context: Context = activity.application


        var installer: String? = null
        // This default link survives only when the installer contains com.android.vending, aptoide
        // or huawei. For example, an installer of com.android.vending passes the amazon and
        // samsung checks without matching and keeps this URL.
        var storeLink: String? = context.getString(R.string.url_store_brasil)

        // Link salvo anteriormente; se existir, a detecção do instalador é pulada
        var cachedLink: String? = null
        try {
            val prefs = context.getSharedPreferences("DvPref", Context.MODE_PRIVATE)
            // A missing key returns the empty default, which counts as blank and triggers
            // detection.
            cachedLink = prefs.getString("prefStore", "")

            if (cachedLink.isNullOrBlank()) {
                // InstallSourceInfo exists from API 30; older versions use the installer-name
                // lookup on PackageManager.
                if (Build.VERSION.SDK_INT >= 30) {
                    val packageManager = context.packageManager
                    var installSource: InstallSourceInfo? = null
                    try {
                        installSource = InstallSourceHelper.getInstallSourceInfo(packageManager)
                    } catch (e: PackageManager.NameNotFoundException) {
                        // handled below via null check
                    }
                    // A NameNotFoundException leaves installSource null, so installer is null and
                    // the no-installer branch clears the link.
                    installer = installSource?.installingPackageName
                } else {
                    val packageManager = context.packageManager
                    installer = packageManager.getInstallerPackageName("br.com.obteto.android.Loteria")
                }

                AppLog.logDebug("Installer = $installer")

                if (installer != null && !installer.isBlank()) {
                    // Matches are case-insensitive substrings checked in order, so the first store
                    // name found wins.
                    if (installer.contains("amazon", true)) {
                        storeLink = context.getString(R.string.url_store_brasil_amazon)
                    } else if (installer.contains("samsung", true)) {
                        storeLink = context.getString(R.string.url_store_brasil_samsung)
                    } else if (!installer.contains(
                            "com.android.vending",
                            true
                        ) && !installer.contains("aptoide", true) && !installer.contains(
                            "huawei",
                            true
                        )
                    ) {
                        storeLink = null
                    }
                } else {
                    AppLog.logDebug("Sem instalador")
                    storeLink = null
                }
            }
        } catch (t: Throwable) {
            kotlinx.serialization.json.internal.ErrorLogger.log("Error getting store link", t, AppLog)
            // Any failure while reading preferences or the installer clears the link. cachedLink
            // is still blank in that case, so the block below still runs.
            storeLink = null
        }

        if (cachedLink.isNullOrBlank()) {
            AppLog.logDebug("storeLink = $storeLink")

            val analyticsEvent = AnalyticsEvent(context, 10)
            analyticsEvent.putString("Installer", installer ?: "None")
            analyticsEvent.putString("StoreLink", storeLink ?: "None")
            analyticsEvent.send("navMenu")

            val prefs = context.getSharedPreferences("DvPref", Context.MODE_PRIVATE)
            val editor = prefs.edit()
            // Storing null removes the key, so an unresolved link is not cached and detection runs
            // again on the next call.
            editor.putString("prefStore", storeLink)
            editor.commit()

            cachedLink = storeLink
        }

        application.appInitializer.storeLink = cachedLink

        AppLog.logDebug("Store link identified: " + application.appInitializer.storeLink)
    }
}
