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
class LotteryListCallback(val resolver: Any) : Callback<LotteryResponse> {
    override fun onFailure(call: Call<LotteryResponse>, t: Throwable) {
        val logger = AppLog
        // A missing throwable still logs, with a generic message.
        if (t != null) {
            kotlinx.serialization.json.internal.ErrorLogger.log("Deu erro no retrofit", t, logger)
            return
        }
        logger.logInfo("Deu erro estranho no retrofit")
    }

    override fun onResponse(call: Call<LotteryResponse>, u_: Response<LotteryResponse>) {
        val lotteryList = u_.body()?.data()?.lotteries()

        // Null or empty lottery lists are dropped without notifying the activity.
        if (!lotteryList.isNullOrEmpty()) {
            (resolver as ListOfLotteryActivity).showLotteries(lotteryList)
        }
    }
}
