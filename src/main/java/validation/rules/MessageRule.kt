/*
 * Rule passing when an item's return value equals check applied to the item's context.
 */
package validation.rules

import functions.ItemSupport
import items.Item
import kotlin.jvm.internal.A_2

abstract class MessageRule(
        expectedName : String,
        val check : (Any?) -> Any?) : Rule
{
    override val description: String
        get() = message

    val message = "must return " + expectedName

    // Compared with ==, so null on both sides passes.
    override fun matches(item : Item): Boolean =
            item.returnValue == check(ItemSupport.contextOf(item))

    override fun describe(item : Item): String =
            A_2.C(this, item)
}
