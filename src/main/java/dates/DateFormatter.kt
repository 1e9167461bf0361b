package dates

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * A date stored as text ("dd/MM/yyyy HH:mm:ss"), read once into [calendar]. Text that does not
 * match leaves the calendar at the epoch, i.e. "long ago".
 */
class DateFormatter(text: String, private val locale: Locale) {

    val calendar: Calendar = Calendar.getInstance(TimeZone.getDefault()).apply {
        // Blank or unmatched text gives Date(0), 1 Jan 1970 UTC, which is earlier than any real
        // draw.
        time = DateParser.parse(text, PATTERN, locale) ?: java.util.Date(0L)
    }

    /**
     * Formats with the same locale the text was read with.
     */
    fun format(pattern: String): String = DateParser.format(calendar.time, pattern, locale)

    companion object {
        const val PATTERN = "dd/MM/yyyy HH:mm:ss"
    }
}
