/*
 * Bridges two callback interfaces. As an Algolia CompletionHandler it turns the search hits into
 * LotteryItem rows for the list activity. As an OnSuccessListener it forwards the task result to a
 * function. Each path casts target to the type it needs, so target must match the path in use.
 * Neither method reads kind.
 */
package com.google.gson.internal

import br.com.obteto.android.Loteria.ui.activity.login.ListOfLotteryActivity
import com.algolia.search.saas.AlgoliaException
import com.algolia.search.saas.CompletionHandler
import com.google.android.gms.tasks.OnSuccessListener
import lottery.LotteryInfo
import lottery.LotteryItem
import org.json.JSONArray
import org.json.JSONObject
import app.services.AppLog

/**
 * Two small adapters by kind: 11 takes the Algolia answer for the lotérica list activity [target]
 * (the answer arrives on the main thread; a cancelled search delivers nothing);
 * 12 passes a task's result to the function [target].
 */
class ResultHandler(@JvmField val target: Any?, @JvmField val kind: Int) : CompletionHandler, OnSuccessListener<Any?> {

    override fun requestCompleted(content: JSONObject?, error: AlgoliaException?) {
        val appDelegate = this

        fun displayLotteriesFromAnswer(answer: JSONObject?, error: AlgoliaException?) {
            answer?.apply {
                val lotteryActivity = appDelegate.target as ListOfLotteryActivity
                // A missing "hits" array counts as empty, so nothing is shown.
                val hits = optJSONArray("hits") ?: JSONArray()

                val hitIndexes: IntRange = 0 until hits.length()
                // Entries that are not JSON objects are dropped, and absent fields become empty
                // strings through optString.
                val rawObjects = hitIndexes.mapNotNull { index -> hits.optJSONObject(index) }
                val lotteries = rawObjects.map { jsonObj ->
                    val code = jsonObj.optString("codigo")
                    val lotteryDetails = LotteryInfo(0).apply {
                        name = jsonObj.optString("nome")
                        address = jsonObj.optString("endereco")
                        state = jsonObj.optString("uf")
                        city = jsonObj.optString("cidade")
                    }
                    LotteryItem(lotteryDetails, code)
                }

                // An empty result leaves the activity's current list as it is instead of clearing
                // it.
                if (lotteries.isNotEmpty()) {
                    lotteryActivity.showLotteries(lotteries)
                }
            }

            // Content and error are handled separately, so an error is logged even when content
            // also arrived.
            error?.apply {
                val searchFailure = Exception("Error searchin on Algolia", this)
                AppLog.logException(searchFailure)
            }
        }

        displayLotteriesFromAnswer(content, error)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) {
        (target as (Any?) -> Any?).invoke(result)
    }
}
