/*
 * Retrofit callback that passes a non-empty lottery list from the response to the owning activity
 * and logs failures.
 */
package descriptor.extension

import api.LotteryResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import br.com.obteto.android.Loteria.ui.activity.login.ListOfLotteryActivity

import app.services.AppLog

/**
 * Receives the Elasticsearch search answer for the lotérica list activity.
 */
class LotteryListCallback(val owner: Any) : Callback<LotteryResponse> {
    /**
     * Failures are only logged; the activity is not told, so its list stays as it was.
     */
    override fun onFailure(call: Call<LotteryResponse>, t: Throwable) {
        if (t != null) {
            kotlinx.serialization.json.internal.ErrorLogger.log("Deu erro no retrofit", t, AppLog)
            return
        }
        AppLog.logInfo("Deu erro estranho no retrofit")
    }

    override fun onResponse(call: Call<LotteryResponse>, response: Response<LotteryResponse>) {
        // A missing body, missing data or empty list leaves the activity untouched; otherwise
        // owner must be a ListOfLotteryActivity, or the cast throws.
        val lotteryList = response.body()?.data()?.lotteries()

        if (!lotteryList.isNullOrEmpty()) {
            (owner as ListOfLotteryActivity).showLotteries(lotteryList)
        }
    }
}
