package lottery.game

import java.util.Date

/**
 * Shared state of a lottery contest; every field is boxed, so any of them may be null when unset.
 * (Kotlin properties, so the Kotlin models can implement them with override var.)
 */
interface LotteryGame {
    /**
     * This is the contest contract, not the enum lottery.LotteryGame; files in other packages must
     * import the one they mean.
     */
    var contest: Long?

    /**
     * Date of the contest this object holds; the next-game dates refer to the following one.
     */
    var gameDate: Date?

    var nextGameDate: Date?

    var nextGameBetDate: Date?

    var premiumEstimated: Double?

    var premiumAccumulated: Double?

    var isAccumulated: Boolean?

    var isApportionmentDone: Boolean?

    var isComplete: Boolean?

    var isResultObtained: Boolean?

    var id: Long?

    var updateDate: Date?

    /**
     * Returns a copy whose update date is null.
     */
    fun copyWithNullUpdateDate(): LotteryGame
}
