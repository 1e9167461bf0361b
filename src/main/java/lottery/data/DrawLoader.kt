package lottery.data

import app.ads.ContestSyncFunction
import app.ads.TaskDispatcher
import app.gamedata.GameData
import app.model.Dozens
import app.services.AppLog
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.firestore.DocumentSnapshot
import lottery.LotteryGame

/**
 * Reads contests of a game from the results store, run on a background task.
 * kind 0/1: each contest of [contests] (results/<id>/contests/<number>); the updater gets
 * (game, contest, first draw's dozens) for 0 and the second draw's dozens for 1.
 * kind 2: the game's latest contest (results/<id>), mapped by TaskDispatcher kind 8 to GameData
 * and handed to onOk, or onErr with the failure.
 */
class DrawLoader private constructor(
    private val game: LotteryGame,
    private val collection: GameCollection,
    private val contests: List<Long>?,
    private val updater: ((LotteryGame, Long, List<Dozens>) -> Any?)?,
    private val onOk: ContestSyncFunction?,
    private val onErr: ContestSyncFunction?,
    private val kind: Int
) : Runnable {

    /**
     * Contest-list form, for kinds 0 and 1; onOk and onErr stay null.
     */
    constructor(game: LotteryGame, contests: List<Long>, collection: GameCollection, updater: (LotteryGame, Long, List<Dozens>) -> Any?, kind: Int) :
        this(game, collection, contests, updater, null, null, kind)

    /**
     * Latest-contest form, for kind 2; contests and updater stay null.
     */
    constructor(collection: GameCollection, game: LotteryGame, onOk: ContestSyncFunction, onErr: ContestSyncFunction, kind: Int) :
        this(game, collection, null, null, onOk, onErr, kind)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Kind 2 reads the game document itself and never looks at contests or updater.
        if (kind == 2) {
            collection.collection().document(game.codigo.id.toString()).get()
                .addOnCompleteListener(TaskDispatcher(this, onOk, game, onErr) as OnCompleteListener<DocumentSnapshot>)
            return
        }
        // Each contest is a separate asynchronous read, so updater calls can arrive in any order.
        for (contest in contests ?: return) {
            collection.contests(game).document(contest.toString()).get().addOnCompleteListener { task ->
                val data = if (task.isSuccessful) task.result?.toObject(GameData::class.java) else null
                // A failed read or a missing contest is only logged; updater is not called for
                // that contest.
                if (data == null) {
                    AppLog.logInfo("[${game.codigo.name}]Contest $contest not found")
                    return@addOnCompleteListener
                }
                // Kind 1 takes the second draw. A missing list is passed as empty, never null.
                val dozens = (if (kind == 1) data.fsDozens2 else data.fsDozens1) ?: emptyList()
                updater?.invoke(game, contest, dozens)
            }
        }
    }
}
