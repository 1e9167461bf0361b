package app.util

import java.text.Normalizer

/**
 * Text without its accents, so "Lotofácil" and "lotofacil" compare equal.
 */
object TextNormalizer {

    @JvmStatic
    fun normalize(text: String?): String? {
        if (text == null) return null
        // NFD splits an accented letter into its base letter and a combining mark, and the regex
        // drops the marks, so "á" becomes "a".
        return Normalizer.normalize(text, Normalizer.Form.NFD).replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
    }
}
