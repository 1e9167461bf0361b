package actions

/**
 * What a screen does once the user is signed in (SignInChecker.doSignInThenAction).
 */
enum class ActionType {
    /**
     * This is the only constant, so every follow-up action is screen sharing.
     */
    SHARE_SCREEN
}
