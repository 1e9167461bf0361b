/*
 * A labeled item whose name is read once from its owner's property and whose digit count is fixed
 * from maxValue at construction.
 */
package app.labels

import app.format.Extra

class NumberedName(
  private val owner: Owner,
  val index: Int,
  val maxValue: Int,
  private val defaultValue: Int? = null,
  private val extra: Extra? = null
) : LabeledItem() {

  private val name: String = owner.property.name

  override fun getOwner(): Owner = owner

  override fun getDefaultValue(): Any? = defaultValue

  override fun getName(): String = name

  /**
   * For example, 9 gives 1, 99 gives 2 and 999 gives 3, while 1000 or more throws, so no instance
   * exists.
   */
  val digitCount: Int = when {
    maxValue < 10 -> 1
    maxValue < 100 -> 2
    maxValue < 1000 -> 3
    else -> throw IllegalArgumentException("Max value $maxValue is too large")
  }

  override fun getExtra(): Extra? = extra
}
