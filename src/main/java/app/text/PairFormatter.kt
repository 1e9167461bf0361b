package app.text

/**
 * Writes key/value pairs as "key=value, key=value".
 */
object PairFormatter {
    fun format(vararg pairs: Pair<String, Any?>): String =
        pairs.joinToString(", ") { it.first + "=" + it.second }
}
