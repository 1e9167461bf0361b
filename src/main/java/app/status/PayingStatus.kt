package app.status

/**
 * A lotérica's status code in its document: 1 paying, 2 non-paying.
 */
enum class PayingStatus(val code: Int) {
    /**
     * The codes are the values stored in the document, so they must be kept when entries are
     * renamed.
     */
    PAGANTE(1),
    NAO_PAGANTE(2),
}
