package model

import java.io.Serializable

/**
 * One number of a bet ticket and whether it is played.
 */
class BetNumber : Serializable {
    /**
     * A new instance is number 0 and not played.
     */
    var number: Int = 0
    var isChecked: Boolean = false
}
