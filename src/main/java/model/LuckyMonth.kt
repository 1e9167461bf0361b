package model

/**
 * The Dia de Sorte "mês da sorte" by its id (GameData "mi"), 1 = January.
 */
enum class LuckyMonth(val id: Int, val monthName: String) {
    /**
     * Ids are the stored "mi" values, so they must stay 1 to 12 in calendar order.
     */
    JANEIRO(1, "Janeiro"), FEVEREIRO(2, "Fevereiro"), MARCO(3, "Março"), ABRIL(4, "Abril"),
    MAIO(5, "Maio"), JUNHO(6, "Junho"), JULHO(7, "Julho"), AGOSTO(8, "Agosto"),
    SETEMBRO(9, "Setembro"), OUTUBRO(10, "Outubro"), NOVEMBRO(11, "Novembro"), DEZEMBRO(12, "Dezembro");

    companion object {
        val helper = Helper()
    }

    class Helper {
        /**
         * A null id, or one outside 1..12, gives null.
         */
        fun getLuckyMonth(id: Int?): LuckyMonth? = values().firstOrNull { it.id == id }
    }
}
