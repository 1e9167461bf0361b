package common

/**
 * Check on a document read from the store before it is mapped; it accepts any value, null
 * included (the callers handle null themselves).
 */
object DocumentChecks {
    /**
     * Has no body, so it never throws for any value.
     */
    @JvmStatic
    fun check(value: Any?) {
    }
}
