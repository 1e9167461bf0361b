package app.ui

import android.content.Context
import android.content.res.Resources
import java.util.Locale

/**
 * The languages offered in the settings; [code] is what is saved under "Language".
 */
enum class AppLanguage(val code: String, private val label: String) {
    SYSTEM("system", "Padrão do sistema"),
    PORTUGUESE_BRAZILIAN("pt_br", "Português (Brasil)"),
    ENGLISH("en", "English"),
    SPANISH("es", "Español");

    /** The locale of this language; SYSTEM gives the device's language. */
    fun toLocale(context: Context): Locale {
        if (this == SYSTEM) {
            // This reads the system resources rather than the app context, so a language override
            // in the app cannot mask the device language.
            val locales = Resources.getSystem().configuration.locales
            return if (locales.isEmpty) Locale.getDefault() else locales[0]
        }
        val parts = code.split("_")
        // The region part is uppercased, so "pt_br" gives pt-BR. A code without "_" gives a
        // language-only locale.
        return if (parts.size > 1) Locale(parts[0], parts[1].uppercase(Locale.ROOT)) else Locale(parts[0])
    }

    override fun toString(): String = label

    companion object {
        /** The language saved as [code] ("pt-BR", "pt_br" and "pt_BR" alike); SYSTEM when none matches. */
        @JvmStatic
        fun fromCode(code: String?): AppLanguage {
            // The code is lowercased and hyphens are turned into underscores, so "pt-BR" becomes
            // "pt_br" and matches PORTUGUESE_BRAZILIAN.
            val normalized = code?.lowercase(Locale.ROOT)?.replace("-", "_")?.trim()
            if (normalized.isNullOrBlank()) return SYSTEM
            return entries.firstOrNull { it.code == normalized } ?: SYSTEM
        }
    }
}
