/*
 * Search answer whose data and nested lotteries list may each be null; the accessors return them
 * unchanged.
 */
package api

import lottery.LotteryItem

/**
 * The search answer: `data.lotteries[]`.
 */
class LotteryResponse(private val data: Data?) {
    class Data(private val lotteries: List<LotteryItem>?) {
        fun lotteries(): List<LotteryItem>? = lotteries
    }

    fun data(): Data? = data
}
