/*
 * Extends the contest state with a draw's full details: extra and special-date accumulations,
 * drawn dozens, columns, matches, prizes, winners by state, lucky month, heart team and where the
 * draw took place. Every member is nullable and has no body, so implementations supply every
 * value.
 */
package lottery.game

import lottery.model.LotteryAccumulatedExtraContest
import lottery.model.LotteryAccumulatedSpecialDate
import lottery.model.LotteryColumn
import lottery.model.LotteryDozens
import lottery.model.LotteryMatches
import lottery.model.LotteryPrizeExtraInfo
import lottery.model.LotteryPrize
import lottery.model.LotteryWinners

/**
 * The explicit import makes prizes and prizes2 lists of lottery.model.LotteryPrize, not this
 * package's LotteryPrize interface.
 */
interface LotteryDraw : LotteryGame {
    /**
     * Carries its own contest, premium and date, apart from this draw's.
     */
    var accumulatedExtraContest: LotteryAccumulatedExtraContest?
    var accumulatedSpecialDate: LotteryAccumulatedSpecialDate?
    var caixaMessage: String?
    var columns: List<LotteryColumn>?
    var dozens1: List<LotteryDozens>?
    var dozens2: List<LotteryDozens>?
    /**
     * Draw state, city and place each have a text field; city and place also have ids.
     */
    var drawCityId: Int?
    var drawPlaceId: Int?
    var hasExtraResults: Boolean?
    var hasLuckyPlace: Boolean?
    var heartTeamId: Int?
    var luckyMonthId: Int?
    var matches: List<LotteryMatches>?
    var prizes: List<LotteryPrize>?
    var prizes2: List<LotteryPrize>?
    var prizeExtraInfo: List<LotteryPrizeExtraInfo>?
    var winners: List<LotteryWinners>?
    var winners2: List<LotteryWinners>?
    var accumulatedGuaranteeReserve: Double?
    var heartTeam: String?
    var totalCollection: Double?

    var drawState: String?
    var drawCity: String?
    var drawPlace: String?

    /**
     * Cria uma cópia do jogo com o updateDate null.
     */
    override fun copyWithNullUpdateDate(): LotteryGame
}
