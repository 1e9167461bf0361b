/*
 * Contest state plus one prize's value and winner count, all nullable.
 */
package lottery.game

interface LotteryPrize : LotteryGame {
    var prizeValue: Double?

    var prizeWinners: Long?

    override fun copyWithNullUpdateDate(): LotteryGame
}
