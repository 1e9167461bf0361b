/*
 * Shows the new-version notice with two tracked buttons. Later simply closes the screen. Update
 * tries AppUtils.openGooglePlay and, when that returns false, opens the LocaleContext storeLink in
 * a browser, then closes the screen either way.
 */
package br.com.obteto.android.Loteria.ui.activity

import android.os.Bundle
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import app.services.AppLog
import ui.ButtonBinder
import settings.SettingsUtils
import app.ui.BaseActivity2

class NewVersionAdviceActivity : BaseActivity2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_version_advice)

        AppLog.logInfo("Abrindo tela de nova versao")

        // Read once when the screen is created; the Update button uses this value.
        val storeUrl = LoteriaApplication.instance.appInitializer.storeLink

        ButtonBinder.bind(this, R.id.btnLaterNewVersion) {
            ClickTracker(this).track(NewVersionAdviceActivity::class.java.simpleName, ClickTracker.LATER_NEW_VERSION_BUTTON, SettingsUtils.BUTTON_CLICK, true)
            finish() }

        ButtonBinder.bind(this, R.id.btnUpdateNewVersion) {

            ClickTracker(this).track(NewVersionAdviceActivity::class.java.simpleName, ClickTracker.UPDATE_NEW_VERSION_BUTTON, SettingsUtils.BUTTON_CLICK, true)

            AppLog.logInfo("Update new version Button")
            if (!AppUtils.openGooglePlay(this))
                AppUtils.openBrowser(this, storeUrl)
            finish()
        }
    }
}
