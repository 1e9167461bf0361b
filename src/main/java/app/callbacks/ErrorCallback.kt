package app.callbacks

/**
 * Hands a failed request's exception (null when nothing was found) to [onError]. [kind] is kept
 * from the callers' constructor.
 */
class ErrorCallback(private val onError: (Any?) -> Any?, val kind: Int) : (Exception?) -> Any? {
    /**
     * The onError result is returned as is, and kind is not read here.
     */
    override fun invoke(e: Exception?): Any? = onError(e)
}
