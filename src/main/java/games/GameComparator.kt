package games

import lottery.LotteryGame
import java.text.Collator
import java.util.Locale

/**
 * Orders games for display: [kind] 0 alphabetically by display name (spinners), any other kind
 * in the app's game order (the main-screen tiles).
 */
class GameComparator(val kind: Int) : Comparator<LotteryGame> {
    override fun compare(first: LotteryGame, second: LotteryGame): Int = when (kind) {
        // The pt-BR Collator sorts accented names by Portuguese rules rather than by char code.
        // Any other kind orders by game id, not by name or enum position.
        0 -> Collator.getInstance(Locale("pt", "BR")).compare(first.codigo.displayName, second.codigo.displayName)
        else -> first.codigo.id.compareTo(second.codigo.id)
    }
}
