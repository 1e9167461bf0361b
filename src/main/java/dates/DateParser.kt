package dates

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates to text and back, with a pattern.
 */
object DateParser {

    /** Set by a JSON writer that wants dates written through it; kept for that caller. */
    @JvmField
    var sink: Any? = null

    @JvmStatic
    @JvmOverloads
    fun format(date: Date, pattern: String, locale: Locale = Locale.getDefault()): String =
        SimpleDateFormat(pattern, locale).format(date)

    /** The date in [text] read with [pattern]; null when it does not match. */
    @JvmStatic
    @JvmOverloads
    fun parse(text: String?, pattern: String, locale: Locale = Locale.getDefault()): Date? {
        // Blank text returns null before SimpleDateFormat sees it.
        if (text.isNullOrBlank()) return null
        return try {
            // The parse is lenient and stops at the end of the pattern. "32/12/2024" rolls over to
            // 01/01/2025, and text after a match is ignored.
            SimpleDateFormat(pattern, locale).parse(text)
        } catch (e: ParseException) {
            null
        }
    }
}
