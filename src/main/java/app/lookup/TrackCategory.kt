package app.lookup

/**
 * Prize tiers of the results store (Prize "tr"): the label shown in the prize table.
 */
enum class TrackCategory(val id: Int, val label: String) {
    /**
     * These ids are the stored tier values, so renumbering an entry changes how existing prizes
     * are read.
     */
    SENA(1, "Sena"),
    QUINA(2, "Quina"),
    QUADRA(3, "Quadra"),
    TERNO(4, "Terno"),
    DUQUE(5, "Duque"),
    ACERTOS_20(6, "20 acertos"),
    ACERTOS_19(7, "19 acertos"),
    ACERTOS_18(8, "18 acertos"),
    ACERTOS_17(9, "17 acertos"),
    ACERTOS_16(10, "16 acertos"),
    ACERTOS_15(11, "15 acertos"),
    ACERTOS_14(12, "14 acertos"),
    ACERTOS_13(13, "13 acertos"),
    ACERTOS_12(14, "12 acertos"),
    ACERTOS_11(15, "11 acertos"),
    /**
     * The ids continue at 16 with 7 hits, so id order does not follow the hit count.
     */
    ACERTOS_7(16, "7 acertos"),
    ACERTOS_6(17, "6 acertos"),
    ACERTOS_5(18, "5 acertos"),
    ACERTOS_4(19, "4 acertos"),
    ACERTOS_3(20, "3 acertos"),
    ACERTOS_0(21, "0 acertos"),
    TIME_DO_CORACAO(22, "Time do Coração"),
    MES_DA_SORTE(23, "Mês de Sorte");

    companion object {
        /**
         * Ids must stay unique, because associateBy keeps only the last entry per id.
         */
        val helper = Lookup(values().associateBy { it.id })
    }
}

/** Lookup of a catalogue entry by its numeric id; null for an unknown or null id. */
class Lookup<T>(private val byId: Map<Int, T>) {
    /**
     * A null id returns null without touching the map.
     */
    fun getOrNull(id: Int?): T? = id?.let { byId[it] }
}
