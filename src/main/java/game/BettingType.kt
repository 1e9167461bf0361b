package game

/**
 * How a bet was made; value is what the bettingtype column stores.
 */
enum class BettingType(@JvmField val value: Int) {
    MANUAL(0),
    AUTOMATIC(1);

    companion object {
        /**
         * A stored value that matches no constant reads as MANUAL.
         */
        @JvmStatic
        fun fromValue(value: Int): BettingType = values().firstOrNull { it.value == value } ?: MANUAL
    }
}
