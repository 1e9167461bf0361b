package app.lookup

/**
 * Draw places by the results store's place id (GameData "s1").
 */
class DrawPlace(val id: Int, val name: String) {

    companion object {
        val all = listOf(
            DrawPlace(1, "Espaço da Sorte"),
            DrawPlace(2, "Caminhão da Sorte"),
            DrawPlace(3, "Auditório da CAIXA")
        )
        /**
         * Ids must stay unique, because associateBy keeps only the last entry for a repeated id.
         */
        val helper = Lookup(all.associateBy { it.id })
    }
}
