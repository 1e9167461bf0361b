package extensions

import app.lottery.ShortDataLocal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Date
import java.util.Locale

/** The document holds a contest (a number above 0), not a placeholder. */
fun ShortDataLocal.isLastGame(): Boolean = (contest ?: 0L) > 0L

/** The contest's draw is still ahead: no result yet and its draw date is in the future. */
fun ShortDataLocal.isAwaitingDraw(): Boolean = isResultObtained != true && gameDate?.after(Date()) == true

/** A count in short Brazilian form: 950, "1,5 mil", "2,3 mi". */
fun Long.getFormattedShort(): String {
    // Brazilian symbols, a comma for decimals and a dot for thousands, with at most one decimal:
    // 1500 gives "1,5 mil".
    val format = DecimalFormat("#,##0.#", DecimalFormatSymbols(Locale("pt", "BR")))
    return when {
        this < 1_000L -> this.toString()
        // Values just under a million round up: 999999 gives "1.000 mil".
        this < 1_000_000L -> "${format.format(this / 1_000.0)} mil"
        else -> "${format.format(this / 1_000_000.0)} mi"
    }
}
