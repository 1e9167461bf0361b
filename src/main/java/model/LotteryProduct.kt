package model

/**
 * The kind of result push, sent as its notifType code: it chooses the notification's title and text.
 */
enum class LotteryProduct(@JvmField val code: Int) {
    /**
     * These codes are the notifType values sent in the push; renumbering one changes which text a
     * push gets.
     */
    RESULT(0),
    ACCUMULATED(1),
    WINNERS(2),
    PRIZE_ESTIMATE(3);

    companion object {
        /**
         * A code with no entry gives null.
         */
        @JvmStatic
        fun fromNotifType(code: Int): LotteryProduct? = entries.find { it.code == code }
    }
}
