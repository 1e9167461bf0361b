package lottery.data

import app.ads.ContestSyncFunction
import app.callbacks.TaskCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.firestore.DocumentSnapshot
import lottery.LotteryGame

/**
 * Reads one contest of a game (results/<id>/contests/<number>) on a background task; TaskCallback
 * kind 11 maps it to GameData and hands it to the listener (ContestSyncFunction case 4).
 */
class ResultFetch(
    private val game: LotteryGame,
    private val collection: GameCollection,
    private val contest: Long,
    private val listener: ContestSyncFunction
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // run only starts the read and returns before any data arrives; TaskCallback handles the
        // result later.
        collection.contests(game).document(contest.toString()).get()
            .addOnCompleteListener(TaskCallback(collection, listener, game) as OnCompleteListener<DocumentSnapshot>)
    }
}
