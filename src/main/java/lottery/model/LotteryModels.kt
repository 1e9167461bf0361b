/*
 * Declares a contest's nested parts as interfaces with only properties, every one nullable and
 * mutable. LotteryMatches holds two LotteryTeam values, LotteryWinners holds a list of
 * LotteryCity, and both accumulation types carry their own contest, premium and date.
 */
package lottery.model

import java.util.Date

/** Contract types of a contest's parts; the Firestore models in app.model implement them. */

interface LotteryDozens {
    /**
     * dozen is text, so comparing two dozens compares strings, e.g. "9" sorts after "10".
     */
    var dozen: String?
    var order: Int?
}

interface LotteryColumn {
    var column: Int?
    var number: Int?
}

interface LotteryTeam {
    var teamOrder: Int?
    var name: String?
    var teamId: Int?
    var scoreBoard: Int?
}

interface LotteryMatches {
    var number: Int?
    var weekDayName: String?
    var weekDay: Int?
    var leagueName: String?
    var leagueId: Int?
    var gameDate: Date?
    var column: Int?
    var team1: LotteryTeam?
    var team2: LotteryTeam?
}

/**
 * Shares its simple name with lottery.game.LotteryPrize, so a file that sees both must import or
 * qualify this one.
 */
interface LotteryPrize {
    var range: String?
    var trackCategoryId: Int?
    var monthId: Int?
    var teamId: Int?
    var winners: Int?
    var value: Double?
}

interface LotteryPrizeExtraInfo {
    var rangeName: String?
    var trackCategory: Int?
    var lotteryReseller: String?
    var resellerCode: String?
    var lotteryResellerCity: String?
    var lotteryResellerState: String?
    var cityId: Int?
}

interface LotteryCity {
    var name: String?
    var cityId: Int?
    var quantity: Long?
}

/**
 * quantity is Int here while LotteryCity.quantity is Long, so summing cities needs a conversion.
 */
interface LotteryWinners {
    var state: String?
    var stateId: Int?
    var quantity: Int?
    var cities: List<LotteryCity>?
}

interface LotteryAccumulatedExtraContest {
    var contestEndedWith: String?
    var contestEndedWithNumber: Int?
    var contest: Long?
    var premiumAccumulated: Double?
    var gameDate: Date?
}

interface LotteryAccumulatedSpecialDate {
    var specialDateName: String?
    var specialDateId: Int?
    var contest: Long?
    var premiumAccumulated: Double?
    var gameDate: Date?
}
