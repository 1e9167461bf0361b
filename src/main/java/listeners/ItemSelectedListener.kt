package listeners

import android.view.View
import android.widget.AdapterView
import app.services.AppLog
import app.ui.AppLanguage
import br.com.obteto.android.Loteria.ui.activity.ConfigurationActivity
import settings.SettingsUtils

/**
 * The language spinner of the settings ([kind] 1): saves the chosen language under "Language"
 * and recreates the screen so the locale wrapper applies it. Choosing the language already in
 * use does nothing.
 */
class ItemSelectedListener(private val activity: ConfigurationActivity, val kind: Int) :
    AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Items that are not an AppLanguage are ignored.
        val language = parent?.getItemAtPosition(position) as? AppLanguage ?: return
        val prefs = SettingsUtils.getPreferences(activity)
        val current = AppLanguage.fromCode(prefs.getString("Language", ""))
        // The spinner also reports its first selection. Returning on the language already saved
        // keeps recreate from firing again and again.
        if (language == current) return
        AppLog.logInfo("Idioma alterado para ${language.code}")
        // commit writes synchronously, so the value is stored before the screen is recreated.
        prefs.edit().putString("Language", language.code).commit()
        activity.recreate()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
