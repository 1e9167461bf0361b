/*
 * Gives each contest value its own named entry point. All five return the same formatCurrency
 * text, so a change there changes every one of them.
 */
package format

import formatting.formatCurrency
import java.util.Date

/**
 * Prize and estimate values of a contest as money text (see [formatCurrency]).
 */
object ContestFormatter {
    @JvmStatic
    fun formatValue(value: Double, date: Date?): String = formatCurrency(value, date)

    @JvmStatic
    fun formatAmount(value: Double, date: Date?): String = formatCurrency(value, date)

    @JvmStatic
    fun formatPrize(value: Double, date: Date?): String = formatCurrency(value, date)

    @JvmStatic
    fun formatAccumulated(value: Double, date: Date?): String = formatCurrency(value, date)

    @JvmStatic
    fun formatAccumulatedValue(value: Double, date: Date?): String = formatCurrency(value, date)
}
