package app.model

/**
 * The action code stored in a user document (`ac`).
 */
enum class UserAction(val code: Int) {
    /**
     * These codes are stored in user documents, so existing numbers must keep their meaning.
     */
    NONE(0),
    DELETE(1),
}
