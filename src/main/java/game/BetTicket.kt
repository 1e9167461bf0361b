/*
 * Holds one bet's settings and chosen numbers in serializable form; the number list is created
 * empty on first read.
 */
package game

import java.io.Serializable
import model.BetNumber

class BetTicket : Serializable {

    var id: Int = -1

    var concurso: Int = 0

    var repetir: Int = 0

    var isEdit: Boolean = false

    var isGerarEspelho: Boolean = false

    var listNumbers: List<BetNumber>? = null
        get() {
            if (field == null)
                field = ArrayList()

            return field!!
        }

    /**
     * Reading after setting null goes through the getter, so this returns a new empty list, never
     * null.
     */
    fun cleanListNumber(): List<BetNumber>? {
        listNumbers = null
        return listNumbers
    }

    /**
     * Throws NumberFormatException when the text is not an integer.
     */
    fun setConcurso(concurso: String) {
        this.concurso = concurso.toInt()
    }

    /**
     * The checked numbers joined by ";", e.g. "3;15;42".
     */
    fun getResultText(): String =
        listNumbers!!.filter { it.isChecked }.joinToString(";") { it.number.toString() }
}
