package app.sorting

import lottery.model.LotteryDozens

/**
 * Orders drawn dozens. kind 2 = by the number (numeric value of the dozen text), otherwise by the
 * draw order.
 */
class DozenComparator(private val kind: Int) : Comparator<LotteryDozens> {
    override fun compare(a: LotteryDozens, b: LotteryDozens): Int = when (kind) {
        // Null or non-numeric text sorts last through Int.MAX_VALUE. Surrounding spaces are
        // trimmed, so " 07" reads as 7.
        2 -> (a.dozen?.trim()?.toIntOrNull() ?: Int.MAX_VALUE).compareTo(b.dozen?.trim()?.toIntOrNull() ?: Int.MAX_VALUE)
        else -> (a.order ?: 0).compareTo(b.order ?: 0)
    }
}
