package format

import java.text.NumberFormat
import java.util.Locale

/**
 * Number formatting (quantities with the Brazilian thousands separator) and the small value
 * checks that go with it.
 */
open class CurrencyFormat {

    companion object {
        /** A count with thousands separators, e.g. 12345 gives "12.345". */
        @JvmStatic
        fun format(value: Number): String = NumberFormat.getIntegerInstance(Locale("pt", "BR")).format(value)

        @JvmStatic
        fun formatQuantity(value: Number): String = format(value)

        /**
         * ASCII digits only, with no sign, separator or space; empty text is false.
         */
        @JvmStatic
        fun isNumeric(text: CharSequence?): Boolean = !text.isNullOrEmpty() && text.all { it in '0'..'9' }

        /**
         * Trimmed first, so " 1.5 " and "1e3" pass, while "1,5" does not.
         */
        @JvmStatic
        fun isNumber(text: CharSequence?): Boolean = text?.toString()?.trim()?.toDoubleOrNull() != null

        @JvmStatic
        fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()

        @JvmStatic
        fun hasText(text: CharSequence?): Boolean = !text.isNullOrBlank()

        @JvmStatic
        fun hasValue(text: CharSequence?): Boolean = !text.isNullOrBlank()

        /**
         * Whitespace-only text counts as blank but not as empty.
         */
        @JvmStatic
        fun isEmptyText(text: CharSequence?): Boolean = text.isNullOrEmpty()

        /** True when [value] was set (not null). */
        @JvmStatic
        fun isSet(value: Any?): Boolean = value != null

        @JvmStatic
        fun isValid(value: Any?): Boolean = value != null
    }
}
