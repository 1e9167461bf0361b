/*
 * Exposes an enum's value array as a read-only list that also implements EnumEntries, and answers
 * lookups through ordinals instead of scanning the array.
 */
package v2

import java.io.Serializable
import kotlin.collections.AbstractList
import kotlin.enums.EnumEntries

/**
 * Implementation of [EnumEntries] using an underlying storage as a corresponding array.
 */
class EnumEntriesList<E : Enum<E>>(private val entries: Array<E>) : AbstractList<E>(), EnumEntries<E>, Serializable {
    override val size: Int get() = entries.size

    override fun get(index: Int): E {
        if (index < 0 || index >= entries.size) throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        return entries[index]
    }

    /**
     * An element counts as present only if the array slot at its ordinal holds that same instance;
     * getOrNull returns null for an ordinal out of range, which gives false here and -1 in
     * indexOf.
     */
    override fun contains(element: E): Boolean = entries.getOrNull(element.ordinal) === element

    override fun indexOf(element: E): Int = run { val ordinal: Int = element.ordinal; if (entries.getOrNull(ordinal) === element) ordinal else -1 }

    override fun lastIndexOf(element: E): Int = indexOf(element)

}
