package app.util

import app.gamedata.GameData
import lottery.model.LotteryDozens
import proto.util.GameUtils

/** True when the contest's result has been drawn and published. */
fun GameData.isAvailable(): Boolean = isResultObtained == true

/** A placeholder contest (no contest number yet): the screens show its message instead. */
fun isSpecialGame(game: GameData): Boolean = game.contest == null || game.contest!! <= 0

/** The first draw's dozens in number order. */
fun GameData.getDozens(): List<LotteryDozens>? = GameUtils.sortedDozens(this)
