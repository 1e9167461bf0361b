/*
 * Shows the advantages pages in a ViewPager, where back steps one page at a time. A tracked skip
 * button moves on to the LOTERIA destination. Opening the screen stores showLogin=false in
 * AdvantagesPreference.
 */
package br.com.obteto.android.Loteria.ui.activity

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import ui.ButtonBinder
import settings.SettingsUtils
import ui.AdvantagesPageChangeListener
import ui.AdvantagesPagerAdapter
import app.ui.BaseActivity2

class AdvantagesActivity : BaseActivity2() {
    private var viewPager: ViewPager? = null

    /**
     * From page 2, back goes to page 1. Only page DEFAULT_PAGE runs the normal back action. Before
     * onCreate sets viewPager, back does nothing.
     */
    override fun onBackPressed() {
        viewPager?.let {
            if (it.currentItem == DEFAULT_PAGE) {
                super.onBackPressed()
            } else {
                it.currentItem = it.currentItem - 1
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_advantages)

        viewPager = findViewById(R.id.vwAdvantages)

        val fragmentManager = supportFragmentManager
        val adapter = AdvantagesPagerAdapter(fragmentManager)
        viewPager?.adapter = adapter
        viewPager?.addOnPageChangeListener(AdvantagesPageChangeListener(this))

        val advantagePreferences = LoteriaApplication.instance.applicationContext.getSharedPreferences("AdvantagesPreference", MODE_PRIVATE)
        val editor = advantagePreferences.edit()
        editor.putBoolean("showLogin", false)
        // apply saves the flag in the background without blocking creation.
        editor.apply()

        ButtonBinder.bind(this, R.id.btnSkip) {
            ClickTracker(this).track(AdvantagesActivity::class.java.simpleName, ClickTracker.SKIP_BUTTON, SettingsUtils.BUTTON_CLICK, true)
            gotoActivity(ClickTracker.LOTERIA) }

    }

    companion object {
        const val DEFAULT_PAGE = 0
    }
}
