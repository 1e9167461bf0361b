package lottery.data

import app.lottery.Lottery
import com.google.firebase.firestore.FirebaseFirestore

/**
 * The lotéricas, collection "lotteries" (document id = the lotérica code).
 */
class LotteryCollection {

    /** Reads one lotérica: callback(Lottery) or callback(null) when missing or on failure. */
    fun getLottery(code: String, callback: (Lottery?) -> Any?) {
        FirebaseFirestore.getInstance().collection(LOTTERIES).document(code).get().addOnCompleteListener { task ->
            val lottery = if (task.isSuccessful) task.result?.toObject(Lottery::class.java) else null
            // On failure the callback still gets null, so a caller cannot tell a failed read from
            // a missing lotérica.
            if (!task.isSuccessful) app.services.AppLog.logException(Exception("[$code]Error getting lottery", task.exception))
            // The callback runs exactly once per call.
            callback(lottery)
        }
    }

    companion object {
        const val LOTTERIES = "lotteries"
    }
}
