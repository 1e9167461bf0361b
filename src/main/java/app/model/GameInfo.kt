package app.model

import app.catalog.LotteryHelper

/**
 * What identifies each game: the id used by the results store, the bets table and the
 * notifications, the names it is shown and searched by, and its message topic.
 */
enum class GameInfo(
    @JvmField val id: Int,
    @JvmField val displayName: String,
    @JvmField val apiCode: String,
    @JvmField val topicName: String,
    @JvmField val isEnabled: Boolean,
    private vararg val labels: String
) {
    /**
     * The id is the value shared with the store, bets and notifications. The trailing labels are
     * optional search names and may be empty, as for QUINA and LOTECA.
     */
    MEGA_SENA(1, "Mega-Sena", "megasena", "megasena", true, "mega sena", "mega"),
    QUINA(2, "Quina", "quina", "quina", true),
    LOTOFACIL(3, "Lotofácil", "lotofacil", "lotofacil", true, "lotofacil", "loto facil"),
    DUPLA_SENA(4, "Dupla Sena", "duplasena", "duplasena", true, "dupla sena", "dupla"),
    LOTOMANIA(5, "Lotomania", "lotomania", "lotomania", true, "loto mania"),
    TIMEMANIA(6, "Timemania", "timemania", "timemania", true, "time mania"),
    FEDERAL(7, "Federal", "federal", "federal", true, "loteria federal"),
    LOTECA(8, "Loteca", "loteca", "loteca", true),
    /**
     * LOTOGOL is the only entry with isEnabled false.
     */
    LOTOGOL(9, "Lotogol", "lotogol", "lotogol", false, "loto gol"),
    DIA_DE_SORTE(10, "Dia de Sorte", "diadesorte", "diadesorte", true, "dia de sorte"),
    SUPER_SETE(11, "Super Sete", "supersete", "supersete", true, "super sete", "super 7"),
    MAIS_MILIONARIA(12, "+Milionária", "maismilionaria", "maismilionaria", true, "+milionaria", "mais milionaria");

    /** The name matched case-insensitively by [LotteryHelper.parseGame]. */
    val tipName: String get() = displayName

    /**
     * The spread builds a new array, so changing the result leaves the stored labels alone. The
     * displayName is not included: MEGA_SENA gives only "mega sena" and "mega".
     */
    fun aliases(): Array<String> = arrayOf(*labels)

    companion object {
        @JvmField
        val helper: LotteryHelper = LotteryHelper(0)
    }
}
