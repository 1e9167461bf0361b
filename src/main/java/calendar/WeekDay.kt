package calendar

/**
 * Week days by the code of a Loteca/Lotogol match (Matches "dw"), 1 = Sunday.
 */
enum class WeekDay(val code: Int, val label: String) {
    SUNDAY(1, "Domingo"), MONDAY(2, "Segunda"), TUESDAY(3, "Terça"), WEDNESDAY(4, "Quarta"),
    THURSDAY(5, "Quinta"), FRIDAY(6, "Sexta"), SATURDAY(7, "Sábado");

    companion object {
        val helper = Helper()
    }

    class Helper {
        /**
         * Null for a null code or one outside 1–7.
         */
        fun findByCode(code: Int?): WeekDay? = values().firstOrNull { it.code == code }
    }
}
