/*
 * Shows the about screen with a fixed version label. On every start it hands the checked-divider
 * interstitial ad unit to BaseActivity.runWhenAdsReady.
 */
package br.com.obteto.android.Loteria.ui.activity

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import br.com.obteto.android.Loteria.R
import app.ui.BaseActivity

class AboutActivity : BaseActivity() {
    override fun getLayoutResId(): Int = R.layout.activity_about

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<AppCompatTextView>(R.id.lblAboutVersion).also {
            // The version shown is this literal, not a value read from the package.
            it.text = "3.2.139_19"
        }

    }

    override fun onStart() {
        super.onStart()

        BaseActivity.runWhenAdsReady(this, R.string.admob_interstitial_ad_checked_divider)
    }
}
