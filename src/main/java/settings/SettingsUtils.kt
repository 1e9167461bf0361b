package settings

import android.content.Context
import android.content.SharedPreferences
import br.com.obteto.android.Loteria.application.LoteriaApplication

/**
 * The app settings preferences (language, ...) and the names used when button clicks are
 * reported.
 */
object SettingsUtils {
    /**
     * Renaming this starts every user with empty settings, since the old file is no longer read.
     */
    const val PREFS_NAME = "SettingsPreference"

    /** Event name of a button click report. */
    const val BUTTON_CLICK = "button_click"

    /** The settings preferences of [context], or of the application when it is null. */
    @JvmStatic
    fun getPreferences(context: Context?): SharedPreferences =
        (context ?: LoteriaApplication.instance).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
