package app.specialdates

/**
 * Special contests with an accumulated prize for a date (GameData "as", special date id), and the
 * date of each ("dd/MM/yyyy").
 */
enum class SpecialDate(val id: Int, val displayName: String, val date: String) {
    /**
     * Each id is the stored special date id, so ids must be kept when entries are reordered or
     * renamed.
     */
    MEGA_DA_VIRADA(1, "Mega da Virada", "31/12/2025"),
    QUINA_DE_SAO_JOAO(2, "Quina de São João", "24/06/2025"),
    LOTOFACIL_DA_INDEPENDENCIA(3, "Lotofácil da Independência", "07/09/2025"),
    DUPLA_DE_PASCOA(4, "Dupla de Páscoa", "19/04/2025");

    companion object {
        /**
         * Returns a new list on every read, in declaration order.
         */
        val all: List<SpecialDate> get() = values().toList()
    }
}
