package app.game.listeners

import lottery.LotteryGame

/**
 * Previous/next contest buttons of the result screen.
 *
 * @param direction 1 = previous contest, 0 = next contest
 */
class ContestNavigation(
    @JvmField val activity: GameResultActivity,
    @JvmField val game: LotteryGame,
    @JvmField val direction: Int
) : (Any?) -> Any? {
    override fun invoke(v: Any?): Any? {
        // With no contest loaded there is nothing to step from, so the click does nothing.
        val current = activity.currentContest ?: return Unit
        // Only 1 steps back: from contest 2500, direction 1 fetches 2499 and any other value
        // fetches 2501.
        activity.fetchGameResult(game, if (direction == 1) current - 1 else current + 1)
        return Unit
    }
}
