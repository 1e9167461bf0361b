package app.preferences

import android.content.Context
import android.content.SharedPreferences
import dates.DateFormatter
import java.util.Locale

/**
 * The app's own counters and dates (ad error counts and dates, the start counter).
 * [kind] is kept from the callers' constructor; every caller uses the same store.
 */
class PreferenceStore(context: Context, val kind: Int) {

    /**
     * The application context is used so that no activity is held. kind does not select the file,
     * so every instance shares AppPreference.
     */
    val settings: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** The date stored as text under [key] ("dd/MM/yyyy HH:mm:ss"), or null when none is stored. */
    operator fun get(key: String): DateFormatter? {
        val text = settings.getString(key, null)
        // A blank value counts as unset, and no parsing is attempted.
        if (text.isNullOrBlank()) return null
        return DateFormatter(text, Locale.getDefault())
    }

    /** How many times the app has started since the counter was last reset. */
    fun getNumber(): Int = settings.getInt(START_COUNT_KEY, 0)

    fun setNumber(value: Int) {
        // apply writes to disk in the background, but a read right afterwards already sees the new
        // value.
        settings.edit().putInt(START_COUNT_KEY, value).apply()
    }

    companion object {
        const val PREFS_NAME = "AppPreference"
        const val START_COUNT_KEY = "prefstartcount"
    }
}
