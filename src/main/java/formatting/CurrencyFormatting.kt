package formatting

import java.text.NumberFormat
import java.util.Date
import java.util.Locale

/**
 * A money value as the app shows it: Brazilian reais, e.g. 1234.5 gives "R$ 1.234,50".
 * [date] is the draw date the value belongs to; every draw the app shows is in reais.
 */
fun formatCurrency(value: Double, date: Date?): String =
    NumberFormat.getCurrencyInstance(Locale("pt", "BR")).format(value).replace('\u00A0', ' ')
