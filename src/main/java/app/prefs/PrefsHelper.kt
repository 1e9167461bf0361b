package app.prefs

import android.content.Context
import android.content.SharedPreferences
import br.com.obteto.android.Loteria.application.LoteriaApplication

/**
 * The user preferences ("UserPreference"): chosen lottery outlet, user type, stored user id.
 */
object PrefsHelper {
    const val PREFS_NAME = "UserPreference"

    /**
     * A null context falls back to the application instance, so callers without an activity read
     * the same file.
     */
    @JvmStatic
    fun getPrefs(context: Context?): SharedPreferences =
        (context ?: LoteriaApplication.instance).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** The id of the user saved at login, or null. */
    @JvmStatic
    fun getStoredId(): String? = getPrefs(null).getString("uid", null)
}
