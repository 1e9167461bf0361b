package lottery

/**
 * A lotérica as the search shows it: name, address, state and city.
 */
class LotteryInfo(@JvmField val kind: Int) {
    var name: String? = null
    var address: String? = null
    var state: String? = null
    var city: String? = null

    /**
     * title and category() both return name; subtitle and description() both return address.
     */
    val title: String?
        get() = name
    val subtitle: String?
        get() = address

    fun category(): String? = name
    fun description(): String? = address
    /**
     * details() is the city and extraDescription() the state.
     */
    fun details(): String? = city
    fun extraDescription(): String? = state
}
