package model

import android.os.Bundle
import game.BettingType
import lottery.LotteryGame
import java.io.Serializable
import java.util.Date

/**
 * One saved bet, a row of the betting table: the contest it was played for, the numbers
 * ("n;n;", 100 stored as 0), and the hits and drawn numbers of the first and second draw.
 */
class BetRecord() : Serializable {
    /** -1 until the row is stored. */
    var id: Int = -1
    var gameNumber: Int = 0
    /**
     * The enum is serialized by constant name along with this record.
     */
    var gameProp: LotteryGame? = null
    var bettingType: BettingType? = null
    /**
     * "n;n;" keeps a trailing separator, and 100 is written as 0, so a 0 read back means 100.
     */
    var playedNumbers: String? = null
    var createdDate: Date? = null
    var gameDate: Date? = null
    var hits: String? = null
    var hits2: String? = null
    var resultNumbers: String? = null
    var resultNumbers2: String? = null
    var isChecked: Boolean = false
    var isUpdating: Boolean = false

    constructor(gameProp: LotteryGame) : this() {
        this.gameProp = gameProp
    }

    fun setBettingType(value: Int) {
        bettingType = BettingType.fromValue(value)
    }

    companion object {
        /**
         * Puts the bet's id and hits into a message bundle for the bets list (UiHandler).
         */
        @JvmStatic
        fun putBet(data: Bundle, bet: BetRecord) {
            // Only id and hits go into the bundle; the bets list must find the row by id.
            data.putInt("id", bet.id)
            data.putString("hits", bet.hits)
        }
    }
}
