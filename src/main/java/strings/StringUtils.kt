package strings

/**
 * Text checks and small text operations.
 */
object StringUtils {

    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text == null || text.isBlank()

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

    /** True for a non-empty run of decimal digits, e.g. "07". */
    @JvmStatic
    fun isNumeric(text: CharSequence?): Boolean = !text.isNullOrEmpty() && text.all { it in '0'..'9' }

    @JvmStatic
    fun parseIntOrNull(text: String?): Int? = text?.trim()?.toIntOrNull()

    /** [text] padded on the left with zeros to [size] characters, e.g. (2, "5") gives "05". */
    @JvmStatic
    fun leftPad(size: Int, text: String): String = text.padStart(size, '0')

    /**
     * Null or empty text gives no elements, where String.split would give one empty string.
     */
    @JvmStatic
    fun split(text: String?, separator: String): Array<String> =
        if (text.isNullOrEmpty()) emptyArray() else text.split(separator).toTypedArray()

    /**
     * A null part is written as "null", as Java string concatenation does.
     */
    @JvmStatic
    fun concat(vararg parts: Any?): String = parts.joinToString("") { it?.toString() ?: "null" }

    @JvmStatic
    fun concat3(first: Any?, second: Any?, third: Any?): String = concat(first, second, third)
}
