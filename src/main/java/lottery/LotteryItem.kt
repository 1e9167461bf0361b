package lottery

/**
 * One search hit: the lotérica's info and its code.
 */
class LotteryItem(@JvmField val info: LotteryInfo?, @JvmField val code: String) {
    /**
     * shortName and userCode are both just code.
     */
    val shortName: String
        get() = code
    val userCode: String
        get() = code
}
