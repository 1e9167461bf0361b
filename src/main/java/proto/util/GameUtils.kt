/*
 * Static helpers for game data: one sorts a game's dozens1 list, and the others find a draw's
 * special date and its display name.
 */
package proto.util

import app.gamedata.GameData
import app.sorting.DozenComparator
import app.specialdates.SpecialDate
import lottery.model.LotteryAccumulatedSpecialDate
import lottery.model.LotteryDozens

abstract class GameUtils {

    companion object {

        @JvmStatic
        fun sortedDozens(game: GameData): List<LotteryDozens>? {
            // A null or empty list is returned as it is. Only a list with elements is replaced by
            // a new sorted copy.
            var dozens1: List<LotteryDozens>? = game.dozens1
            if (dozens1 != null && !dozens1.isEmpty()) {
                dozens1 = dozens1.sortedWith(DozenComparator(2))
            }
            return dozens1
        }

        @JvmStatic
        fun specialDate(draw: LotteryAccumulatedSpecialDate): SpecialDate? {
            val specialDateId = draw.specialDateId
            if (specialDateId != null) {
                // This is a linear scan, and the first entry whose id matches wins. A null id
                // skips the scan and yields null.
                for (specialDate in SpecialDate.all) {
                    if (specialDateId == specialDate.id) {
                        return specialDate
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun specialDateName(draw: LotteryAccumulatedSpecialDate): String? {
            val specialDateName = draw.specialDateName
            // A blank name such as "  " counts as missing, so the catalog's displayName is used.
            // If neither exists, the result is null.
            if (specialDateName != null && !specialDateName.isBlank()) {
                return draw.specialDateName
            }
            val specialDate = specialDate(draw)
            if (specialDate != null) {
                return specialDate.displayName
            }
            return null
        }
    }
}
